package unnamed;

/**
 * Single callback that receives a boolean on/off state through onToggle.
 */
public interface SwitchListener {
    void onToggle(boolean on);
}

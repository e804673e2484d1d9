package unnamed;

/**
 * Listener whose onToggle takes a boolean state and whose onReset takes no arguments.
 */
public interface ToggleResetListener {
    void onToggle(boolean on);
    void onReset();
}

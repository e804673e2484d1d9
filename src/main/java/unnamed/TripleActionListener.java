package unnamed;

/**
 * Listener with three separate callbacks, one per action, none of which takes an argument.
 */
public interface TripleActionListener {
    void onFirst();

    void onSecond();

    void onThird();
}

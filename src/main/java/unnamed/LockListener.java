package unnamed;

import com.meltera.fnk.gesturelock.enums.LockMode;

/** What the gesture lock view (CustomLockView) reports while a pattern is drawn. */
public interface LockListener {
    /** the pattern is set (drawn twice alike) or matches the stored one; key = the pattern's digits */
    void onPasswordSuccess(String key, int[] keyMap);

    /** a wrong pattern: the tries left, as the text the screen stores */
    void onErrorNumberChanged(String key);

    /** a wrong old pattern while changing the pattern: the tries left */
    void onRemainTimes(int remainTimes);

    /** a new pattern drawn the first time; draw it again to confirm */
    void onFirstPatternDrawn(LockMode mode, String key, int[] keyMap);

    /** the second drawing differs from the first */
    void onPatternMismatch();

    /** fewer points than the least the pattern needs */
    void onPatternTooShort();

    /** no tries left */
    void onLocked();
}

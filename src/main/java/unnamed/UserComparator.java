package unnamed;

import android.text.TextUtils;

/**
 * Compares the account that just logged in with the account this device is bound to:
 * {@link #compare()} is 1 for the same account (the device may be bound to it), 0 otherwise.
 */
public class UserComparator {
    private final String newUserId;
    private final String boundUserId;

    public UserComparator(String newUserId, String boundUserId) {
        this.newUserId = newUserId;
        this.boundUserId = boundUserId;
    }

    public int compare() {
        return !TextUtils.isEmpty(newUserId) && newUserId.equals(boundUserId) ? 1 : 0;
    }
}

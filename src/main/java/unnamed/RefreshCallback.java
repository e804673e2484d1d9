package unnamed;

/**
 * Told when TokenRefresher has stored a fresh access token. Callers name the one method they implement
 * differently; each is a no-op by default and the refresher calls them all, so each caller's one runs.
 */
public interface RefreshCallback {
    default void onRefreshed() {
    }

    default void onRefresh() {
    }

    default void onRetry() {
    }

    default void onRefreshComplete() {
    }

    default void onTokenRefreshed() {
    }

    default void onComplete() {
    }

    default void onResult() {
    }
}

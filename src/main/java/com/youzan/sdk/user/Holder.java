package com.youzan.sdk.user;

// holds the CurrentUser singleton
class Holder {

    /**
     * Class initialization guarantees a single instance across threads without explicit locking.
     */
    static final CurrentUser instance = new CurrentUser();

    private Holder() {
    }
}

// Stand-in for the Garsadex SSL VPN SDK's com.garsadex.ssl.service.auth.AuthorManager (no registry serves the
// SDK): the device authorization state: the rank the gateway granted, the user it was asked for, and the
// random number of the pending check, which the gateway's answer must carry back.
package com.garsadex.ssl.service.auth;

public class AuthorManager {

    public static final int AUTHOR_REFUSED = -1;
    public static final int AUTHOR_MISMATCH = -2;
    public static final int AUTHOR_UNREADABLE = -3;
    public static final int AUTHOR_NETWORK = -4;

    private static AuthorManager instance;

    public String mAuthorUserName;
    public final ParamCheck mParamCheck = new ParamCheck(0, 0);
    private int mAuthorRank;

    public static synchronized AuthorManager getInstance() {
        if (instance == null) {
            instance = new AuthorManager();
        }
        return instance;
    }

    public String getAuthorErrorString(int ret) {
        switch (ret) {
            case AUTHOR_REFUSED:
                return "The gateway refused to authorize this device.";
            case AUTHOR_MISMATCH:
                return "The authorization answer does not match the request.";
            case AUTHOR_UNREADABLE:
                return "The authorization answer could not be read.";
            case AUTHOR_NETWORK:
                return "Network exception during authorization.";
            default:
                return "Authorization failed (" + ret + ").";
        }
    }

    // the gateway's ret stands only when its answer carries back the random number of the pending check
    public synchronized int doParamCheck(ParamCheck received, int ret) {
        if (ret < 0) {
            return ret;
        }
        if (received.mRandom != mParamCheck.mRandom) {
            return AUTHOR_MISMATCH;
        }
        return ret;
    }

    public synchronized void setAuthorizationResult(AuthorResult result) {
        if (result.mRet >= 0 && result.mRank >= 0) {
            mAuthorRank = result.mRank;
        }
    }

    public synchronized int getAuthorRank() {
        return mAuthorRank;
    }

    public static class AuthorResult {
        public final int mRet;
        public final int mInterval;
        public final int mRank;

        public AuthorResult(int ret, int interval, int rank) {
            mRet = ret;
            mInterval = interval;
            mRank = rank;
        }
    }

    public static class ParamCheck {
        int mRandom;
        int mRank;

        public ParamCheck(int random, int rank) {
            setCheckInfo(random, rank);
        }

        public synchronized void setCheckInfo(int random, int rank) {
            mRandom = random;
            mRank = rank;
        }
    }
}

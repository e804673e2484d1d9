package com.meltera.fnk.domain;

/**
 * A user's row of user_login_and_lock_type: login type, lock type (0 none, 1 gesture, 2 fingerprint,
 * 3 face, 4 voice print), the gesture and the five-gesture flag.
 */
public class UserState {

    private String username;
    private int loginType;
    private int lockType;
    private String gesture;
    private int fiveGesture;

    public UserState() {
    }

    public UserState(String username, int loginType, int lockType, String gesture) {
        this.username = username;
        this.loginType = loginType;
        this.lockType = lockType;
        this.gesture = gesture;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getLockType() {
        return lockType;
    }

    public void setLockType(int lockType) {
        this.lockType = lockType;
    }

    public String getGesture() {
        return gesture;
    }

    public void setGesture(String gesture) {
        this.gesture = gesture;
    }

    public int getFiveGesture() {
        return fiveGesture;
    }

    public void setFiveGesture(int fiveGesture) {
        this.fiveGesture = fiveGesture;
    }
}

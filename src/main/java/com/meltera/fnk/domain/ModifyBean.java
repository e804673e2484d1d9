package com.meltera.fnk.domain;

/** Body of the password change: old, new and repeated new password, each encrypted by the caller. */
public class ModifyBean {
    private String oldPwd;
    private String newPwd;
    private String reNewPwd;

    public void setOldPwd(String oldPwd) {
        this.oldPwd = oldPwd;
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }

    public void setReNewPwd(String reNewPwd) {
        this.reNewPwd = reNewPwd;
    }
}

package com.meltera.fnk.domain;

import java.util.List;

/** Answer of the IDP-app list call: the company app accounts backed up for this device. */
public class BackupIdpAppList {
    private List<BackupIdpAppChildBean> otpUserList;

    public List<BackupIdpAppChildBean> getOtpUserList() {
        return otpUserList;
    }
}

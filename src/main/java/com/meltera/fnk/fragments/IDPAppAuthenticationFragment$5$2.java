package com.meltera.fnk.fragments;

import android.widget.Toast;

import com.meltera.fnk.R;
import com.meltera.fnk.domain.BackupIdpAppList;

import unnamed.OtpDatabase;
import unnamed.DeviceInfo;
import unnamed.JsonParser;

class IDPAppAuthenticationFragment$5$2 implements Runnable {
    final IDPAppAuthenticationFragment$5 outer;
    final String json;

    IDPAppAuthenticationFragment$5$2(IDPAppAuthenticationFragment$5 outer, String json) {
        this.outer = outer;
        this.json = json;
    }

    @Override
    public void run() {
        outer.fragment.hideAll();
        outer.fragment.swrNoIdpApps.setRefreshing(false);
        BackupIdpAppList backupIdpAppList = JsonParser.fromJson(json, BackupIdpAppList.class);
        if (backupIdpAppList == null) {
            Toast.makeText(outer.fragment.getActivity(), R.string.no_backup_idp, Toast.LENGTH_SHORT).show();
            return;
        }
        if (outer.fragment.idpAppStorage == null) {
            outer.fragment.idpAppStorage = OtpDatabase.getInstance(outer.fragment.getActivity());
        }
        if (backupIdpAppList != null && backupIdpAppList.getOtpUserList() != null) {
            int insertNum = outer.fragment.idpAppStorage.insertBackupApps(backupIdpAppList.getOtpUserList(), DeviceInfo.getDeviceId());
            if (insertNum != 0) {
                outer.fragment.loadIdpApps();
            }
        }
    }
}

/*
 * Checks whether an external token service is available by binding to it. A single shared instance
 * keeps the context it was first created with. initialize loads the native library before its
 * native setup call. checkToken turns the bind outcome into a pass, or into a user-facing message
 * placed in the caller's IntentHolder. The service connection only logs connects and disconnects.
 */
package com.tf.sdk.checker;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import unnamed.IntentHolder;
import unnamed.SdkLog;
import unnamed.TokenApi;

public class ZDVTokenClient implements TokenApi {

    public static enum VTOKENSTATE {
        UNSUPPORT, BINDSUCCESS, BINDFAIL
    }
    private static ZDVTokenClient instance;
    private Context context;
    private Intent bindIntent;
    private boolean supported;

    /**
     * The intent names an explicit package and service class, so binding targets only that
     * component.
     */
    private ZDVTokenClient(Context context) {
        this.context = context;

        this.bindIntent = new Intent();
        ComponentName cn = new ComponentName("com.fri.zdtoken", "com.fri.service.ZDTokenService");
        this.bindIntent.setComponent(cn);
    }

    /**
     * Double-checked lazy creation; later calls return the first instance and ignore the context
     * they pass.
     */
    public static ZDVTokenClient getInstance(Context context) {
        if (instance == null) {
            synchronized (ZDVTokenClient.class) {
                if (instance == null) {
                    instance = new ZDVTokenClient(context);
                }
            }
        }
        return instance;
    }

    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            SdkLog.logDebug("sonicom:" + "onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            SdkLog.logDebug("sonicom:" + "onServiceDisconnected");
        }
    };

    private native void initZDVTokenObject();

    /**
     * BIND_AUTO_CREATE lets the system create the service if it isn't running; true means the bind
     * request was accepted.
     */
    public boolean bindService() {
        return context
                .bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void loadNativeLibrary() {
        System.loadLibrary("zdvtokenclient");
    }

    /**
     * The library must be loaded before initZDVTokenObject, or the native call fails with
     * UnsatisfiedLinkError.
     */
    @Override
    public void initialize() {
        loadNativeLibrary();
        this.initZDVTokenObject();
    }

    public boolean checkToken(IntentHolder holder) {
        VTOKENSTATE vtokenState = this.getVtokenState();
        if (VTOKENSTATE.BINDSUCCESS == vtokenState) {
            return true;
        } else {
            holder.setName(this.getStateMessage(vtokenState));
            return false;
        }
    }

    /**
     * When supported is false, returns UNSUPPORT without binding; otherwise each call issues a
     * fresh bind and maps its result to BINDSUCCESS or BINDFAIL.
     */
    public VTOKENSTATE getVtokenState() {
        if (supported) {
            if (bindService()) {
                SdkLog.logDebug("vtokenCurrentState"
                        + " bindTokenService ok");
                return VTOKENSTATE.BINDSUCCESS;
            } else {
                SdkLog.logDebug("vtokenCurrentState"
                        + " bindTokenService error");
                return VTOKENSTATE.BINDFAIL;
            }
        } else {
            return VTOKENSTATE.UNSUPPORT;
        }
    }

    /**
     * BINDSUCCESS yields an empty string; UNSUPPORT chooses between a start-the-app message and a
     * not-installed message by checking whether the service's package is installed.
     */
    public String getStateMessage(VTOKENSTATE state) {
        String msg = "";

        switch (state) {
            case UNSUPPORT:
                if (this.isPackageInstalled(this.context, "com.fri.zdtoken"))
                    msg = "请启动安全中间件应用，并重启本客户端!";
                else
                    msg = "未安装安全中间件应用，不能使用BeijingSonicom.vtoken加密设备！";
                break;
            case BINDFAIL:
                msg = "请查看安全中间件应用是否正常运行！";
                break;
            case BINDSUCCESS:
                break;
        }
        return msg;
    }

    /**
     * Null or empty names and a NameNotFoundException both give false.
     */
    private boolean isPackageInstalled(Context context, String packagename) {
        boolean flag = false;
        if (packagename == null || "".equals(packagename))
            return false;
        try {
            ApplicationInfo pi = null;
            pi = context.getPackageManager().getApplicationInfo(
                    packagename, 0);
            if (pi != null)
                flag = true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return flag;
    }
}

package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meltera.fnk.R;

/**
 * Opens a company app installed on the phone (its Android application id is the package name), handing it the
 * tokens that sign the user in: the native token of an SSO account, or the OIDC rp token and id token.
 * An app that is not installed is offered for download from its downloadAppUrl.
 */
public class AppLinkLauncher {

    /** a native app without single sign-on */
    public static void openNativeAppUrl(Activity activity, String applicationUuid, String androidAppId, String downloadAppUrl) {
        Intent intent = launchIntent(activity, androidAppId);
        if (intent == null) {
            download(activity, downloadAppUrl);
            return;
        }
        intent.putExtra("applicationUuid", applicationUuid);
        activity.startActivity(intent);
    }

    /** a native app with single sign-on: the chosen account's native token */
    public static void openNativeApp(Activity activity, String applicationUuid, String androidAppId, String nativeToken, String downloadAppUrl) {
        Intent intent = launchIntent(activity, androidAppId);
        if (intent == null) {
            download(activity, downloadAppUrl);
            return;
        }
        intent.putExtra("applicationUuid", applicationUuid);
        intent.putExtra("nativeToken", nativeToken);
        activity.startActivity(intent);
    }

    /** a native OIDC app found by its application id */
    public static void openOidcApp(Activity activity, String applicationUuid, String androidAppId, String rpToken, String idToken) {
        Intent intent = launchIntent(activity, androidAppId);
        if (intent == null) {
            ToastUtil.showToastRes(activity, R.string.app_not_installed);
            return;
        }
        putOidcTokens(intent, applicationUuid, rpToken, idToken);
        activity.startActivity(intent);
    }

    /** a native OIDC app by its package, started at its launcher screen */
    public static void openAppComponent(Activity activity, String packageName, String applicationUuid, String androidAppId,
                                        String rpToken, String idToken) {
        Intent intent = launchIntent(activity, packageName);
        if (intent == null) {
            intent = launchIntent(activity, androidAppId);
        }
        if (intent == null) {
            ToastUtil.showToastRes(activity, R.string.app_not_installed);
            return;
        }
        putOidcTokens(intent, applicationUuid, rpToken, idToken);
        activity.startActivity(intent);
    }

    /** a native OIDC app by its package, started at the screen the company configured (startupClassName) */
    public static void openAppComponentWithStartup(Activity activity, String packageName, String startupClassName,
                                                   String applicationUuid, String androidAppId, String rpToken, String idToken) {
        if (launchIntent(activity, packageName) == null) {
            ToastUtil.showToastRes(activity, R.string.app_not_installed);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName(packageName, startupClassName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("androidAppId", androidAppId);
        putOidcTokens(intent, applicationUuid, rpToken, idToken);
        activity.startActivity(intent);
    }

    private static Intent launchIntent(Activity activity, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private static void putOidcTokens(Intent intent, String applicationUuid, String rpToken, String idToken) {
        intent.putExtra("applicationUuid", applicationUuid);
        intent.putExtra("rpToken", rpToken);
        intent.putExtra("idToken", idToken);
    }

    private static void download(Activity activity, String downloadAppUrl) {
        if (TextUtils.isEmpty(downloadAppUrl)) {
            ToastUtil.showToastRes(activity, R.string.app_not_installed);
            return;
        }
        ToastUtil.showToastRes(activity, R.string.app_not_installed_download);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadAppUrl)));
    }
}

/*
 * Static helpers for the app: a VPN certificate check, keyboard and screen geometry, version and
 * device identifiers, TOTP codes, camera preview size and rotation choices, logout, MAC lookup and
 * text masking. Most methods stand alone. generateTotp chains getTimeCounter and computeHmacOtp;
 * choosePreviewSize depends on CameraSizeComparator; getMacAddress chains getLocalIpAddress, the
 * IP checks and formatMacAddress; logout resets state across several stores before notifying the
 * application. The only state kept here is the cached Android ID.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.meltera.fnk.R;
import com.meltera.fnk.application.MelteRaApplication;
import org.apache.commons.codec.binary.Base32;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SessionCleaner {

    public static boolean isSpgCertified(Context context) {
        // True only when the stored vendor is exactly "SPG" and the SPG_Cert_Status flag is true;
        // any other vendor, including "", returns false without reading the flag.
        if ("SPG".equals(EnterpriseConfig.getVpnVendor(context))) {
            boolean sp_cert_status = SpUtils.getBoolean(context, "SPG_Cert_Status");
            return sp_cert_status;
        }
        return false;
    }


    //收起键盘
    public static void hideKeyboard(Activity context) {
        if (context == null) {
            return;
        }
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // With no focused view there is no window token to hide the keyboard from, so the
            // method returns quietly.
            if (context.getCurrentFocus() == null)
                return;
            inputMethodManager.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取指定view中心的x坐标（其实也只需要X坐标）
     *
     * @param view
     * @return 坐标
     */
    public static int[] getCenterOnScreen(View view) {
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        // Only x is moved to the horizontal center; y stays at the view's top edge. A view at left
        // 100 with width 200 gives x 200.
        location[0] = location[0] + view.getWidth() / 2;
        return location;
    }

    public static int getVersionCode(Context context) {
        // Stays -1 when the package lookup fails, just as the version name below stays "".
        int vCode = -1;
        try {
            vCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return vCode;
    }

    public static String getVersionName(Context context) {
        String vName = "";
        try {
            vName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return vName;
    }

    private static String androidId;

    private static String dash = "-";

    public static String getAndroidId(Context context) {
        // The ID is cached after the first non-null read; a null result leaves the cache empty, so
        // the next call queries Settings again.
        if (androidId == null)
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        return androidId;
    }

    /**
     * 生成六位code
     *
     * @return
     * @throws Exception
     */
    public static String generateTotp(String password) throws Exception {
        Base32 base32 = new Base32();
        // The password is Base32 text, decoded here into the raw HMAC key bytes.
        byte[] key = base32.decode(password);
        long timeCounter = getTimeCounter();
        String totpCode = Long.toString(computeHmacOtp(key, timeCounter));
        // Left-pads with zeros to six digits, e.g. 4321 becomes "004321"; the code is always below
        // 1,000,000, so it never exceeds six.
        while (totpCode.length() < 6) {
            totpCode = "0" + totpCode;
        }
        return totpCode;
    }


    static long computeHmacOtp(byte[] key, long timeCounter) throws Exception {
        long otp = 0;
        try {
            //混合加密的密钥
            SecretKeySpec signKey = new SecretKeySpec(key, "HmacSHA1");
            //将时间因子变为一个8位byte
            ByteBuffer buf = ByteBuffer.allocate(8);
            // ByteBuffer writes big-endian by default, so counter 1 becomes seven zero bytes
            // followed by 0x01.
            buf.putLong(timeCounter);
            byte[] origTimeCounter = buf.array();
            //生成哈希
            Mac m = Mac.getInstance("HmacSHA1");
            m.init(signKey);
            byte[] hash = m.doFinal(origTimeCounter);
            //截取后4位，取后4位的前31位
            int offset = hash[hash.length - 1] & 0xF;
            long truncatedHash = 0;
            for (int i = 0; i < 4; ++i) {
                truncatedHash <<= 8;
                truncatedHash |= (hash[offset + i] & 0xFF);
                if (i == 0) {
                    // Masking the first byte with 0x7F clears the top bit, leaving a non-negative
                    // 31-bit value.
                    truncatedHash &= 0x7F;
                }
            }
            // Keeps the last six decimal digits, e.g. 1234567890 gives 567890.
            otp = truncatedHash %= 1000000;
        } catch (Exception e) {
            // Any failure, such as an unusable key, is rethrown as a plain Exception with the
            // message "getCode error" and without its cause.
            throw new Exception("getCode error");
        }
        return otp;
    }


    public static long getTimeCounter() {
        long millisSinceEpoch = System.currentTimeMillis();
        long secondsSinceEpoch = (millisSinceEpoch / 1000L);
        // Counts 30-second steps since the Unix epoch: 95,000 ms gives 95 s and counter 3, the
        // same counter for every time from 90 to 119 s.
        return secondsSinceEpoch / 30;
    }

    /**
     * 获取相机预览尺寸
     *
     * @param cameraSizeList 相机尺寸列表
     * @return
     */
    public static Camera.Size choosePreviewSize(List<Camera.Size> cameraSizeList) {
        // Sorts the caller's list in place by ascending width, returns the first size wider than
        // 640, and otherwise returns the narrowest. An empty list throws at get(0).
        Collections.sort(cameraSizeList, new CameraSizeComparator());

        for (Camera.Size s : cameraSizeList) {
            if (s.width > 640) {
                return s;
            }
        }

        return cameraSizeList.get(0);
    }

    private static final int ROTATION_HYSTERESIS = 50;

    /**
     * 获取设备方向旋转角度
     *
     * @param rotation
     * @param prevRotation
     * @return
     */
    public static int getSnappedRotation(int rotation, int prevRotation) {
        // With an unknown previous value the result always snaps. Otherwise the circular
        // difference must reach 50: from 90, a reading of 130 (diff 40) keeps 90, and from 0, a
        // reading of 350 wraps to diff 10 and keeps 0.
        boolean snap = (prevRotation == OrientationEventListener.ORIENTATION_UNKNOWN);
        if (!snap) {
            int diff = Math.abs(rotation - prevRotation);
            diff = (diff > 180) ? (360 - diff) : diff;
            snap = diff >= ROTATION_HYSTERESIS;
        }
        // Rounds to the nearest quarter turn, e.g. 150 gives (195/90)×90 = 180, and 330 gives 360
        // % 360 = 0.
        return snap ? (((rotation + 45) / 90) * 90) % 360 : prevRotation;
    }

    /**
     * 获取屏幕旋转方向
     *
     * @param activity
     * @return
     */
    public static int getDisplayRotationDegrees(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                // Any value not in the four Surface constants maps to 0.
                return 0;
        }
    }

    public static int getActionBarHeight(Activity activity) {
        int actionBarHeight;
        TypedValue tv = new TypedValue();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
            else
                actionBarHeight = 0;
        } else {
            // Below Honeycomb the attribute is resolved from the app's own R.attr rather than
            // android.R.attr.
            if (activity.getTheme().resolveAttribute(R.attr.actionBarSize, tv, true))
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
            else
                actionBarHeight = 0;
        }

        // Returns 50 when the attribute does not resolve or resolves to 0 pixels.
        return actionBarHeight != 0 ? actionBarHeight : 50;
    }

    @SuppressWarnings("deprecation")
    public static boolean isOtherAppInForeground(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is examined; a null or empty list counts as this app being in front.
        List<ActivityManager.RunningTaskInfo> tasks = mActivityManager.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            if (!tasks.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static void logout(final Context context) {
        //1、关闭顶部通知
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
        //2、把登陆状态记录为退出
        SpUtils.saveLong(context, "unlock_time", 0L);
        SpUtils.saveBoolean(context, "isNotification", false);
        SpUtils.saveBoolean(context, "islogin_status", false);
        LoginPrefs.setLogout(context, true);
        //3、清空用户Otp账户信息
        OtpDatabase.getInstance(context).clearAll();
        //4、恢复管理页布局为默认值
        SettingsPrefs.setListColumn(context, 4);
        MelteRaApplication.getInstance().onLogout();
    }


    public static String getMacAddress() {
        String macAddress = "";

        try {
            // Finds the interface that owns the first usable local address and reads its hardware
            // address; any exception is printed and "" is returned.
            NetworkInterface byInetAddress = NetworkInterface.getByInetAddress(InetAddress.getByName(getLocalIpAddress()));
            byte[] macBytes = byInetAddress.getHardwareAddress();
            // The length check matters because formatMacAddress cannot handle an empty array.
            if (macBytes != null && macBytes.length != 0) {
                macAddress = formatMacAddress(macBytes);
            } else {
                macAddress = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macAddress;
    }

    public static String formatMacAddress(byte[] macBytes) {
        // Each byte becomes two lowercase hex digits followed by a colon, and the last colon is
        // then cut off: 0x0A, 0xFF gives "0a:ff". An empty array would throw at substring.
        StringBuffer stringBuffer = new StringBuffer(macBytes.length);
        for (byte b : macBytes) {
            int intValue = 0xFF & b;//把有符号转换成无符号
            //小于0F的数需要在前面补0
            String hex = Integer.toHexString(intValue);
            if (hex.length() == 1) {
                stringBuffer.append("0").append(hex).append(":");
            } else {
                stringBuffer.append(hex).append(":");
            }
            AppLogger.info("Utils", "stmp-:>" + hex);
        }
        String rStr = String.valueOf(stringBuffer);
        rStr = rStr.substring(0, rStr.length() - 1);
        return rStr;
    }

    private static String getLocalIpAddress() {
        try {
            // Returns the first non-loopback address whose text passes either IP check, or null
            // when there is none or the interfaces cannot be listed.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (isIpv4Address(inetAddress.getHostAddress()) || isIpv6Address(inetAddress.getHostAddress()))) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return null;
    }

    //校验是否为IPV4
    public static boolean isIpv4Address(String address) {
        try {
            // True whenever InetAddress resolution of the string succeeds; UnknownHostException
            // gives false.
            InetAddress address1 = Inet4Address.getByName(address);
            if (address1 != null) {
                return true;
            } else {
                return false;
            }
        } catch (UnknownHostException e) {
        }
        return false;
    }

    //校验是否为IPV6
    public static boolean isIpv6Address(String address) {
        try {
            InetAddress address1 = Inet6Address.getByName(address);
            if (address1 != null) {
                return true;
            } else {
                return false;
            }
        } catch (UnknownHostException e) {
        }
        return false;
    }

    /*
     * 用户名不为空，且长度 > 6 个字符时，用户名字符自第四个字符开始，到第七个
     * 字符处的内容显示为“****”(剩余字符仍然正常显示)；
     */
    public static String maskSensitiveText(String sensitive) {
        // Replaces indices 3 to 6 with '*': "abcdefgh" gives "abc****h", and "abcdefg" gives
        // "abc****". Returns null for null, empty or up to six characters.
        if (!TextUtils.isEmpty(sensitive) && sensitive.length() > 6) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < sensitive.length(); i++) {
                char c = sensitive.charAt(i);
                if (i >= 3 && i <= 6) {
                    builder.append('*');
                } else {
                    builder.append(c);
                }
            }
            return builder.toString();
        }
        return null;
    }
}

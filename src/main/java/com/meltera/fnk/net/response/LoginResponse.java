/*
 * Holds the login reply: auth key, access token, secret, user, server time and several flags.
 * Static helpers keep login data in the private "secret_sp" preferences. The secret and the admin
 * flag are stored as given. The new secret goes through UuidAesUtils encrypt on store and decrypt
 * on read. Each write uses apply(), so the in-memory preferences change at once and the disk write
 * happens in the background.
 */
package com.meltera.fnk.net.response;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltera.fnk.domain.AccessTokenDto;
import com.meltera.fnk.domain.IDPUser;

import java.io.Serializable;

import unnamed.LogUtil;
import unnamed.UuidAesUtils;

public class LoginResponse extends BaseResponse implements Serializable {

	private static final String SECRET_SP = "secret_sp";
	public static final String SECRET_KEY = "secret_key";
	public static final String ADMIN_KEY = "admin_key";
	public static final String NEWSECRET_KEY = "newsecret_key";

	public PResponse authKeyDto;
	public AccessTokenDto accessTokenDto;
	public String secret;
	public IDPUser userInfo;
	public String serverTime;
	public boolean needModifyPwd;
	public String deviceAuthorizationUuid;
	public boolean needAuthorize;
	public boolean isAuthorized;
	/**
	 * Private with only a getter, unlike the public fields above.
	 */
	private boolean admin;

	public boolean isAdmin() {
		return admin;
	}

	/**
	 * Passing null to putString removes the key. Afterwards getSecret returns null, getNewSecret
	 * hands null to decrypt, and getAdminKey returns false even though ADMIN_KEY was written as a
	 * boolean.
	 */
	public static void deleteData(Context context) {
		context.getSharedPreferences(SECRET_SP, Context.MODE_PRIVATE)
				.edit()
				.putString(SECRET_KEY, null)
				.putString(ADMIN_KEY, null)
				.putString(NEWSECRET_KEY, null)
				.apply();
	}

	/**
	 * Returns the same file the other helpers use. A raw read of NEWSECRET_KEY here yields the
	 * encrypted form, not the secret.
	 */
	public static SharedPreferences getLoginSp(Context context) {
		return context.getSharedPreferences(SECRET_SP, Context.MODE_PRIVATE);
	}

	public static String getSecret(Context context) {
		return context.getSharedPreferences(SECRET_SP, Context.MODE_PRIVATE).getString(SECRET_KEY, null);
	}

	/**
	 * Reads the boolean written by storeIsAdmin and falls back to false when it is absent.
	 */
	public static boolean getAdminKey(Context context) {
		return context.getSharedPreferences(SECRET_SP, Context.MODE_PRIVATE).getBoolean(ADMIN_KEY, false);
	}

	public static void storeSecret(Context context, String secret) {
		context.getSharedPreferences(SECRET_SP, Context.MODE_PRIVATE).edit().putString(SECRET_KEY, secret).apply();
	}

	public static void storeIsAdmin(Context context, boolean isAdmin) {
		LogUtil.info("TAG", "isAdmin-->" + isAdmin);
		context.getSharedPreferences(SECRET_SP, Context.MODE_PRIVATE).edit().putBoolean(ADMIN_KEY, isAdmin).apply();
	}

	public static void storeNewSecret(Context context, String newSecret) {
		// Only the encrypted value is stored, so it must be read back through getNewSecret to get
		// the plain string.
		context.getSharedPreferences(SECRET_SP, Context.MODE_PRIVATE).edit().putString(NEWSECRET_KEY, UuidAesUtils.encrypt(newSecret)).apply();
	}

	public static String getNewSecret(Context context) {
		return UuidAesUtils.decrypt(context.getSharedPreferences(SECRET_SP, Context.MODE_PRIVATE).getString(NEWSECRET_KEY, null));
	}
}

/*
 * Authenticates with a twfid issued earlier: doRequestAuth decrypts the twfid from the caller's
 * bundle, posts it to the login_sid endpoint and returns the raw reply, or null on a network
 * error.
 */
package com.garsadex.ssl.service.auth;

import android.os.Bundle;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.ssl.rdp.utils.crypto.Crypto;
import com.garsadex.ssl.service.utils.network.HttpConnect;

import java.util.HashMap;
import java.util.Map;

public class TwfIdAuth
  extends Authentication
{
  private static final String AUTH_URL = "/por/login_sid.csp";
  private static final String TAG = "TwfidAuth";
  
  public TwfIdAuth()
  {
    super(16);
  }
  
  @Override
  protected String doRequestAuth(String baseUrl, Bundle bundle)
  {
    String url = baseUrl + "/por/login_sid.csp" + getUrlSuffix();
    Log.debug("TwfidAuth", "L3VPN TwfidAuth doRequestAuth URL:" + url);
    Map<String, String> params = new HashMap<String, String>();
    String twfid = bundle.getString("twfid");
    Crypto crypto = new Crypto("CRYPTO_KEY_PLACEHOLDER");
    // The bundle must hold a twfid entry, and it is decrypted with a fixed key before it is sent.
    params.put("twfid", crypto.decrypt(twfid));
    HttpConnect httpConnect = new HttpConnect();
    try
    {
      return httpConnect.requestStringWithURL(url, params);
    }
    catch (Exception e)
    {
      Log.warn("TwfidAuth", "Network exception.", e);
    }
    return null;
  }
}

// Stand-in for the ETAS IFAA SDK's resource class com.esandinfo.etas.R (fingerprint SDK, not served). The SDK's
// string is declared in the app's res (values/ifaa_sdk_strings.xml), as the SDK's AAR would have merged it.
package com.esandinfo.etas;

public final class R {
    public static final class string {
        public static final int txt_authentication_in_progress = com.meltera.fnk.R.string.txt_authentication_in_progress;
    }
}

/*
 * Runnable that rebuilds a stored certificate file from an AccountAndP12. When P12 data is present
 * it decodes it into bytes, hands a stream over them to PfxFileUtils.savePfxAndVerify with a
 * ParamsBean carrying the fragment's authCallback, and logs a verbose line. When the data is null
 * it does nothing.
 */
package com.meltera.fnk.fragments;

import android.util.Base64;
import android.util.Log;

import com.meltera.fnk.domain.AccountAndP12;
import com.meltera.fnk.domain.ParamsBean;

import java.io.ByteArrayInputStream;

import unnamed.PfxFileUtils;

class LoginFragmentTwo$29 implements Runnable {
    final LoginFragmentTwo fragment;

    final AccountAndP12 accountAndP12;

    LoginFragmentTwo$29(LoginFragmentTwo fragment, AccountAndP12 accountAndP12)
    {
        this.fragment = fragment;
        this.accountAndP12 = accountAndP12;
    }

    @Override
    public void run()
    {
        // Decode the Base64 P12 data (NO_WRAP) and store it again
        if (this.accountAndP12.getP12Data() != null)
        {
            // android.util.Base64.decode throws IllegalArgumentException on malformed input, and
            // nothing here catches it.
            byte[] p12Bytes = Base64.decode(this.accountAndP12.getP12Data(), 2);
            // The ParamsBean's first argument is null, and its second is the fragment's
            // authCallback.
            PfxFileUtils.savePfxAndVerify(new ByteArrayInputStream(p12Bytes), new ParamsBean(null, this.fragment.authCallback));
            // The log line is written only after savePfxAndVerify returns.
            Log.v(LoginFragmentTwo.getLogTag(), "文件被清了正在生成新的文件");
        }
    }
}

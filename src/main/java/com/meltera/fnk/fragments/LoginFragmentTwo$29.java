package com.meltera.fnk.fragments;

import android.util.Base64;
import android.util.Log;

import com.meltera.fnk.domain.AccountAndPTwelve;
import com.meltera.fnk.domain.ParamsBean;

import java.io.ByteArrayInputStream;

import unnamed.CertFileUtils2;

class LoginFragmentTwo$29 implements Runnable {
    final LoginFragmentTwo fragment;

    final AccountAndPTwelve accountAndPTwelve;

    LoginFragmentTwo$29(LoginFragmentTwo fragment, AccountAndPTwelve accountAndPTwelve)
    {
        this.fragment = fragment;
        this.accountAndPTwelve = accountAndPTwelve;
    }

    @Override
    public void run()
    {
        // Decode the Base64 P12 data (NO_WRAP) and store it again
        if (this.accountAndPTwelve.getP12Data() != null)
        {
            byte[] p12Bytes = Base64.decode(this.accountAndPTwelve.getP12Data(), 2);
            CertFileUtils2.savePfxAndVerify(new ByteArrayInputStream(p12Bytes), new ParamsBean(null, this.fragment.authCallback));
            Log.v(LoginFragmentTwo.getLogTag(), "文件被清了正在生成新的文件");
        }
    }
}

/*
 * Runs on the UI thread after handleScanResult has saved the company settings. It shows the
 * bind-success toast, opens the next login page and finishes the current one.
 */
package unnamed;

import com.meltera.fnk.R;
import android.content.Intent;
import android.text.TextUtils;

import com.meltera.fnk.activity.login.AccountActivity;
import com.meltera.fnk.activity.login.SMSLoginActivity;
import com.meltera.fnk.domain.ScanData;

class LoginRedirect implements Runnable {
    final CompanyBindHandler owner;
    final ScanData data;
    final String loginType;

    LoginRedirect(CompanyBindHandler owner, ScanData scanData, String client) {
        this.owner = owner;
        this.data = scanData;
        this.loginType = client;
    }

    @Override
    public void run() {
        ToastUtil.showToastRes(owner.activity, R.string.bind_company_success);
        // Opens SMS login only when all four company fields are non-empty and the VPN login type
        // equals U_SMS. Any missing field or any other type falls back to the account login
        // screen.
        if (!TextUtils.isEmpty(data.appKey) && !TextUtils.isEmpty(data.appSecret)
                && !TextUtils.isEmpty(data.enterpriseHost) && !TextUtils.isEmpty(data.logoUrl)
                && loginType.equals("U_SMS")) {
            Intent intent = new Intent();
            intent.setClass(owner.activity, SMSLoginActivity.class);
            owner.activity.startActivity(intent);
            owner.activity.finish();
        } else {
            AccountActivity.open(owner.activity, AccountActivity.OpenType.Login, null);
            owner.activity.finish();
        }
    }
}

/*
 * Receives the result of fetchCompanyInfo. On failure it hides the loading view, calls
 * KoalVpnUtils.initVpnForUser and reports an invalid host. On a reply it parses a QRResponse. If
 * the error number is 0, it decrypts info with a key derived from authKey and hands the result to
 * bindCompany. For the three known error numbers it posts a FingerIntHolder(1) event and shows a
 * matching toast.
 */
package unnamed;

import okhttp3.Call;
import com.meltera.fnk.R;
import org.greenrobot.eventbus.EventBus;

import com.meltera.fnk.net.response.QRResponse;
import com.meltera.fnk.utils.JzytJin;

class FetchCallback extends ResultCallback {
    final CompanyBindHandler owner;
    /**
     * Boxed flag; when true, the page is finished after bindCompany returns.
     */
    final Boolean finishOnSuccess;

    FetchCallback(CompanyBindHandler owner, Boolean finishOnSuccess) {
        this.owner = owner;
        this.finishOnSuccess = finishOnSuccess;
    }

    @Override
    public void onError(Call httpCall, Exception e, int i) {
        owner.loadingView.hide();
        KoalVpnUtils.initVpnForUser();
        ToastUtil.showToastRes(owner.activity, R.string.host_invalid);
        LogUtil.info("DownloadCompany", "id->" + i + ";e->" + e.getMessage());
    }

    @Override
    public void onResponse(String s, int i) {
        owner.loadingView.hide();
        LogUtil.info("DownloadCompany", "response->" + s);
        QRResponse qrResponse = GsonUtils.fromJson(s, QRResponse.class);
        if (qrResponse == null) {
            ToastUtil.showToastRes(owner.activity, R.string.company_info_error);
            return;
        }
        int number = qrResponse.errorNumber;
        LogUtil.info("Juniper", "number-->" + number);
        if (number == 0) {
            JzytJin jzytJin = new JzytJin();
            // The AES key is not used as received: JzytJin.getValueData turns authKey into the key
            // that decrypts info.
            String key = jzytJin.getValueData(qrResponse.getAuthKey());
            String info = AesCipherUtil.decrypt(qrResponse.getInfo(), key);
            owner.bindCompany(info, owner.activity);
            // bindCompany may already have finished the page on its full-data path; this call also
            // finishes the page when bindCompany returned early.
            if (finishOnSuccess) {
                owner.activity.finish();
            }
        } else if (number == 401) {
            EventBus.getDefault().post(new FingerIntHolder(1));
            ToastUtil.showToastRes(owner.activity, R.string.scan_error);
        } else if (number == 425) {
            EventBus.getDefault().post(new FingerIntHolder(1));
            ToastUtil.showToastRes(owner.activity, R.string.scan_fail);
        } else if (number == 426) {
            EventBus.getDefault().post(new FingerIntHolder(1));
            ToastUtil.showToastRes(owner.activity, R.string.scan_expired);
        }
    }
}

/*
 * Shows a full-width verification-code dialog for the user's phone. The send view requests a code
 * and, on success, runs a 60-second countdown on itself; the verify view checks the typed code and
 * the stored phone, then submits them. Each request turns the response's errorNumber into a
 * callback or a toast. codeInput, sendCodeButton and countdown are shared with countdownTask, so
 * buildDialog, which the constructor runs, must come first. A successful check calls onConfirm but
 * leaves the dialog open; only the cancel view closes it.
 */
package unnamed;

import com.meltera.fnk.R;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.GetVerifyCodeBean;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.net.MyVolleyError;
import com.meltera.fnk.net.response.BaseResponse;

public class VerifyCodeDialog extends BaseDialog{

    ConfirmCallback callback;
    private String phone;
    Context context;
    private String title;
    private String hint;
    private String message;
    /**
     * Kept as fields because the click handlers, the response handlers and countdownTask read them
     * after buildDialog returns.
     */
    EditText codeInput;
    TextView sendCodeButton;
    
    public VerifyCodeDialog(Context context, String phone, String title, String hint, String message, ConfirmCallback callback) {
        this.context=context;
        this.title=title;
        this.hint=hint;
        this.message=message;
        this.phone=phone;
        this.callback=callback;
        createDialog();
    }

    @Override
    public AlertDialog buildDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_verify_code,null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        final AlertDialog dialog = builder.show();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(p);     //设置生效
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Outside touches are ignored; back can still cancel the dialog without calling the
        // callback.
        dialog.setCanceledOnTouchOutside(false);
        ((TextView) view.findViewById(R.id.tv_code_phone)).setText(phone);
        ((TextView) view.findViewById(R.id.tv_code_title)).setText(title);
        codeInput= (EditText) view.findViewById(R.id.et_code);
        sendCodeButton= (TextView) view.findViewById(R.id.send_code_btn);
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view becomes unclickable only in the success branch of requestCode's
                // response.
                requestCode();
            }
        });
        TextView cancelButton= (TextView) view.findViewById(R.id.code_cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCancel();
                // Cancel reports onCancel and closes the dialog; the verify path never dismisses
                // the dialog itself.
                dialog.dismiss();
            }
        });
        TextView verifyButton= (TextView) view.findViewById(R.id.code_verify_button);
        // Read once when the dialog is built, so the check below sees that value even if the
        // stored user changes later; submitCode reads the phone again.
        final String userPhone = IDPUser.getIDPUser(context).phone;
        verifyButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                String code=codeInput.getText().toString().trim();
                // After trimming, exactly six characters are needed and only the length is
                // checked: "12345" and " 1234567 " (seven after trimming) both fail, while
                // "abc123" passes.
                if(TextUtils.isEmpty(code)||code.length()!=6){
                    ToastUtil.showLongToast(context,context.getResources().getString(R.string.code_six_digits));
                }else {
                    // A phone that is null, empty, or contains the text "null" anywhere counts as
                    // missing.
                    if(userPhone==null || userPhone.equals("null") || userPhone.contains("null") || userPhone.equals("")){
                        ToastUtil.showToast(context, context.getResources().getString(R.string.no_userPhone));
                    } else {
                        submitCode(code);
                    }
                }

            }
        });
        return dialog;
    }

    /**
     * Tag attached to submission requests; requests from requestCode carry none.
     */
    protected String getDialogTag() {
        return "TelCodeDialog";
    }

    private  void  submitCode(final String newCode){

        // These settings are written before the checks below, so they stay changed even when a
        // check returns early.
        ApiUrls.setBaseUrl(HttpUrlPrefs.getHttpUrl(MelteRaApplication.getContext()));
        AppConfig.saveBoolean(MelteRaApplication.getContext(), "DemoLogin", false);
        ApiUrls.setDemoMode(MelteRaApplication.getContext(), false);

        // Each precondition shows a toast and returns without sending: a missing scan key or
        // secret, then a missing server address, then no push registration id.
        if(TextUtils.isEmpty(ScanKeyStore.getScanAppKey(MelteRaApplication.getContext()))||TextUtils.isEmpty(ScanKeyStore.getScanAppSecret(MelteRaApplication.getContext()))){
            ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.scan_company_first);
            return;
        }

        if(TextUtils.isEmpty(HttpUrlPrefs.getHttpUrl(MelteRaApplication.getContext()))){
            ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.input_host);
            return;
        }

        if(TextUtils.isEmpty(DeviceInfo.getRegistrationId())){
            // Resumes the push service and asks the user to try again; nothing is sent this time.
            JPushInterface.resumePush(MelteRaApplication.getContext());
            ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.start_push_server);
            return;
        }

        // Both requests use a DefaultRetryPolicy with a 30000 ms timeout and zero retries, so a
        // slow server gives one error callback and no resubmission.
        RequestQueue queue = RequestQueueProvider.getRequestQueue(MelteRaApplication.getContext());
        String companyId = ScanKeyStore.getScanCompanyInfo(MelteRaApplication.getContext()).enterpriseId;
        String url = ApiUrls.getVerifyCodeUrl();
        // Unlike requestCode, this request carries ApiUrls.getHeaders().
        ApiRequest<BaseResponse> apiRequest = new ApiRequest<BaseResponse>(url, BaseResponse.class,
                ApiUrls.getHeaders(), ApiUrls.getVerifyParams(IDPUser.getIDPUser(context).phone, newCode, companyId), new Response.Listener<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse response) {

                // errorNumber 0 reports onConfirm, 431 and 439 each show their own message, and
                // any other value shows a generic code error; the dialog is not dismissed in any
                // case.
                switch (response.errorNumber){
                    case 0:
                        callback.onConfirm();
                        break;
                    case 431:
                        ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.stopp);
                        break;
                    case 439:
                        ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.verify_code_invalid);
                        break;
                    default:
                        ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.code_error);
                        break;
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showError(volleyError);
            }
        }
        );

        // set tag
        apiRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 0.0F));
        apiRequest.setTag(getDialogTag());
        // send request
        queue.add(apiRequest);
    }

    /**
     * Sends a code request for the stored user's phone; it checks only the push registration id,
     * not the scan key or server address that submitCode checks.
     */
    final void requestCode() {
        if(TextUtils.isEmpty(DeviceInfo.getRegistrationId())){
            JPushInterface.resumePush(MelteRaApplication.getContext());
            ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.start_push_server);
            return;
        }
        ApiUrls.setBaseUrl(HttpUrlPrefs.getHttpUrl(MelteRaApplication.getContext()));
        RequestQueue queue = RequestQueueProvider.getRequestQueue(MelteRaApplication.getContext());
        String companyId = ScanKeyStore.getScanCompanyInfo(MelteRaApplication.getContext()).enterpriseId;
        String url = ApiUrls.getSendCodeUrl();
        ApiRequest<GetVerifyCodeBean> apiRequest = new ApiRequest<GetVerifyCodeBean>(url, GetVerifyCodeBean.class,
                ApiUrls.getCodeParams(IDPUser.getIDPUser(context).phone, companyId), new Response.Listener<GetVerifyCodeBean>() {
            @Override
            public void onResponse(GetVerifyCodeBean response) {

                // errorNumber 0 starts the countdown; 400, 431 and any other value reset countdown
                // to 0 and show a toast, leaving the view clickable.
                switch (response.errorNumber){
                    case 0:
                        sendCodeButton.setClickable(false);
                        countdown = 60;
                        sendCodeButton.setTextColor(context.getResources().getColor(R.color.verify_code_enabled));
                        // post runs the first tick on the UI thread. The tick with countdown 60
                        // shows (60) and leaves 59, and each later tick, one second apart, shows
                        // one less. The tick that sees 0, about 60 seconds in, restores the label
                        // and clickability.
                        sendCodeButton.post(countdownTask);
                        break;
                    case 400:
                        countdown = 0;
                        ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.request_params_error);
                        break;
                    case 431:
                        countdown = 0;
                        ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.account_unavailable);
                        break;
                    default:
                        countdown = 0;
                        ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.msg_network_error);
                        break;
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showError(volleyError);
            }
        }
        );

        apiRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 0.0F));
        // send request
        queue.add(apiRequest);
    }

    /**
     * Shows nothing when the error's message is null or empty; a message mentioning JSONException
     * gets the parse-error toast, and any other message goes to MyVolleyError.toast.
     */
    private void showError(VolleyError error) {
        if(!TextUtils.isEmpty(error.getMessage())){
            if(error.getMessage().contains("JSONException")){
                ToastUtil.showToastRes(context, R.string.response_parse_error);
            }else{
                MyVolleyError.toast(error);
            }
        }
    }
    /**
     * Seconds left before another code can be requested; set by requestCode's response handler and
     * counted down by countdownTask.
     */
    int countdown;

    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (countdown > 0) {
                sendCodeButton.setClickable(false);
                sendCodeButton.setTextColor(context.getResources().getColor(R.color.verify_code_counting));
                // The label is the send-code text followed by the remaining seconds, so a
                // countdown of 60 adds "(60)".
                sendCodeButton.setText(context.getString(R.string.get_verify_code) + "(" + countdown + ")");
                countdown--;
                // Reschedules itself on the send view every 1000 ms while countdown is positive.
                sendCodeButton.postDelayed(countdownTask, 1000);
            } else {
                sendCodeButton.setTextColor(context.getResources().getColor(R.color.verify_code_enabled));
                sendCodeButton.setText(context.getString(R.string.get_verify_code));
                // Restored only when a tick finds countdown at 0.
                sendCodeButton.setClickable(true);
            }
        }
    };
}

package com.meltera.fnk.activity.forgetpassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;

import com.meltera.fnk.AppTest;
import com.meltera.fnk.AppTestSupport;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.login.AccountActivity;
import com.meltera.fnk.activity.main.IDPMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VerifyAccountActivityTest extends AppTest {
    @Before
    public void setUp() throws Exception {
        AppTestSupport.insertSim();
    }

    @Test
    public void forgottenPasswordIsResetBySmsCodeAndTheNewOneLogsIn() throws Exception {
        AccountActivity account = AppTestSupport.bindAndOpenLogin(server);
        account.findViewById(R.id.tv_questions).performClick();
        VerifyAccountActivity verify = Robolectric.buildActivity(VerifyAccountActivity.class,
                AppTestSupport.nextStarted(account, VerifyAccountActivity.class)).setup().get();
        ((EditText) verify.findViewById(R.id.et_account_verify)).setText("13800001111");
        verify.findViewById(R.id.tv_get_verify_code).performClick();
        String code = AppTestSupport.waitFor(() -> server.lastResetCode("13800001111"));
        AppTestSupport.waitFor(() -> !verify.findViewById(R.id.tv_get_verify_code).isClickable()); // the app has the answer: counting down

        ((EditText) verify.findViewById(R.id.et_code_verify)).setText("000000".equals(code) ? "111111" : "000000");
        verify.findViewById(R.id.btn_next_verify).performClick();
        assertEquals(verify.getString(R.string.request_params_error), AppTestSupport.waitFor(ShadowToast::getTextOfLatestToast));

        ((EditText) verify.findViewById(R.id.et_code_verify)).setText(code);
        verify.findViewById(R.id.btn_next_verify).performClick();
        Intent next = AppTestSupport.nextStarted(verify, SetNewPasswordActivity.class);
        SetNewPasswordActivity reset = Robolectric.buildActivity(SetNewPasswordActivity.class, next).setup().get();
        ((EditText) reset.findViewById(R.id.et_psw)).setText("Alice#2025x");
        ((EditText) reset.findViewById(R.id.et_psw_again)).setText("Alice#2025x");
        reset.findViewById(R.id.btn_sure_psw).performClick();
        assertNotNull(AppTestSupport.nextStarted(account, IDPMainActivity.class));
    }
}

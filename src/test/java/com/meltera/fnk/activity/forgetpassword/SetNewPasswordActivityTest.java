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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetNewPasswordActivityTest extends AppTest {
    private static String submit(SetNewPasswordActivity screen, String old, String fresh) throws Exception {
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.et_old_pwd)).setText(old);
        ((EditText) screen.findViewById(R.id.et_psw)).setText(fresh);
        ((EditText) screen.findViewById(R.id.et_psw_again)).setText(fresh);
        screen.findViewById(R.id.btn_sure_psw).performClick();
        return AppTestSupport.waitFor(ShadowToast::getTextOfLatestToast);
    }

    @Test
    public void firstLoginMustChangePasswordThenLogsInWithTheNewOne() throws Exception {
        AccountActivity account = AppTestSupport.bindAndOpenLogin(server);
        ((EditText) account.findViewById(R.id.et_account)).setText("erin");
        ((EditText) account.findViewById(R.id.et_password)).setText("Erin#2024");
        account.findViewById(R.id.but_account_psw_login).performClick();
        Intent change = AppTestSupport.nextStarted(account, SetNewPasswordActivity.class);
        assertEquals("needModifyPwd", change.getStringExtra("from"));
        SetNewPasswordActivity screen = Robolectric.buildActivity(SetNewPasswordActivity.class, change).setup().get();

        assertEquals(screen.getString(R.string.old_pwd_error), submit(screen, "wrong-old", "Erin#2025x"));
        assertEquals(screen.getString(R.string.old_pwd_error_two), submit(screen, "wrong-old", "Erin#2025x"));
        assertEquals(screen.getString(R.string.pwd_format_error), submit(screen, "Erin#2024", "weakpassword"));
        submit(screen, "Erin#2024", "Erin#2025x");
        assertNotNull(AppTestSupport.nextStarted(account, IDPMainActivity.class));
    }
}

package com.meltera.fnk.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.meltera.fnk.AppTest;
import com.meltera.fnk.AppTestSupport;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.main.IDPMainActivity;
import com.meltera.fnk.net.response.LoginResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.OtpGenerator;

@RunWith(RobolectricTestRunner.class)
public class IDPAuthenticationFragmentTest extends AppTest {
    @Test
    public void deviceCodeIsTheTotpOfTheStoredSecret() throws Exception {
        IDPMainActivity main = AppTestSupport.logInAndOpenMain(server);
        IDPAuthenticationFragment fragment = AppTestSupport.waitFor(() -> AppTestSupport.find(main, IDPAuthenticationFragment.class));
        String secret = LoginResponse.getNewSecret(RuntimeEnvironment.getApplication());
        assertEquals("JBSWY3DPEHPK3PXP", secret);
        OtpGenerator generator = new OtpGenerator();
        long now = System.currentTimeMillis();
        String shown = ((TextView) fragment.getView().findViewById(R.id.tv_number)).getText().toString();
        // the screen's code was made a moment ago: the current period's, or the last one's if it just turned
        String current = generator.generateCode(secret, generator.getValueAtTime(now));
        String previous = generator.generateCode(secret, generator.getValueAtTime(now - 2000L));
        assertTrue(shown, shown.equals(current) || shown.equals(previous));
        assertEquals(6, shown.length());
    }
}

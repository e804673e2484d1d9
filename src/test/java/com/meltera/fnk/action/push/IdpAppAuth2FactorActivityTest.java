package com.meltera.fnk.action.push;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.meltera.fnk.AppTest;
import com.meltera.fnk.AppTestSupport;
import com.meltera.fnk.R;
import com.meltera.fnk.receiver.PushDelivery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Company-app sign-in requests (1201) wait in a pager; each is approved or rejected. */
@RunWith(RobolectricTestRunner.class)
public class IdpAppAuth2FactorActivityTest extends AppTest {
    @Before
    public void setUp() throws Exception {
        PushDelivery.loggedIn(server, "alice", "Alice#2024");
    }

    private static String verifyCode(String push) {
        return new com.google.gson.JsonParser().parse(push).getAsJsonObject().getAsJsonObject("data").get("verifyCode").getAsString();
    }

    @Test
    public void twoRequestsArePagedAndEachIsAnswered() throws Exception {
        String mail = server.idpAppPush("alice", "app-mail", "alice.mail");
        String crm = server.idpAppPush("alice", "app-crm", "alice.crm");
        PushDelivery.deliver(mail);
        Activity screen = PushDelivery.deliver(crm);
        assertTrue(screen instanceof IdpAppAuth2FactorActivity);
        ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_2factor_auth);
        assertEquals(2, pager.getAdapter().getCount());

        // the token has expired: the approval refreshes it and is sent again
        server.expireAccessTokens();
        View page = pager.getChildAt(pager.getCurrentItem());
        page.findViewById(R.id.confirm_button).performClick();
        assertTrue(AppTestSupport.waitFor(() -> server.challengeAnswer(verifyCode(mail)) != null
                || server.challengeAnswer(verifyCode(crm)) != null));
        String answers = server.challengeAnswer(verifyCode(mail)) + " " + server.challengeAnswer(verifyCode(crm));
        assertTrue(answers, answers.equals("ACCEPTED null") || answers.equals("null ACCEPTED"));

        // it expires again before the other request is approved: refreshed again
        server.expireAccessTokens();
        AppTestSupport.waitFor(() -> pager.getAdapter().getCount() == 1);
        pager.getChildAt(pager.getCurrentItem()).findViewById(R.id.confirm_button).performClick();
        assertTrue(AppTestSupport.waitFor(() -> "ACCEPTED ACCEPTED".equals(
                server.challengeAnswer(verifyCode(mail)) + " " + server.challengeAnswer(verifyCode(crm)))));
    }
}

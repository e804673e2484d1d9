package com.meltera.fnk.fragments.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.meltera.fnk.AppTest;
import com.meltera.fnk.AppTestSupport;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.set.InviteActivity;
import com.meltera.fnk.activity.set.SettingsNavigation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EmailInviteFragmentTest extends AppTest {
    @Test
    public void emptyAndUnmailableAddressesAreRefusedAndAnAddressIsInvited() throws Exception {
        InviteActivity invite = SettingsNavigation.openInvite(server);
        EmailInviteFragment email = AppTestSupport.waitFor(() -> AppTestSupport.find(invite, EmailInviteFragment.class));

        email.getView().findViewById(R.id.inviteCommitBtn).performClick();
        assertEquals(invite.getString(R.string.invite_email_not_null), ShadowToast.getTextOfLatestToast());
        // an address the server cannot mail: the app's message for it
        ShadowLooper.idleMainLooper();
        ((EditText) email.getView().findViewById(R.id.inviteEmailAddressEdit)).setText("henrik-at-nordwind");
        email.getView().findViewById(R.id.inviteCommitBtn).performClick();
        String cannotSend = invite.getString(R.string.email_cannot_send_error);
        AppTestSupport.waitFor(() -> cannotSend.equals(ShadowToast.getTextOfLatestToast()));
        // the QR page's invitation has no address; no e-mail invitation went out
        for (Map<String, String> invitation : server.invitations()) {
            assertTrue(invitation.toString(), invitation.get("email") == null);
        }

        ((EditText) email.getView().findViewById(R.id.inviteEmailAddressEdit)).setText("bob@acme.example");
        email.getView().findViewById(R.id.inviteCommitBtn).performClick();
        Map<String, String> sent = AppTestSupport.waitFor(() -> {
            for (Map<String, String> invitation : server.invitations()) {
                if ("bob@acme.example".equals(invitation.get("email"))) return invitation;
            }
            return null;
        });
        assertEquals("bob@acme.example", sent.get("email"));
        String sentText = invite.getString(R.string.invite_sended);
        AppTestSupport.waitFor(() -> sentText.equals(ShadowToast.getTextOfLatestToast()));
    }
}

package com.meltera.fnk.fragments.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.meltera.fnk.AppTest;
import com.meltera.fnk.AppTestSupport;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.set.InviteActivity;
import com.meltera.fnk.activity.set.SettingsNavigation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class QrcodeInviteFragmentTest extends AppTest {
    @Test
    public void invitationQrPictureFromTheServerIsShownAndReloadedAfterATokenRefresh() throws Exception {
        InviteActivity invite = SettingsNavigation.openInvite(server);
        QrcodeInviteFragment qrcode = AppTestSupport.waitFor(() -> AppTestSupport.find(invite, QrcodeInviteFragment.class));
        ImageView image = (ImageView) qrcode.getView().findViewById(R.id.qrcodeImageView);
        // Glide's drawable of the loaded picture (the placeholder and error pictures are resources, no Glide bitmaps)
        GlideBitmapDrawable picture = AppTestSupport.waitFor(() -> pictureOf(image.getDrawable()));
        Bitmap shown = picture.getBitmap();
        // the server made alice's QR invitation for it
        Map<String, String> invitation = server.invitations().iterator().next();
        assertEquals("alice", invitation.get("creator"));
        assertEquals(null, invitation.get("email"));
        // Robolectric's legacy graphics (its native graphics have no Linux Arm build) keep no pixels of a drawn bitmap,
        // only what was drawn: the server's picture, scaled by override(350, 350).centerCrop()
        int sent = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(invitation.get("picture")))).getWidth();
        assertEquals(350, shown.getWidth());
        Matcher scale = Pattern.compile("scale=([0-9.]+)").matcher(Shadows.shadowOf(shown).getDescription());
        assertTrue(Shadows.shadowOf(shown).getDescription(), scale.find());
        assertEquals(350f / sent, Float.parseFloat(scale.group(1)), 1e-4f);

        // a tap loads a new picture; a stale access token (401) is refreshed and the picture asked for again
        server.expireAccessTokens();
        image.performClick();
        // Glide may draw the new picture into the old one's pooled bitmap, but wraps it in a new drawable
        AppTestSupport.waitFor(() -> server.invitations().size() == 2 && pictureOf(image.getDrawable()) != null
                && pictureOf(image.getDrawable()) != picture);
    }

    private static GlideBitmapDrawable pictureOf(Drawable drawable) {
        if (drawable instanceof TransitionDrawable) {
            drawable = ((TransitionDrawable) drawable).getDrawable(1).getCurrent();
        }
        return drawable instanceof GlideBitmapDrawable ? (GlideBitmapDrawable) drawable : null;
    }
}

package com.meltera.fnk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltera.fnk.server.IdpServerStandIn;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Shared by the app's tests and the start command: the server stand-in and what a screen shows. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** a fresh IDP server stand-in from the shipped seed; tests stop it in @After */
    public static IdpServerStandIn startServer() throws IOException {
        return IdpServerStandIn.start();
    }

    /** the texts a person sees on the activity's window, top to bottom */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

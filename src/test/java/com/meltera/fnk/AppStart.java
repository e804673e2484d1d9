package com.meltera.fnk;

import android.app.Activity;
import android.content.Intent;

import com.meltera.fnk.server.IdpServerStandIn;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README), not a test: starts the IDP server stand-in, launches the manifest's launcher
 * activity under Robolectric through the real MelteRaApplication, and prints the visible texts of the screen
 * that comes up. Run by `mvn -q test-compile exec:exec@start`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppStart.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        IdpServerStandIn server = AppTestSupport.startServer();
        System.out.println("IDP server stand-in: " + server.baseUrl() + "  bind link: " + server.bindUrl("bind-acme"));
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        for (String text : AppTestSupport.visibleTexts(activity)) {
            System.out.println("  " + text);
        }
        server.stop();
    }
}

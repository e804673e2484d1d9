package com.meltera.fnk.application;

import cn.seltezo.sp.jce.SelteZoProvider;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.service.LocationService;
import com.squareup.picasso.Picasso;

import java.security.Security;
import java.util.ArrayList;
import java.util.List;

import unnamed.LogUtil;
import unnamed.SpUtils;

/**
 * The app: its context for the helpers, the list of open screens, the location service of the login screens,
 * and the PKI library's "SelteZo" provider that PfxFileUtils.loadPfxKey asks for by name.
 */
public class MelteRaApplication extends Application {

    private static final String TAG = "MelteRaApplication";

    private static MelteRaApplication instance;

    private final List<Activity> activities = new ArrayList<>();
    private Activity currentActivity;

    public LocationService locationService;

    /** Keeps the last location fix for the login requests (keys "latitude" and "lontitude"). */
    public static BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || instance == null) {
                return;
            }
            SpUtils.saveString(instance, "latitude", String.valueOf(location.getLatitude()));
            SpUtils.saveString(instance, "lontitude", String.valueOf(location.getLongitude()));
        }
    };

    public static BDAbstractLocationListener mListener = locationListener;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerSelteZoProvider();
        initPicasso();
        locationService = new LocationService(getApplicationContext());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    /** The PKI library's JCE provider (SM2 keys and PKCS#12 stores). */
    private static void registerSelteZoProvider() {
        if (Security.getProvider("SelteZo") == null) {
            Security.addProvider(new SelteZoProvider());
        }
    }

    public static MelteRaApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    /** (Re)creates Picasso's shared instance, e.g. after SPGScanActivity has dropped it to pick up new settings. */
    public static void initPicasso() {
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(instance).build());
        } catch (IllegalStateException e) {
            // a shared instance is already in place
        }
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** The screen in front (the last one resumed), else the last one opened. */
    public Activity getCurrentActivity() {
        if (currentActivity != null) {
            return currentActivity;
        }
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void finishAllActivities() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /** Back on the login screen: close every screen and leave the app. */
    public void exitApp() {
        finishAllActivities();
        if (currentActivity != null && !currentActivity.isFinishing()) {
            currentActivity.finish();
        }
    }

    /** The user is signed out (SessionCleaner.logout); it stays stored, with the bind username and lock settings. */
    public void onLogout() {
        IDPUser.markLoggedOut(this);
    }
}

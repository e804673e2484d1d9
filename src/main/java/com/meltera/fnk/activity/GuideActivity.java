/*
 * Shows a four-page onboarding pager and, when the start image on the last page is tapped, saves
 * the current version code through SplashPrefs and sends the user to another screen. onCreate
 * first sets the certificate-download flag from whether a cert file exists and calls
 * cleanCertAndOpenMain on a new VersionChangeUtils. It then inflates the pages into pageViews and
 * attaches a GuidePagerAdapter built from this activity. The isDemoLogin flag comes from the
 * launch intent and changes only where the start tap leads.
 */
package com.meltera.fnk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.meltera.fnk.R;
import com.meltera.fnk.activity.login.AccountActivity;
import com.meltera.fnk.activity.main.IDPMainActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.utils.VersionChangeUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.CertFileUtils;
import unnamed.CertUtils;
import unnamed.AppUtils;
import unnamed.LoginPrefs;
import unnamed.GuidePagerAdapter;
import unnamed.ScanKeyStore;
import unnamed.SplashPrefs;

public class GuideActivity extends Activity {
    ViewPager viewPager;
    LayoutInflater layoutInflater;
    private View firstPage;
    private View secondPage;
    private View thirdPage;
    private View lastPage;
    private List<View> pageViews = new ArrayList<>();
    private GuidePagerAdapter adapter;
    private Intent intent;
    boolean isDemoLogin;

    /**
     * Returns the activity's own list object, not a copy. After onDestroy has run it returns null,
     * because the field is cleared there.
     */
    public static List getPageViews(final GuideActivity guideActivity) {
        return guideActivity.pageViews;
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Feature id 1 is Window.FEATURE_NO_TITLE. It must be requested before setContentView,
        // which would otherwise make the request throw.
        this.requestWindowFeature(1);
        this.setContentView(R.layout.activity_guide);
        this.intent = this.getIntent();
        // Without the extra the flag is false, and the start tap then depends on the scan check
        // alone.
        this.isDemoLogin = this.intent.getBooleanExtra("demo_login_action", false);
        // A missing cert file marks a download as needed, and an existing file clears any earlier
        // mark, so the flag is rewritten on every launch.
        if (!CertFileUtils.hasCertFile(this)) {
            CertUtils.setNeedCertDownload(this, true);
        }
        else {
            CertUtils.setNeedCertDownload(this, false);
        }
        new VersionChangeUtils(this).cleanCertAndOpenMain();
        // The pages are inflated and listed before the view pager gets its adapter, so the list
        // already holds all four views when the adapter is created.
        this.initPages();
        this.initViewPager();
    }
    
    private void initPages() {
        this.layoutInflater = this.getLayoutInflater();
        this.firstPage = this.layoutInflater.inflate(R.layout.view_guide_one, null);
        this.secondPage = this.layoutInflater.inflate(R.layout.view_guide_two, null);
        this.thirdPage = this.layoutInflater.inflate(R.layout.view_guide_three, null);
        this.lastPage = this.layoutInflater.inflate(R.layout.view_guide_four, null);
        ((ImageView)this.lastPage.findViewById(R.id.iv_guide_start)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The version is saved before any branch runs, so it is stored whichever screen
                // opens next.
                SplashPrefs.setGuidePageUpdate(GuideActivity.this.getApplicationContext(), AppUtils.getVersionCode(GuideActivity.this.getApplicationContext()));
                // Leaving the guide: bind the device first, otherwise open the main screen or the login screen
                if (ScanKeyStore.isFirstScan(MelteRaApplication.getAppContext(), false) || GuideActivity.this.isDemoLogin) {
                    // Both login records must report logged in; if either does not, the login
                    // screen opens instead of the main screen.
                    if (IDPUser.isLogin(MelteRaApplication.getAppContext()) && LoginPrefs.isLogin(MelteRaApplication.getAppContext())) {
                        GuideActivity.this.startActivity(new Intent(GuideActivity.this, IDPMainActivity.class));
                        GuideActivity.this.finish();
                        return;
                    }
                    AccountActivity.open(GuideActivity.this, AccountActivity.OpenType.Login, null);
                    GuideActivity.this.finish();
                    return;
                }
                else {
                    BindDeviceActivity.launch(GuideActivity.this);
                    GuideActivity.this.finish();
                }
            }
        });
        this.pageViews.add(this.firstPage);
        this.pageViews.add(this.secondPage);
        this.pageViews.add(this.thirdPage);
        this.pageViews.add(this.lastPage);
    }
    
    private void initViewPager() {
        this.viewPager = (ViewPager)this.findViewById(R.id.vp_guide);
        this.adapter = new GuidePagerAdapter(this);
        this.viewPager.setAdapter(this.adapter);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onDestroy() {
        // Swapping in an empty view detaches the inflated layout before the page references and
        // the list are dropped. The pager keeps its adapter until setAdapter(null) runs just
        // before super.onDestroy.
        this.setContentView(new View(this));
        this.layoutInflater = null;
        this.firstPage = null;
        this.secondPage = null;
        this.thirdPage = null;
        this.lastPage = null;
        this.pageViews.clear();
        this.pageViews = null;
        this.adapter = null;
        this.viewPager.setAdapter(null);
        super.onDestroy();
    }
}

/*
 * Base for the lock screens, built directly on AppCompatActivity: setContentView nests each layout
 * in the activity_base frame with its loading stub, and onResume and onPause report the screen to
 * the Umeng MobclickAgent analytics.
 */
package com.meltera.fnk.activity.base;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.meltera.fnk.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 可以显示 Loading 的 {@link Activity} 基类
 */
public class BaseSecurityLoadingActivity extends AppCompatActivity {
    ViewStub loadingStub;

    @Override
    public void setContentView(int layoutID) {

        super.setContentView(R.layout.activity_base);

        loadingStub = (ViewStub) findViewById(R.id.load_layout);
        View view = View.inflate(this, layoutID, null);

        FrameLayout contentLayout = (FrameLayout) this
                .findViewById(R.id.content_layout);
        contentLayout.addView(view);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each onResume report is paired with the onPause report below, which is how MobclickAgent
        // tracks page sessions.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Protected, unlike hideLoading, so only subclasses can show it; both are skipped while
     * finishing and do nothing before setContentView has set the stub.
     */
    protected void showLoading() {
        if (isFinishing()) {
            return;
        }
        if (loadingStub != null) {
            loadingStub.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (isFinishing()) {
            return;
        }
        if (loadingStub != null) {
            loadingStub.setVisibility(View.GONE);
        }
    }

}

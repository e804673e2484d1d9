/*
 * Shows the contact-us screen from the company info held by ScanKeyStore. onCreate binds the views
 * and fills the short name, full name and phone from scanData, with a fallback for each empty
 * value. It then sets up the top bar and loads the contact illustration through Glide.
 */
package com.meltera.fnk.activity.set;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.base.BaseActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.ScanData;
import com.meltera.fnk.view.MyNormalActionBar;

import com.bumptech.glide.Glide;
import unnamed.ScanKeyStore;

public class ContactActivity extends BaseActivity {

    @Bind(R.id.iv_contact)
    ImageView ivContact;
    @Bind(R.id.top_bar)
    MyNormalActionBar mTopBar;
    @Bind(R.id.img_company_logo)
    ImageView imgCompanyLogo;
    @Bind(R.id.tv_company_name)
    TextView tvCompanyName;
    @Bind(R.id.tv_company_long_name)
    TextView tvCompanyLongName;
    @Bind(R.id.tv_company_phone)
    TextView tvCompanyPhone;

    private ScanData scanData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        ButterKnife.bind(this);
        // scanData is dereferenced straight away, so the store must return an object here.
        scanData = ScanKeyStore.getScanCompanyInfo(MelteRaApplication.getAppContext());
        // TextUtils.isEmpty treats both null and an empty string as missing, so either one picks
        // the fallback.
        if (!TextUtils.isEmpty(scanData.enterpriseShortName)) {
            tvCompanyName.setText(scanData.enterpriseShortName);
        } else {
            tvCompanyName.setText(R.string.default_company);
        }
        if (!TextUtils.isEmpty(scanData.enterpriseFullName)) {
            // The full name is framed with dashes: for a full name ABC the label reads - ABC -.
            tvCompanyLongName.setText("- " + scanData.enterpriseFullName + " -");
        } else {
            tvCompanyLongName.setText(getString(R.string.company_long_name));
        }

        if (!TextUtils.isEmpty(scanData.enterprisePhone)) {
            tvCompanyPhone.setText(scanData.enterprisePhone);
        } else {
            // With no stored phone, a fixed number is shown instead.
            tvCompanyPhone.setText("010-55550100");
        }
        mTopBar.setVisibility(View.VISIBLE);

        mTopBar.setLeftDrawable(R.drawable.left_return_bg);
        mTopBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the back and search-cancel ids close the screen; other ids are ignored.
                switch (v.getId()) {
                    case R.id.back:
                    case R.id.main_nav_search_cancel: {
                        ContactActivity.this.finish();
                        break;
                    }

                    default:
                        break;
                }
            }
        });
        mTopBar.setTitleText(getString(R.string.contact_us));

        checkLockState();
    }

    /**
     * Loads the contact drawable as a bitmap into ivContact through Glide, and caches the source
     * data on disk.
     */
    private void checkLockState() {
        int resourcdId = R.drawable.ic_set_contact;
        Glide.with(this).load(resourcdId).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivContact);
    }
}

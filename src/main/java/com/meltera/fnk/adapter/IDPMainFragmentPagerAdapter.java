/*
 * Supplies three fixed fragment pages and their titles to a pager: position 0 is the company
 * people page, 1 is authentication and 2 is settings. Titles are read from string resources
 * through the stored context.
 */
package com.meltera.fnk.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.meltera.fnk.R;
import com.meltera.fnk.fragments.AuthenticationFragment;
import com.meltera.fnk.fragments.IDPCompanyFragmentTwo;
import com.meltera.fnk.fragments.SettingFragment;

public class IDPMainFragmentPagerAdapter extends FragmentPagerAdapter {
    private Context context;

    public IDPMainFragmentPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a position only when no fragment exists for it yet, so
        // each page is created once and then reused; positions outside 0 to 2 yield null.
        switch (position) {
            case 0:
                return new IDPCompanyFragmentTwo();
            case 1:
                return AuthenticationFragment.newInstance();
            case 2:
                return SettingFragment.newInstance();
        }
        return null;

    }

    @Override
    public int getCount() {
        // Must stay equal to the number of cases handled in getItem, or the pager would request a
        // position whose page is null.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.idp_company_fg_people);
            case 1:
                return context.getString(R.string.authetication);
            case 2:
                return context.getString(R.string.authetication);
        }
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}

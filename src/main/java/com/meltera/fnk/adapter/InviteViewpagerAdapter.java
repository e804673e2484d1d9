/*
 * Provides the two invite pages to a pager, QR code first and email second. The title array is
 * built once from string resources in the constructor, and its length sets the page count.
 */
package com.meltera.fnk.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.meltera.fnk.R;
import com.meltera.fnk.fragments.invite.EmailInviteFragment;
import com.meltera.fnk.fragments.invite.QrcodeInviteFragment;

public class InviteViewpagerAdapter extends FragmentPagerAdapter {
    private String[] titles;
    private Context context;

    public InviteViewpagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        titles = new String[]{context.getString(R.string.fk_invite_qrcode), context.getString(R.string.fk_invite_email)};
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new QrcodeInviteFragment();
            case 1:
                return new EmailInviteFragment();
        }
        return null;
    }

    @Override
    public int getCount() {
        // The two titles match the two cases in getItem, so adding a page means adding both a
        // title and a case.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}

/*
 * Supplies a pager with two invite pages, a QR code page at position 0 and an email page at
 * position 1, labelled from the titles array given to the constructor, whose length also sets the
 * page count.
 */
package com.meltera.fnk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.meltera.fnk.fragments.invite.EmailInviteFragment;
import com.meltera.fnk.fragments.invite.QrcodeInviteFragment;

public class MainViewpagerAdapter extends FragmentPagerAdapter {
    /**
     * Index i labels the page that getItem builds for position i.
     */
    private String[] titles;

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
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    protected MainViewpagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }
}

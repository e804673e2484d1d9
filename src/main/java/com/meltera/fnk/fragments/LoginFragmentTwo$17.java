/*
 * Runnable that drives the resend countdown on tv_getcode, using the fragment's modifyPwdState as
 * the seconds left. While the count is positive, each run keeps the view unclickable, shows the
 * label with the count, lowers the count by one, and re-posts deferredTask after 1000 ms. Once the
 * count is zero or less, it restores the enabled colour, the plain label and clickability.
 */
package com.meltera.fnk.fragments;

import com.meltera.fnk.R;

class LoginFragmentTwo$17 implements Runnable {
    final LoginFragmentTwo fragment;

    LoginFragmentTwo$17(LoginFragmentTwo fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        // Resend countdown, ticks once a second until it reaches zero
        if (this.fragment.modifyPwdState > 0)
        {
            this.fragment.tv_getcode.setClickable(false);
            this.fragment.tv_getcode.setTextColor(this.fragment.getResources().getColor(R.color.verify_code_counting));
            // With the count at 60, this shows the label followed by "(60)" and stores 59. At 1 it
            // shows "(1)" and stores 0, so the next run takes the restore path.
            this.fragment.tv_getcode.setText(this.fragment.getString(R.string.get_verify_code) + "(" + this.fragment.modifyPwdState + ")");
            this.fragment.modifyPwdState -= 1;
            this.fragment.tv_getcode.postDelayed(this.fragment.deferredTask, 1000L);
            return;
        }
        this.fragment.tv_getcode.setTextColor(this.fragment.getResources().getColor(R.color.verify_code_enabled));
        this.fragment.tv_getcode.setText(this.fragment.getString(R.string.get_verify_code));
        this.fragment.tv_getcode.setClickable(true);
    }
}

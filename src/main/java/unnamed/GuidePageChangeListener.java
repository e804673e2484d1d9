/*
 * Keeps the guide-point indicator in step with the ViewPager, disabling the previously current
 * point and enabling the point for the page under the scroll. The fragment's current-point index
 * is state shared with IDPCompanyFragmentTwo and is updated on each scroll callback.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.meltera.fnk.fragments.IDPCompanyFragmentTwo;

public class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
    final IDPCompanyFragmentTwo fragment;

    public GuidePageChangeListener(IDPCompanyFragmentTwo fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        if (fragment.llGuidePoints.getChildCount() > 0) {
            // Disabling comes before enabling, so when the old index equals i the point ends up
            // enabled.
            fragment.llGuidePoints.getChildAt(IDPCompanyFragmentTwo.getCurrentPoint(fragment)).setEnabled(false);
            fragment.llGuidePoints.getChildAt(i).setEnabled(true);
            IDPCompanyFragmentTwo.setCurrentPoint(fragment, i);
        }
    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}

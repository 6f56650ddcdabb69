package androidx.viewpager.widget;

import android.view.ViewGroup;

/**
 * Stand-in for AndroidX ViewPager's PagerAdapter (not served here): the pages of a ViewPager.
 */
public abstract class PagerAdapter {

    public abstract int getCount();

    /** Shows the page at position in container and returns it. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    public CharSequence getPageTitle(int position) {
        return null;
    }
}

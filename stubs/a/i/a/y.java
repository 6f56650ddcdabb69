package a.i.a;

import android.app.FragmentTransaction;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Stand-in for AndroidX's FragmentPagerAdapter (not served here): each page is a fragment, added
 * to the pager the first time it is shown and found again by its tag after that; the page shown
 * before is hidden.
 */
public abstract class y extends PagerAdapter {

    private final n fragmentManager;
    private g shown;

    public y(n fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract g getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String tag = "android:switcher:" + container.getId() + ":" + position;
        g fragment = (g) fragmentManager.manager.findFragmentByTag(tag);
        FragmentTransaction transaction = fragmentManager.manager.beginTransaction();
        if (fragment == null) {
            fragment = getItem(position);
            transaction.add(container.getId(), fragment, tag);
        } else {
            transaction.show(fragment);
        }
        if (shown != null && shown != fragment) {
            transaction.hide(shown);
        }
        shown = fragment;
        transaction.commitNow();
        return fragment;
    }
}

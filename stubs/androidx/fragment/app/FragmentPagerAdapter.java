package androidx.fragment.app;

import android.app.FragmentTransaction;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Stand-in for AndroidX's FragmentPagerAdapter (not served here): each page is a fragment, added
 * to the pager the first time it is shown and found again by its tag after that; the pager's other
 * pages are hidden.
 */
public abstract class FragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;

    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        android.app.FragmentManager manager = fragmentManager.manager;
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < getCount(); i++) {
            android.app.Fragment page = manager.findFragmentByTag(tag(container, i));
            if (page != null && i != position) {
                // Hides rather than detaches, unlike AndroidX, so hidden pages keep their views.
                transaction.hide(page);
            }
        }
        Fragment fragment = (Fragment) manager.findFragmentByTag(tag(container, position));
        if (fragment == null) {
            fragment = getItem(position);
            transaction.add(container.getId(), fragment, tag(container, position));
        } else {
            transaction.show(fragment);
        }
        // Commits at once, unlike AndroidX, which batches the work until finishUpdate.
        transaction.commitNow();
        return fragment;
    }

    private static String tag(ViewGroup container, int position) {
        return "android:switcher:" + container.getId() + ":" + position;
    }
}

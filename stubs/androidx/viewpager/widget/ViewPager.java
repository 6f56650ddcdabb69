package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for AndroidX ViewPager (not served here): shows one page of its adapter at a time.
 */
public class ViewPager extends FrameLayout {

    private PagerAdapter adapter;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(0);
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int item) {
        // Throws when no adapter is set, unlike ViewPager, which ignores the call.
        adapter.instantiateItem(this, item);
    }
}

package a.i.a;

import android.app.FragmentManager;

/**
 * Stand-in for AndroidX's FragmentManager (not served here): the activity's platform one.
 */
public class n {

    final FragmentManager manager;

    public n(FragmentManager manager) {
        this.manager = manager;
    }
}

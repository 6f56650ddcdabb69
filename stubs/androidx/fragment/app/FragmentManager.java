package androidx.fragment.app;

/**
 * Stand-in for AndroidX's FragmentManager (not served here): the activity's platform one.
 */
public class FragmentManager {

    final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }
}

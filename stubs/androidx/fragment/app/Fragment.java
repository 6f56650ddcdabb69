package androidx.fragment.app;

/**
 * Stand-in for AndroidX's Fragment (not served here): the platform Fragment.
 */
public class Fragment extends android.app.Fragment {
}

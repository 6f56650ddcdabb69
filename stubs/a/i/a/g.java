package a.i.a;

import android.app.Fragment;

/**
 * Stand-in for AndroidX's Fragment (not served here): the platform Fragment.
 */
public class g extends Fragment {
}

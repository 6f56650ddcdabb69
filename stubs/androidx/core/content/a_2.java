package androidx.core.content;

import android.content.Context;

/**
 * Stand-in for AndroidX Core's permission check (not served here): the platform's answer.
 */
public class a_2 {

    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}

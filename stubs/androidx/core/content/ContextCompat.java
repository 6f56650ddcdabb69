package androidx.core.content;

import android.content.Context;

/**
 * Stand-in for AndroidX Core's permission check (not served here): the platform's answer.
 */
public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}

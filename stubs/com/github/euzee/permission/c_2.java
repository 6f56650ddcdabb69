package com.github.euzee.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the euzee permission helper (not served here): asks the platform for the missing
 * permissions through a fragment of the activity, and tells the callback the answer.
 */
public class c_2 {

    public static void a(Context context, f callback, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.d();
            return;
        }
        Request request = new Request();
        request.callback = callback;
        ((Activity) context).getFragmentManager().beginTransaction().add(request, Request.TAG).commitNow();
        request.requestPermissions(missing.toArray(new String[0]), 1);
    }

    public static class Request extends Fragment {

        public static final String TAG = "permission";
        f callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commit();
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    callback.c();
                    return;
                }
            }
            callback.d();
        }
    }
}

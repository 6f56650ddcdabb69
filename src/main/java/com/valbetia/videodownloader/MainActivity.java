/*
 * Full-screen launcher screen whose two public handlers open the Facebook downloader and
 * InstaActivity. onCreate loads the banner and sets up AdHelper's interstitial. The back key is
 * intercepted to ask before quitting, with an option to rate the app.
 */
package com.valbetia.videodownloader;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.valbetia.videodownloader.ads.AdHelper;
import com.valbetia.videodownloader.insta.InstaActivity;
import com.valbetia.videodownloader.insta.util.AppRater;

public class MainActivity extends AppCompatActivity {

    /**
     * Public, with a single View parameter, so a layout onClick attribute can call it.
     */
    public void fbVideoDownloader(View view) {
        startActivity(new Intent(this, FBDownloaderActivity.class));
    }

    public void insta(View view) {
        startActivity(new Intent(this, InstaActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Before Android 8.0 the screen is locked to portrait; later versions keep whatever
        // orientation is otherwise set.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // requestWindowFeature must run before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        AdHelper.loadBanner(this);
        AdHelper.initInterstitial(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity does not finish by default; only
        // "Yes, Quit" closes it.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.app_name));
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setMessage("Are you sure you want to quit?");
            builder.setNeutralButton("Rate App", (dialog, id) -> AppRater.rateApp(this));
            builder.setNegativeButton("Yes, Quit", (dialog, id) -> finish());
            builder.setPositiveButton("Cancel", (dialog, id) -> dialog.dismiss());
            builder.show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}

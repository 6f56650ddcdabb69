/*
 * Hosts a WebView on the Facebook mobile site. Page scripts hand video links to JsBridge, which
 * asks the user and then calls downloadVideo to queue the file with the system DownloadManager
 * under an "Fb Video" folder. onCreate builds everything in a fixed order: toolbar, interstitial
 * and banner ads, a countdown timer, the storage permission request, and then the WebView with its
 * JavaScript bridge, page client, back-key handling, progress client and cookies. The static
 * interstitialAd and webView fields are shared with onBackPressed, the options menu and state
 * saving, so those rely on onCreate having run first.
 */
package com.valbetia.videodownloader;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.valbetia.videodownloader.ads.AdHelper;
import com.valbetia.videodownloader.insta.util.AppRater;

import java.io.File;
import java.io.IOException;
import java.util.EmptyStackException;

public class FBDownloaderActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate and used for the permission request and the failure toast.
     */
    Context context;
    /**
     * Static so the static loadInterstitial can reach it; each onCreate replaces it with a new
     * instance.
     */
    private static InterstitialAd interstitialAd;
    /**
     * Static browser view, also used by the menu's reload action and by the save and restore state
     * hooks.
     */
    static WebView webView;
    /**
     * Checked by checkStoragePermissions and requested in onCreate on API 23 and above; holds only
     * the external storage write permission.
     */
    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Written by PermissionCallback; onCreate reads it to choose between building the browser and
     * finishing.
     */
    boolean permissionGranted = true;
    /**
     * Instance field, so it is false on every new activity and onCreate takes the branch that
     * starts the timer.
     */
    private boolean timerStarted = false;

    ProgressBar progressBar;
    Toolbar toolbar;

    /**
     * Returns false as soon as any listed permission is not granted; with an empty array it
     * returns true.
     */
    private boolean checkStoragePermissions() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    /**
     * Requests an ad only when none is loading or loaded, so repeated calls do not stack requests;
     * interstitialAd must already be created.
     */
    private static void loadInterstitial() {
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = AdHelper.buildAdRequest();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * A loaded interstitial is shown instead of going back, and AdCloseCallback finishes the
     * activity when that ad closes; with no ad ready, normal back handling runs.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new AdCloseCallback(this));
        } else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fb_downloader_activity);

        context = this;

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The interstitialAd field created below is a separate instance owned by this class and
        // used only by loadInterstitial and onBackPressed.
        AdHelper.initActivityInterstitial(this);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial));
        loadInterstitial();

        AdHelper.loadBanner(this);

        // 60000 ms in total with a tick every 1000 ms, which gives 60 ticks.
        CountDownTimer timer = new DownloadTimer(this, 60000L, 1000L);

        if (timerStarted) {
            timer.cancel();
            timerStarted = false;
        } else {
            timer.start();
            timerStarted = true;
        }

        // Runtime permission requests exist only from Android 6.0; older versions go straight to
        // the browser setup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Missing permissions are passed to c_2.a together with a PermissionCallback bound to
            // this activity.
            if (!checkStoragePermissions())
                com.github.euzee.permission.c_2.a(context, new PermissionCallback(this), permissions);
        }
        // Chooses between building the browser and closing with a toast, based on the
        // permissionGranted flag as it stands at this moment.
        if (permissionGranted) {
            webView = findViewById(R.id.webView_web);
            progressBar = findViewById(R.id.load);
            // JavaScript must be on for the page scripts that call into JsBridge.
            webView.getSettings().setJavaScriptEnabled(true);
            // Exposed to page scripts as "FBDownloader" so they can hand over video links
            webView.addJavascriptInterface(new JsBridge(this), "FBDownloader");
            webView.setWebViewClient(new VideoWebViewClient(this));
            // On key-down, the back key steps back through WebView history; returning false when
            // there is no history lets the event reach onBackPressed.
            webView.setOnKeyListener((view, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) view;
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            });
            // Hides progressBar when a page reaches 100 percent and shows it while loading.
            webView.setWebChromeClient(new ProgressChromeClient(this));
            // Cookies are accepted and synced so the site's session cookies, such as a login, are
            // kept and written to storage.
            CookieSyncManager.createInstance(this);
            CookieManager.getInstance().setAcceptCookie(true);
            CookieSyncManager.getInstance().startSync();
            webView.loadUrl("https://m.facebook.com/");
        } else {
            Toast.makeText(context, "Don't have required permissions." ,Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    public void downloadVideo(String url, String fileName) {
        try {
            // Target folder is "Fb Video" at the root of external storage; FbVideoActivity finds
            // downloads by this text in their path.
            String directory = Environment.getExternalStorageDirectory() + File.separator + "Fb Video" + File.separator;
            if (!new File(directory).exists()) {
                new File(directory).mkdir();
            }
            File directoryFile = new File(directory);
            // ".mp4" is always appended, so fileName comes without an extension.
            File target = new File(directoryFile, fileName + ".mp4");
            // Canonical paths resolve ".." and links, so a name that escapes the folder is refused
            // before anything is queued; for example "a/../../b" resolves above the folder and
            // fails the prefix test.
            if (!target.getCanonicalPath().startsWith(directoryFile.getCanonicalPath() + File.separator)) {
                Toast.makeText(this, "Download Failed", Toast.LENGTH_SHORT).show();
                return;
            }
            // DownloadManager carries out the transfer in the background, so this method returns
            // as soon as the request is queued.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setDestinationUri(Uri.fromFile(target));
            // The notification is shown during the download and stays after it completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
            Toast.makeText(this, "Add to Download Queue", Toast.LENGTH_SHORT).show();
        } catch (EmptyStackException e) {
            Toast.makeText(this, "Download Failed", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, "Download Failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the Play Store app's publisher search, and falls back to the web store page when no
     * app handles market: links.
     */
    void openPublisherApps()
    {
        String publisherName = getResources().getString(R.string.publisher);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + publisherName)));
        }
        catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/search?q=pub:" + publisherName)));
        }
    }

    /**
     * setPackage limits the share to WhatsApp, so when it is not installed startActivity throws
     * and a toast is shown instead.
     */
    void shareApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.setPackage("com.whatsapp");
        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.shareData) + getPackageName());
        try {
            startActivity(shareIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reload and the saved-videos list are passed to AdHelper.showInterstitial as callbacks;
        // rating, more apps and share run at once.
        switch(item.getItemId())
        {
            case R.id.menu_reload:
                AdHelper.showInterstitial(() -> webView.reload());
                break;

            case R.id.menu_downloaded_files:
                AdHelper.showInterstitial(() -> startActivity(new Intent(this, FbVideoActivity.class)));
                break;

            case R.id.menu_rating:
                AppRater.rateApp(this);
                break;

            case R.id.menu_moreapp:
                openPublisherApps();
                break;

            case R.id.menu_share:
                shareApp();
                break;

        }
        // Every item also goes on to the superclass, whose return value is passed back.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs after onCreate has found webView, and restores its history and page from the bundle.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        webView.restoreState(savedInstanceState);
    }

    /**
     * Writes the WebView history into the same bundle that onRestoreInstanceState reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }
}

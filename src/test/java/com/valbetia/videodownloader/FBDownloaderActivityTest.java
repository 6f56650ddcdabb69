/*
 * Robolectric tests for FBDownloaderActivity, the WebView screen that browses the mobile site,
 * takes tapped videos through JsBridge and offers to watch or download them. Each test builds the
 * activity with start(), granting storage first unless the test is about refusal, then drives it
 * through shadows: the WebView's clients and key listener, the bridge on its own thread, the
 * dialogs it raises, the download manager and the options menu. Assertions read only what the
 * activity handed to the platform, such as loaded URLs, queued requests, started intents and
 * toasts.
 */
package com.valbetia.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.VideoView;

import com.github.euzee.permission.c_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FBDownloaderActivityTest {

    private static final String VIDEO = "https://video.example/v/clip.mp4";

    /**
     * Storage is granted before setup() because without it the freshly built activity holds a
     * permission request fragment, which deniedStorageClosesTheScreen then answers.
     */
    private FBDownloaderActivity start(boolean storageAllowed) {
        if (storageAllowed) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return Robolectric.buildActivity(FBDownloaderActivity.class).setup().get();
    }

    /**
     * Runs processVideo on a separate thread and joins it, then idles the main looper so whatever
     * the bridge posted there, such as the confirmation dialog, has run before the latest dialog
     * is read.
     */
    private static AlertDialog tapVideo(FBDownloaderActivity activity) throws InterruptedException {
        // The page calls the bridge on the WebView's own thread.
        Thread bridge = new Thread(() -> new JsBridge(activity).processVideo(VIDEO, "clip"));
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Clicks and then drains the main looper so the click's effects, started activities or toasts,
     * are in place for the next assertion.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void browserOpensFacebookWithTheVideoBridge() {
        FBDownloaderActivity activity = start(true);
        WebView webView = activity.findViewById(R.id.webView_web);
        ShadowWebView shadow = shadowOf(webView);
        // The first page is the mobile site root, and JavaScript plus the FBDownloader interface
        // are what let the injected script reach JsBridge.
        assertEquals("https://m.facebook.com/", shadow.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(shadow.getJavascriptInterface("FBDownloader") instanceof JsBridge);

        // Each loaded page gets the script that hands tapped inline videos to the bridge.
        shadow.getWebViewClient().onPageFinished(webView, "https://m.facebook.com/");
        assertTrue(shadow.getLastLoadedUrl().startsWith("javascript:"));
        assertTrue(shadow.getLastLoadedUrl().contains("inlineVideo"));
        assertTrue(shadow.getLastLoadedUrl().contains("FBDownloader.processVideo(store.src,store.videoID)"));

        // Progress under 100 keeps the load indicator visible and 100 hides it, so 40 then 100
        // checks both sides of that rule.
        shadow.getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.load).getVisibility());
        shadow.getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, activity.findViewById(R.id.load).getVisibility());

        // With canGoBack true, Back must step back in history, consume the key and leave the
        // activity open, while any other key is left unconsumed.
        shadow.setCanGoBack(true);
        // The platform WebView hands keys to its listener; Robolectric's does not, so it is called here.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(webView, "mListenerInfo"), "mOnKeyListener");
        assertFalse(keys.onKey(webView, KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        assertTrue(keys.onKey(webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deniedStorageClosesTheScreen() {
        FBDownloaderActivity activity = start(false);
        // The request fragment is looked up by its tag and handed a denied result directly, as the
        // system would deliver it; the activity must toast and finish.
        c_2.Request request = (c_2.Request) activity.getFragmentManager().findFragmentByTag(c_2.Request.TAG);
        request.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Don't have required permissions.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadQueuesTheVideoInTheFbVideoFolder() throws InterruptedException {
        FBDownloaderActivity activity = start(true);
        AlertDialog dialog = tapVideo(activity);
        assertEquals("Do you want to download this video?", shadowOf(dialog).getMessage().toString());
        // In this dialog NEUTRAL is the download choice and POSITIVE the watch choice, as
        // watchStreamsTheVideo shows.
        click(dialog, AlertDialog.BUTTON_NEUTRAL);

        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals(Uri.parse(VIDEO), shadowOf(request).getUri());
        // The video id passed to processVideo becomes the file name: "clip" is saved as Fb
        // Video/clip.mp4 on external storage.
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "Fb Video/clip.mp4")), shadowOf(request).getDestination());
        assertEquals("Add to Download Queue", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNameThatLeavesTheFolderIsNotDownloaded() {
        FBDownloaderActivity activity = start(true);
        // downloadVideo is called directly with an id holding "..", which would resolve to
        // clip.mp4 outside Fb Video; the activity must toast a failure and queue no request.
        activity.downloadVideo(VIDEO, "../clip");
        assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void watchStreamsTheVideo() throws InterruptedException {
        FBDownloaderActivity activity = start(true);
        click(tapVideo(activity), AlertDialog.BUTTON_POSITIVE);
        Intent watch = shadowOf(activity).getNextStartedActivity();
        // Watch starts FbVideoLive with the video URL in its intent; that same intent is replayed
        // into a new FbVideoLive to check what it streams.
        assertEquals(FbVideoLive.class.getName(), watch.getComponent().getClassName());

        FbVideoLive live = Robolectric.buildActivity(FbVideoLive.class, watch).setup().get();
        ShadowVideoView video = shadowOf((VideoView) live.findViewById(R.id.streaming_video));
        assertEquals(VIDEO, video.getVideoURIString());
        // The buffering dialog is up while the stream loads; the error below is delivered with a
        // null MediaPlayer, so this check holds only while the listener does not use that
        // argument.
        assertTrue(live.pDialog.isShowing());
        // A stream that cannot be played takes the buffering dialog away.
        video.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse(live.pDialog.isShowing());
    }

    @Test
    public void menuReloadsAndOpensTheDownloadsStoreAndShare() {
        FBDownloaderActivity activity = start(true);
        WebView webView = activity.findViewById(R.id.webView_web);
        // No interstitial ever loads, so Reload goes on at once.
        shadowOf(activity).clickMenuItem(R.id.menu_reload);
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        shadowOf(activity).clickMenuItem(R.id.menu_downloaded_files);
        assertEquals(FbVideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.menu_rating);
        // Rate and More apps both open market: URIs, the first built from this app's package name.
        assertEquals("market://details?id=com.valbetia.videodownloader", shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(activity).clickMenuItem(R.id.menu_moreapp);
        assertEquals("market://search?q=pub:Valbetia", shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(activity).clickMenuItem(R.id.menu_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        // Share is aimed at the com.whatsapp package and carries the listing link as its text.
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.valbetia.videodownloader"));
        // From here Robolectric resolves started intents and fails those no installed app handles;
        // no com.whatsapp app exists, so the second Share must toast instead of starting.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.menu_share);
        assertEquals("Whatsapp have not been installed.", ShadowToast.getTextOfLatestToast());
    }
}

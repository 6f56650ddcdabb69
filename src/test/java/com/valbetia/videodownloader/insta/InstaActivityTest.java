/*
 * Robolectric tests for InstaActivity, the screen that takes a pasted post link, reads the post
 * page's og meta tags through ScrapeCallback, downloads the media with ImageDownloadTask or
 * VideoDownloadTask and lists saved files in a Photos and a Videos tab. A local HttpServer started
 * in setUp stands in for the media host, serving the same seeded bytes on every path and 404 under
 * /missing, so downloads are real network reads. The tasks work off the main thread, so runUntil
 * pumps the main looper one task at a time until a condition holds, and the test then checks saved
 * bytes, notifications, tab contents and intents.
 */
package com.valbetia.videodownloader.insta;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.android.material.appbar.AppBarLayout;
import com.sun.net.httpserver.HttpServer;
import com.valbetia.videodownloader.R;
import com.valbetia.videodownloader.insta.downloader.ImageDownloadTask;
import com.valbetia.videodownloader.insta.downloader.VideoDownloadTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class InstaActivityTest {

    private static final String POST = "https://www.instagram.com/p/abc/";
    /**
     * Every download is compared byte for byte against this array; seeding Random with 1 keeps its
     * content the same on every run.
     */
    private final byte[] media = new byte[8192];
    private HttpServer server;
    private InstaActivity activity;
    /**
     * Root the download tasks save into, with Images and Videos subfolders as the assertions show.
     */
    private final File saved = new File(Environment.getExternalStorageDirectory(), "Video Downloader");

    @Before
    public void setUp() throws Exception {
        new java.util.Random(1).nextBytes(media);
        // The post's media: half at once, the rest after a pause long enough for a progress report.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The full length is declared before the body, so a reader of the response knows the
            // total size while the halves arrive.
            exchange.sendResponseHeaders(200, media.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(media, 0, media.length / 2);
                out.flush();
                Thread.sleep(1100);
                out.write(media, media.length / 2, media.length / 2);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        // The longer prefix wins, so any path under /missing answers 404 with no body (length -1)
        // instead of the media.
        server.createContext("/missing", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        // Granted before each start() so the activity need not ask; the test that needs a refusal
        // denies it again first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // stop(0) closes at once without waiting for exchanges still in flight.
        server.stop(0);
    }

    private InstaActivity start() {
        // Keeps the activity in the field, which the helpers below read.
        return activity = Robolectric.buildActivity(InstaActivity.class).setup().get();
    }

    private String served(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private void postPage(String meta) {
        // Feeds a made-up post page straight into ScrapeCallback.onSuccess with status 200 and no
        // headers, so no real page is fetched and only the given meta tags matter.
        new ScrapeCallback(activity).onSuccess(200, null, ("<html><head>" + meta + "</head></html>").getBytes());
    }

    private GridView tab(int position) {
        // Tab pages are the ViewPager's children by index, 0 for photos and 1 for videos, each a
        // GridView.
        return (GridView) ((ViewGroup) activity.findViewById(R.id.viewpager)).getChildAt(position);
    }

    private void selectTab(int position) {
        ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(position).performClick();
    }

    /**
     * Polls every 5 ms, running one main-looper task per round so the tasks' posted progress and
     * result callbacks get delivered, and fails after 10 seconds; the condition runs once per
     * round, so it may also record state, as the photo test does.
     */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); Thread.sleep(5)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private Notification onlyNotification() {
        // Exactly one means the completed notification replaced the progress one under the same id
        // instead of being added beside it.
        assertEquals(1, notifications().size());
        return notifications().get(0);
    }

    private void paste(String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Sets the clipboard and taps the button, which pastes while the input is empty.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", text));
        activity.downloadFab.performClick();
    }

    private Intent tapAndChoose(GridView grid, int position, int option) {
        // Builds the cell's view from the adapter and taps it, expects a two-item sheet of Preview
        // and Share, picks option 0 or 1 and returns the activity that choice started.
        grid.getAdapter().getView(position, null, grid).performClick();
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[]{"Preview", "Share"}, shadowOf(sheet).getItems());
        shadowOf(sheet).clickOnItem(option);
        return shadowOf(activity).getNextStartedActivity();
    }

    private File savedFile(String path, long modified) throws Exception {
        File file = new File(saved, path);
        file.getParentFile().mkdirs();
        // Every file holds the same media bytes; setLastModified alone decides the list order,
        // larger meaning newer.
        Files.write(file.toPath(), media);
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void pasteButtonTakesOnlyPostLinksAndNeedsANetworkToDownload() {
        start();
        // With nothing on the clipboard the button neither fills the input nor toasts.
        activity.downloadFab.performClick();
        assertEquals("", activity.urlInput.getText().toString());
        assertNull(ShadowToast.getLatestToast());

        // A /p/ link on another host is refused with a toast and the input stays empty.
        paste("https://example.com/p/abc/");
        assertEquals("Invalid Url", ShadowToast.getTextOfLatestToast());
        assertEquals("", activity.urlInput.getText().toString());

        paste(POST);
        assertEquals(POST, activity.urlInput.getText().toString());
        // Once the input holds a link the icon switches from paste to download, and clearing the
        // input switches it back.
        assertEquals(R.drawable.ic_file_download_white_24dp, shadowOf(activity.downloadFab.getDrawable()).getCreatedFromResId());

        // A null active network is what isNetworkAvailable treats as offline, so the download is
        // refused.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.downloadFab.performClick();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());

        // A link without a scheme is refused even though host and path match, and with the network
        // still off this shows the link is checked before the network.
        activity.urlInput.setText("instagram.com/p/abc/");
        activity.downloadFab.performClick();
        assertEquals("Invalid Url", ShadowToast.getTextOfLatestToast());

        activity.urlInput.setText("");
        assertEquals(R.drawable.ic_content_paste_white_24dp, shadowOf(activity.downloadFab.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void screenShowsItsButtonFadesWithTheBarAndExplains() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start();
        // Starting without storage makes the activity request it with code 123; the denial is then
        // delivered by hand.
        assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(123, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("You need to allow this App access to External Storage !", ShadowToast.getTextOfLatestToast());

        // The button starts invisible and appears after less than 200 ms of looper time.
        assertEquals(View.INVISIBLE, activity.downloadFab.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, activity.downloadFab.getVisibility());

        AppBarLayout bar = activity.findViewById(R.id.app_bar);
        // Moving the bar up by half its scroll range must fade the input and button to about half
        // opacity, so alpha follows how far the bar is collapsed.
        bar.offsetTopAndBottom(-bar.getTotalScrollRange() / 2);
        assertEquals(0.5f, activity.urlInput.getAlpha(), 0.02f);
        assertEquals(0.5f, activity.downloadFab.getAlpha(), 0.02f);

        shadowOf(activity).clickMenuItem(R.id.tutorial);
        String steps = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The tutorial dialog holds five numbered lines.
        assertEquals(5, steps.split("\n").length);
        assertTrue(steps.startsWith("1. In Instagram, open the post and tap Copy Link."));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void photoPostIsSavedWithProgressThenListedInPhotos() throws Exception {
        start();
        assertEquals(0, tab(0).getCount());
        // The link ends in pic_n.jpg with a query, and the saved name drops the query:
        // Images/pic_n.jpg.
        postPage("<meta property=\"og:image\" content=\"" + served("/media/pic_n.jpg?x=1") + "\">");
        // A one-element array lets the lambda keep the highest progress any notification showed
        // while the download ran.
        int[] progress = {0};
        runUntil(() -> {
            for (Notification notification : notifications()) {
                progress[0] = Math.max(progress[0], notification.extras.getInt(Notification.EXTRA_PROGRESS));
            }
            return tab(0).getCount() == 1;
        });
        File photo = new File(saved, "Images/pic_n.jpg");
        assertArrayEquals(media, Files.readAllBytes(photo.toPath()));
        // Above 0 proves at least one determinate progress report came between the two halves the
        // server sends.
        assertTrue(progress[0] > 0);

        Notification done = onlyNotification();
        assertEquals("Download completed", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(done.contentIntent).getSavedIntent();
        // The completed notification opens the file through the app's FileProvider authority with
        // read permission, and the uri's path is the file's absolute path.
        assertEquals("com.valbetia.videodownloader.provider", open.getData().getAuthority());
        assertEquals(photo.getAbsolutePath(), open.getData().getPath());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void videoPostWinsOverItsImageAndIsListedInVideos() throws Exception {
        start();
        selectTab(1);
        // With both og:image and og:video:secure_url present only the video is fetched, so no
        // Images folder is ever made.
        postPage("<meta property=\"og:image\" content=\"" + served("/media/cover.jpg") + "\">"
                + "<meta property=\"og:video:secure_url\" content=\"" + served("/media/clip_n.mp4?x=1") + "\">");
        runUntil(() -> tab(1).getCount() == 1);
        File video = new File(saved, "Videos/clip_n.mp4");
        assertArrayEquals(media, Files.readAllBytes(video.toPath()));
        assertFalse(new File(saved, "Images").exists());

        Notification done = onlyNotification();
        assertEquals("Download completed", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals("video/*", open.getType());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // A saved post clears the input, while failed posts leave it, as the next test checks.
        assertEquals("", activity.urlInput.getText().toString());
    }

    @Test
    public void postsThatCannotBeSavedAreReportedAsFailed() throws Exception {
        start();
        activity.urlInput.setText(POST);
        // A page without the image tag, then links that are no .jpg or .mp4 and are not found.
        postPage("");
        postPage("<meta property=\"og:image\" content=\"" + served("/missing/pic.png") + "\">");
        postPage("<meta property=\"og:video:secure_url\" content=\"" + served("/missing/clip") + "\">");
        // One failure toast per postPage: no image tag, a .png link and a link with no extension,
        // both also answering 404.
        runUntil(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
        // No notification is left, so these failures either post none or take theirs away.
        assertTrue(notifications().isEmpty());
        assertEquals(POST, activity.urlInput.getText().toString());
    }

    @Test
    public void tasksStartedWithoutAnActivityStillSaveAndNotify() throws Exception {
        start();
        Context context = RuntimeEnvironment.getApplication();
        // The context is the application and the listener is null, so the tasks must save and
        // notify without a screen to call back; ids 1 and 2 keep their notifications apart.
        new ImageDownloadTask("pic.jpg", 1, context, null).execute(served("/media/pic.jpg"));
        new VideoDownloadTask("clip.mp4", 2, context, null).execute(served("/media/clip.mp4"));
        // String.valueOf turns a still missing text into "null", so a notification without text
        // simply fails the match instead of throwing.
        runUntil(() -> notifications().size() == 2 && notifications().stream().allMatch(
                notification -> "Download completed".equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))));
        assertArrayEquals(media, Files.readAllBytes(new File(saved, "Images/pic.jpg").toPath()));
        assertArrayEquals(media, Files.readAllBytes(new File(saved, "Videos/clip.mp4").toPath()));
    }

    @Test
    public void photosTabListsNewestFirstWithPreviewAndShare() throws Exception {
        // Modified times of 1,000,000 and 2,000,000 ms put new.jpg first in the grid.
        savedFile("Images/old.jpg", 1_000_000);
        File newest = savedFile("Images/new.jpg", 2_000_000);
        start();
        assertEquals(2, tab(0).getCount());

        Intent preview = tapAndChoose(tab(0), 0, 0);
        assertEquals(Intent.ACTION_VIEW, preview.getAction());
        assertEquals("image/*", preview.getType());
        assertEquals(newest.getAbsolutePath(), preview.getData().getPath());
        assertTrue((preview.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Position 1 is old.jpg; Share wraps the send intent in a chooser, so the real intent is
        // read from EXTRA_INTENT.
        Intent share = tapAndChoose(tab(0), 1, 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath().endsWith("/Images/old.jpg"));
    }

    @Test
    public void videosTabListsTheSavedVideosWithPreviewAndShare() throws Exception {
        File video = savedFile("Videos/clip.mp4", 1_000_000);
        start();
        selectTab(1);
        assertEquals(1, tab(1).getCount());

        Intent preview = tapAndChoose(tab(1), 0, 0);
        assertEquals("video/*", preview.getType());
        assertEquals(video.getAbsolutePath(), preview.getData().getPath());
        Intent share = tapAndChoose(tab(1), 0, 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
    }

    @Test
    public void finishedPhotosRefreshPhotosFromAnyTabAndVideosOnlyTheirOwnTab() throws Exception {
        // refreshPhotos reloads the Photos tab even while Videos is selected, but refreshVideos is
        // ignored while Photos is selected and takes effect once Videos is.
        start();
        selectTab(1);
        savedFile("Images/pic.jpg", 1_000_000);
        activity.refreshPhotos();
        assertEquals(1, tab(0).getCount());

        selectTab(0);
        savedFile("Videos/clip.mp4", 1_000_000);
        activity.refreshVideos();
        assertEquals(0, tab(1).getCount());
        selectTab(1);
        activity.refreshVideos();
        assertEquals(1, tab(1).getCount());
    }
}

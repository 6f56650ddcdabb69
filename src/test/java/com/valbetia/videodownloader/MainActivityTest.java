/*
 * Robolectric tests for MainActivity, the home screen, built anew for each test as a field. They
 * find the two downloader buttons by their place in the layout, open the quit dialog with Back and
 * use its buttons: quitting finishes the activity, and rating opens the store listing or, when no
 * store app can take it, the web listing.
 */
package com.valbetia.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;

import com.valbetia.videodownloader.insta.InstaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void homeScreenEntriesOpenBothDownloaders() {
        // Buttons are found by position: the first child of adView's parent holds the entries,
        // with the downloaders at indexes 1 and 2, so reordering that layout breaks this test.
        ViewGroup entries = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.adView).getParent()).getChildAt(0);
        Button facebook = (Button) entries.getChildAt(1);
        Button instagram = (Button) entries.getChildAt(2);
        assertEquals("Facebook Video Downloader", facebook.getText().toString());

        facebook.performClick();
        assertEquals(FBDownloaderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        instagram.performClick();
        assertEquals(InstaActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksBeforeQuitting() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to quit?", shadowOf(dialog).getMessage().toString());
        // POSITIVE is labelled Cancel in this dialog, so quitting is the NEGATIVE button and
        // rating the NEUTRAL one.
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateAppOpensThisAppsStorePageOrTheWebPageWithoutAStore() throws Exception {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.valbetia.videodownloader", store.getDataString());

        // From here startActivity throws ActivityNotFoundException for intents nothing resolves,
        // so the market: intent fails and AppRater's fallback runs.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("browser", "browser.Main");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        // A fake browser accepting https VIEW intents is registered so the fallback can start;
        // without it the fallback would throw as well.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://play.google.com/store/apps/details?id=com.valbetia.videodownloader",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}

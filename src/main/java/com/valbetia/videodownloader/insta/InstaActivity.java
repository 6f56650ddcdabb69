/*
 * Screen where the user pastes an Instagram post link, fetches that page and starts a download of
 * the image or video it points to, with banner and interstitial ads around it. onCreate wires the
 * views. The floating button either fills the url field from the clipboard or, once a post link is
 * in the field, calls fetchPage, whose ScrapeCallback parses the page into document and starts the
 * download task. UrlTextWatcher swaps the button icon as the field changes. refreshPhotos and
 * refreshVideos reload the matching tab and clear the field. The static interstitialAd is created
 * in onCreate, which must run before loadInterstitial or onBackPressed use it.
 */
package com.valbetia.videodownloader.insta;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.loopj.android.http.AsyncHttpClient;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.valbetia.videodownloader.R;
import com.valbetia.videodownloader.ads.AdHelper;
import com.valbetia.videodownloader.insta.fragments.PhotosFragment;
import com.valbetia.videodownloader.insta.fragments.VideosFragment;
import com.valbetia.videodownloader.insta.listeners.ResetListener;
import com.valbetia.videodownloader.insta.listeners.UrlFetchListener;
import com.valbetia.videodownloader.insta.utils.NetworkUtils;

import org.jsoup.nodes.Document;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class InstaActivity extends AppCompatActivity implements UrlFetchListener, ResetListener {

    /**
     * Static, so every instance of this screen shares it. Each onCreate replaces it with an ad
     * bound to the new activity and starts loading it.
     */
    private static InterstitialAd interstitialAd;
    private AdView bannerAdView;
    private TabPagerAdapter pagerAdapter;
    /**
     * Last clipboard text accepted as a post link; written only in the button's paste branch.
     */
    private String urlText = "";
    /**
     * Package-visible because UrlTextWatcher reads this field and swaps the icon of downloadFab.
     */
    EditText urlInput;
    /**
     * Parsed page of the last fetch, written by ScrapeCallback; null until a fetch succeeds.
     */
    Document document = null;
    FloatingActionButton downloadFab;
    private TabLayout tabLayout;
    private ClipboardManager clipboardManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Below API 26 the screen is locked to portrait; on newer versions the orientation is left
        // unchanged here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_insta);

        // The ad must exist before loadInterstitial, which dereferences it without a null check.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial));
        loadInterstitial();

        ViewPager contentPager = findViewById(R.id.viewpager);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        tabLayout = findViewById(R.id.tabs);
        Toolbar toolbar = findViewById(R.id.toolbar);
        urlInput = findViewById(R.id.edit_url);
        downloadFab = findViewById(R.id.fab);
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        bannerAdView = findViewById(R.id.adView);
        AppBarLayout appBarLayout = findViewById(R.id.app_bar);

        // Tab order matters: refreshPhotos looks up position 0 and refreshVideos position 1, so
        // these two calls fix which fragment each index means.
        pagerAdapter.addFragment(new PhotosFragment(), "Photos");
        pagerAdapter.addFragment(new VideosFragment(), "Videos");
        contentPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(contentPager);

        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);


        // The button stays hidden until the delayed show(true) call, 200 ms later.
        downloadFab.setVisibility(View.INVISIBLE);
        // The banner gets a plain request, unlike the interstitials, which use
        // AdHelper.buildAdRequest.
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);
        urlInput.setFocusable(false);
        urlInput.setFocusableInTouchMode(true);
        urlInput.setHint("Paste Url Here");

        // A blank, disabled title keeps the collapsing layout from drawing a title over the url
        // field.
        collapsingToolbarLayout.setTitle(" ");
        collapsingToolbarLayout.setTitleEnabled(false);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_launcher_without_color);
        // The navigation icon goes through onBackPressed, so it may show the interstitial before
        // leaving.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        // AdHelper keeps its own interstitial for this activity, loaded apart from interstitialAd
        // above.
        AdHelper.initActivityInterstitial(this);


         // Posted to the button's message queue, so show runs later on the main thread.
         downloadFab.postDelayed(
                () -> downloadFab.show(true),
                200);

        // Fade the url field and the button out while the app bar collapses
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout1, verticalOffset) -> {
            int maxScroll = appBarLayout1.getTotalScrollRange();
            // Fraction of the collapse. With a scroll range of 200 px and an offset of -50,
            // percentage is 0.25 and both views get alpha 0.75; at an offset of -200 they reach
            // alpha 0.
            float percentage = (float) Math.abs(verticalOffset) / maxScroll;
            // Offsets past the scroll range are skipped, so alpha does not drop below 0.
            if (Math.abs(verticalOffset) <= maxScroll) {
                urlInput.setAlpha(1 - percentage);
                downloadFab.setAlpha(1 - percentage);
            }
        });

        // The field picks the button's role: an empty field means paste from the clipboard, a post
        // link means fetch it.
        downloadFab.setOnClickListener(v -> {
            if (urlInput.getText().toString().isEmpty()) {
                // No clip, a missing description or a non-plain-text clip ends the tap silently,
                // with no toast.
                if (!clipboardManager.hasPrimaryClip()) {
                    return;
                }
                ClipData clip = clipboardManager.getPrimaryClip();
                ClipDescription description = clipboardManager.getPrimaryClipDescription();
                if (clip == null || description == null) {
                    return;
                }

                if (!description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    return;
                }

                // Only the first clip item is checked. It must begin with the post prefix, so
                // links of any other shape get the invalid toast.
                if (clip.getItemAt(0).getText().toString().startsWith("https://www.instagram.com/p/")) {
                    // Clearing first means the watcher sees an empty field before the new text
                    // arrives, and then ends on the download icon.
                    urlInput.setText(null);
                    urlText = clip.getItemAt(0).getText().toString();
                    urlInput.setText(urlText);
                } else {
                    Toast.makeText(this, "Invalid Url", Toast.LENGTH_SHORT).show();
                }
            } else if (!urlInput.getText().toString().isEmpty() && urlInput.getText().toString().startsWith("https://www.instagram.com/p/")) {
                // The page is fetched only with a network; otherwise the user gets a toast and
                // nothing is requested.
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    fetchPage(urlInput.getText().toString());
                }else {
                    Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Reached when the field holds text that is not a post link.
                Toast.makeText(this, "Invalid Url", Toast.LENGTH_SHORT).show();
            }
        });

        // From here on every edit of the field swaps the button icon, including the setText calls
        // in the paste branch and in the refresh methods.
        urlInput.addTextChangedListener(new UrlTextWatcher(this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 on, storage write access is a runtime permission. Code 123 ties the
            // answer to onRequestPermissionsResult.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
            }
        }
    }

    /**
     * Starts an asynchronous GET with a new client for each fetch. ScrapeCallback handles the
     * response and picks the image or video to download.
     */
    private void fetchPage(String url) {
        new AsyncHttpClient().get(url, new ScrapeCallback(this));
    }

    @Override
    public void onPause() {
        // The banner is paused, resumed and destroyed along with the activity.
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (bannerAdView != null) {
            bannerAdView.resume();
        }
        // Repeats the focus setup from onCreate each time the screen comes back to the foreground.
        urlInput.setFocusable(false);
        urlInput.setFocusableInTouchMode(true);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void refreshVideos() {
        // The videos tab is refreshed only while it is the selected tab; in any case the field and
        // button are reset.
        if (tabLayout.getSelectedTabPosition() == 1) {
            // May be null when the fragment was never instantiated or has been collected.
            VideosFragment videosFragment = (VideosFragment) pagerAdapter.getCachedFragment(tabLayout.getSelectedTabPosition());
            if (videosFragment != null) {
                videosFragment.refresh();
            }
        }
        // Clearing the text fires UrlTextWatcher. The icon set at the end runs last, so ic_paste,
        // not the watcher's paste icon, is what stays.
        urlInput.setText("");
        urlInput.setHint("Paste Url Here");
        urlInput.setFocusable(false);
        urlInput.setFocusableInTouchMode(true);
        downloadFab.setImageResource(R.drawable.ic_paste);
    }

    @Override
    public void refreshPhotos() {
        // Looks up position 0 whatever tab is selected, so the photos tab refreshes whenever its
        // fragment exists.
        PhotosFragment photosFragment = (PhotosFragment) pagerAdapter.getCachedFragment(0);
        if (photosFragment != null) {
            photosFragment.refresh();
        }
        urlInput.setText("");
        urlInput.setHint("Paste Url Here");
        urlInput.setFocusable(false);
        urlInput.setFocusableInTouchMode(true);
        downloadFab.setImageResource(R.drawable.ic_paste);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.insta_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.tutorial) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Each HTML string is rendered, then turned to plain text by the concatenation, which
            // calls toString and drops the styling. The five texts are joined with newlines.
            String message = Html.fromHtml(getString(R.string.slide_1_description)) + "\n" +
                    Html.fromHtml(getString(R.string.slide_2_description)) + "\n" +
                    Html.fromHtml(getString(R.string.slide_3_description)) + "\n" +
                    Html.fromHtml((getString(R.string.slide_4_description))) + "\n" +
                    Html.fromHtml(getString(R.string.slide_5_description));
            builder.setMessage(message);
            // OK only dismisses the dialog.
            builder.setNegativeButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
            builder.show();
            return true;
        }

        // Items other than the tutorial get the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Issues a request only when no ad is loading or loaded.
     */
    private static void loadInterstitial() {
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            // Uses AdHelper's request, so this ad has the same request settings as AdHelper's
            // interstitials.
            AdRequest interstitialAdRequest = AdHelper.buildAdRequest();
            interstitialAd.loadAd(interstitialAdRequest);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 123) {
            // An empty result, as from a cancelled request, shows nothing. Only a denial of the
            // one requested permission shows the toast.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "You need to allow this App access to External Storage !", Toast.LENGTH_LONG).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // When an ad is loaded, back shows it and FinishOnAdClosed later ends the activity.
        // Otherwise back behaves normally.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            // setAdListener replaces the listener the ad held, so on close only the finish
            // callback runs.
            interstitialAd.setAdListener(new FinishOnAdClosed(this));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Supplies the tab fragments in the order they were added and records which instance is
     * actually attached at each position.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        /**
         * Weak references to the instances returned by instantiateItem. They don't keep fragments
         * alive, so a lookup can find nothing.
         */
        private final SparseArray<WeakReference<Fragment>> fragmentRefs = new SparseArray<>();
        /**
         * fragments and titles are parallel lists: index i holds the fragment and the tab label
         * for position i.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();


        TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Returns null when the position was never instantiated or its fragment has been
         * collected.
         */
        Fragment getCachedFragment(int position) {
            WeakReference<Fragment> reference = fragmentRefs.get(position);
            if (reference != null) {
                return reference.get();
            }
            return null;
        }

        /**
         * Called in onCreate before setAdapter. Adding later would change getCount without telling
         * the pager.
         */
        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter may return a fragment that the FragmentManager restored instead
            // of the one from getItem, so the reference records the instance actually shown.
            Fragment f = (Fragment) super.instantiateItem(container, position);
            fragmentRefs.put(position, new WeakReference<>(f));
            return f;
        }
    }


}

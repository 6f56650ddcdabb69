/*
 * Hooks the WebView's page callbacks so the script in VIDEO_SCRIPT is run as a javascript: URL
 * after every finished page and every resource load. The click handler it installs calls the
 * FBDownloader object, so that name must already be added to the WebView as a JavaScript interface
 * before pages load, or taps do nothing useful.
 */
package com.valbetia.videodownloader;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Makes each inline video of the page hand its link to the "FBDownloader" bridge when tapped.
 * m.facebook.com marks those videos with a data-sigil holding "inlineVideo" and keeps the link and
 * id in their data-store JSON. Each element is wired once, and the script runs again as the page
 * loads more of itself.
 */
class VideoWebViewClient extends WebViewClient {

    static final String VIDEO_SCRIPT = "javascript:(function(){"
            + "var videos=document.querySelectorAll('[data-sigil*=\"inlineVideo\"]:not([data-fbd])');"
            + "for(var i=0;i<videos.length;i++){"
            + "videos[i].setAttribute('data-fbd','1');"
            + "videos[i].addEventListener('click',function(){"
            + "var store=JSON.parse(this.getAttribute('data-store'));"
            + "FBDownloader.processVideo(store.src,store.videoID);});}})()";

    final FBDownloaderActivity activity;

    VideoWebViewClient(FBDownloaderActivity fbDownloaderActivity) {
        activity = fbDownloaderActivity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        view.loadUrl(VIDEO_SCRIPT);
        super.onPageFinished(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        // Fires once per fetched resource, so the script repeats many times on one page; the
        // :not([data-fbd]) filter keeps those repeats from stacking a second listener on an
        // element.
        view.loadUrl(VIDEO_SCRIPT);
        super.onLoadResource(view, url);
    }
}

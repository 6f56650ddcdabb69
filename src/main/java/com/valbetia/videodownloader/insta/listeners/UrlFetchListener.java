/*
 * Single callback a finished photo download uses to have the saved photos shown again.
 */
package com.valbetia.videodownloader.insta.listeners;

/**
 * Told by ImageDownloadTask when a photo has been saved.
 */
public interface UrlFetchListener {

    void refreshPhotos();
}

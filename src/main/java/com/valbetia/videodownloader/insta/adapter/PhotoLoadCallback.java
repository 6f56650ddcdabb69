package com.valbetia.videodownloader.insta.adapter;

import com.squareup.picasso.Callback;

/**
 * Runs the holder's scale-in animation once its image has loaded; onError() does nothing.
 */
class PhotoLoadCallback implements Callback {
  final PhotoAdapter adapter;
  final PhotoAdapter.PhotoHolder holder;

  PhotoLoadCallback(PhotoAdapter adapter, PhotoAdapter.PhotoHolder holder) {
    this.adapter = adapter;
    this.holder = holder;
  }

  @Override public void onSuccess() {
    adapter.animateIn(holder);
  }

  @Override public void onError() {
    // No op.
  }
}

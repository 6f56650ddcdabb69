package com.valbetia.videodownloader.insta.adapter;

import b.d.a.l;

/**
 * Runs the holder's scale-in animation once its image has loaded; a() does nothing.
 */
class PhotoLoadCallback implements l {
  final PhotoAdapter adapter;
  final PhotoAdapter.PhotoHolder holder;

  PhotoLoadCallback(PhotoAdapter adapter, PhotoAdapter.PhotoHolder holder) {
    this.adapter = adapter;
    this.holder = holder;
  }

  @Override public void onSuccess() {
    adapter.animateIn(holder);
  }

  @Override public void a() {
    // No op.
  }
}

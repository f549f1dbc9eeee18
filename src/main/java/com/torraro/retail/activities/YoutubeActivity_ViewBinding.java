/*
 * Sets YoutubeActivity.mYouTubeView from the youtube_view id in the source view and clears it on
 * unbind. A second unbind throws IllegalStateException because the target is already null.
 */
package com.torraro.retail.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.youtube.player.YouTubePlayerView;
import com.owner.torraro.R;

public class YoutubeActivity_ViewBinding implements Unbinder {
  private YoutubeActivity target;

  public YoutubeActivity_ViewBinding(YoutubeActivity target, View source) {
    this.target = target;

    target.mYouTubeView = Utils.findRequiredViewAsType(source, R.id.youtube_view, "field 'mYouTubeView'", YouTubePlayerView.class);
  }

  @Override
  public void unbind() {
    YoutubeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mYouTubeView = null;
  }
}

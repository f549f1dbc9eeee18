/*
 * Pages through news items and shows each one as an inline video player, a tappable YouTube
 * thumbnail or a zoomable image. The isOffline flag switches each kind to files in local storage.
 * setList replaces the items and refreshes the pager, and there are no pages until it is called.
 * instantiateItem picks the branch from the item's isVimeo and isVideo flags and from isOffline.
 * initVideoView starts playback and adds playback controls once the video size is known. The
 * context must be an Activity for the video branches, which cast it.
 */
package com.torraro.retail.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.torraro.retail.activities.YoutubeActivity;
import com.torraro.retail.models.NewsMessageViewPagerModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.FullImageDialog;
import com.torraro.retail.utils.ImageStorage;
import com.torraro.retail.utils.Log;
import com.torraro.retail.view.TouchImageView;
import com.bumptech.glide.Glide;
import com.owner.torraro.R;

import java.util.ArrayList;
import java.util.List;

public class NewsMessageViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<NewsMessageViewPagerModel> list;
    /**
     * Read as each page is built, so it must be set before setList or a refresh for pages to use
     * local files.
     */
    public boolean isOffline;

    public NewsMessageViewPagerAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Stays zero until setList supplies a list, so the pager does not call instantiateItem
        // while list is null.
        return list != null ? list.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The cast assumes the page layout's root is a RelativeLayout, which instantiateItem
        // returns as the key.
        return view == ((RelativeLayout) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        boolean isVimeo;
        View view = mLayoutInflater.inflate(R.layout.item_news_pager, container, false);
        TouchImageView touchImageView = view.findViewById(R.id.iv_item);
        VideoView mp4VideoView = view.findViewById(R.id.vvMp4);
        TextView tvNoNetwork = view.findViewById(R.id.tv_no_network_connection);
        ImageView ivPlayButton = view.findViewById(R.id.iv_play_button);
        // A null item keeps the layout's default visibility and loads nothing.
        if (list.get(position) != null) {
            isVimeo = list.get(position).isVimeo;
            // isVimeo takes priority over isVideo: such an item plays inline, from its URL online
            // or from a stored .mp4 file offline.
            if (isVimeo) {
                if (!isOffline) {
                    mp4VideoView.setVisibility(VideoView.VISIBLE);
                    String urlStr = list.get(position).url.trim();
                    initVideoView((Activity) mContext, mp4VideoView, urlStr);
                    ivPlayButton.setVisibility(View.GONE);
                    touchImageView.setVisibility(View.GONE);
                    Log.d("Khoa", "list.get(position): " + list.get(position));
                } else {
                    mp4VideoView.setVisibility(VideoView.VISIBLE);
                    // Offline, the item's url plus ".mp4" names the stored file; for example, a
                    // url "abc" maps to the local path for "abc.mp4".
                    String path = ImageStorage.localImagePath(list.get(position).url.trim() + ".mp4");
                    initVideoView((Activity) mContext, mp4VideoView, path);
                    ivPlayButton.setVisibility(View.GONE);
                    touchImageView.setVisibility(View.GONE);
                }
            } else { // Others is Video YoutubeVideo
                if (list.get(position).isVideo) {
                    if (!isOffline) {
                        mp4VideoView.setVisibility(VideoView.GONE);
                        tvNoNetwork.setVisibility(View.GONE);
                        touchImageView.setVisibility(View.VISIBLE);
                        // Online, the url field holds a YouTube video id. The thumbnail address is
                        // built from that id, and a tap opens YoutubeActivity with the same id
                        // under the "videoid" extra.
                        String urlStr = "http://img.youtube.com/vi/" + list.get(position).url.trim() + "/0.jpg"; //thumbnail url of the YouTube video
                        Glide.with(mContext)
                                .load(urlStr).fitCenter()
                                .into(touchImageView);

                        ivPlayButton.setVisibility(View.VISIBLE);
                        touchImageView.setOnClickListener(v -> {
                            Intent intent = new Intent(mContext, YoutubeActivity.class);
                            intent.putExtra("videoid", list.get(position).url.trim());
                            mContext.startActivity(intent);
                        });
                    } else {
                        mp4VideoView.setVisibility(VideoView.VISIBLE);
                        // Offline YouTube items play the stored ".3gp" copy inline instead, with
                        // no thumbnail or play button.
                        String path = ImageStorage.localImagePath(list.get(position).url.trim() + ".3gp");
                        initVideoView((Activity) mContext, mp4VideoView, path);
                        ivPlayButton.setVisibility(View.GONE);
                        touchImageView.setVisibility(View.GONE);
                    }
                } else { // Show Image gallery
                    tvNoNetwork.setVisibility(View.GONE);
                    // gallery Image
                    if (!isOffline) {
                        Glide.with(mContext).load(list.get(position).url.trim())
                                .fitCenter()
                                .into(touchImageView);
                        touchImageView.setOnClickListener(v -> {

                            // Collects the url of every non-video item for the full-screen
                            // gallery, which opens at this page's position.
                            if (list != null && list.size() > 0) {
                                ArrayList<String> imageItemList = new ArrayList<>();
                                for (int i = 0; i < list.size(); i++) {
                                    if (!list.get(i).isVideo) {
                                        imageItemList.add(list.get(i).url);
                                    }
                                }

                                new FullImageDialog(mContext, imageItemList, position).showDialog();
                            }


                        });
                    } else {
                        // Offline images load through AppUtils with no tap handler, so the gallery
                        // opens only when online.
                        AppUtils.loadImageToImageView(mContext, touchImageView, list.get(position).url.trim(), false);
                    }
                    ivPlayButton.setVisibility(View.GONE);
                }
            }
        }
        container.addView(view);
        return view;
    }

    private void initVideoView(Activity activity, VideoView mp4VideoView, String urlStr) {
        mp4VideoView.setVisibility(VideoView.VISIBLE);
        Uri uri = Uri.parse(urlStr);
        // Playback starts at once; the media controller is created and anchored to this view
        // later, when the player reports a video size.
        mp4VideoView.setVideoURI(uri);
        mp4VideoView.start();

        mp4VideoView.setOnPreparedListener(mp -> mp.setOnVideoSizeChangedListener((mp1, width, height) -> {
            MediaController mediaController = new MediaController(activity);
            mp4VideoView.setMediaController(mediaController);
            mediaController.setAnchorView(mp4VideoView);
        }));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same root view that instantiateItem added to the container.
        container.removeView((RelativeLayout) object);
    }

    public void setList(List<NewsMessageViewPagerModel> list) {
        Log.d("Khoa", "list: " + list);
        this.list = list;
        // Keeps the caller's list itself, and the pager then rebuilds its pages from it.
        notifyDataSetChanged();
    }
}

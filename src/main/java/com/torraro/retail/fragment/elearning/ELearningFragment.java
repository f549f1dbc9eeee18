/*
 * Shows an e-learning lesson either as a series of slide images or as one video, and then opens
 * its survey. initData reads an ElearningSurveyModel from the fragment arguments and shows the
 * first slide in two places: a portrait card view and a full-screen pager. currentImage keeps the
 * two in step, and pager swipes are routed into btnPreClick and btnNextClick. When system
 * auto-rotate is on, an orientation listener swaps between the card view and the landscape pager.
 * With a video_url, a Vimeo request resolves the stream, a MediaPlayer plays it on a SurfaceView,
 * and next stays locked until the video ends or setup fails; survey callbacks go to the hosting
 * ElearningActivity.
 */
package com.torraro.retail.fragment.elearning;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.activities.ElearningActivity;
import com.torraro.retail.adapters.CustomPagerAdapter;
import com.torraro.retail.fragment.question.base.util.VideoControllerView;
import com.torraro.retail.interfaces.RequestListener;
import com.torraro.retail.models.ElearningSlideModel;
import com.torraro.retail.models.ElearningSurveyModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.CustomRequest;
import com.torraro.retail.utils.Log;
import com.torraro.retail.view.CustomViewPager;
import com.torraro.retail.view.TouchImageView;
import com.owner.torraro.R;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements RequestListener so that goToQuiz can pass itself to CustomRequest.openSurvey; both
 * callbacks cast the activity to ElearningActivity, so this fragment must be hosted there.
 */
public class ELearningFragment extends Fragment implements RequestListener {
    @BindView(R.id.btn_pre)
    Button btn_pre;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_full_image)
    TouchImageView iv_full_image;
    @BindView(R.id.rl_container)
    RelativeLayout rl_container;
    @BindView(R.id.iv_slide)
    ImageView iv_slide;
    @BindView(R.id.rv_images)
    RelativeLayout rv_images;
    @BindView(R.id.tv_survey_wait_slide)
    TextView tv_survey_wait_slide;
    @BindView(R.id.btn_next)
    Button btn_next;
    @BindView(R.id.tv_slide_order)
    TextView tv_slide_order;
    @BindView(R.id.tv_pager_slide_order)
    TextView tv_pager_slide_order;
    @BindView(R.id.rl_pager)
    RelativeLayout rl_pager;
    @BindView(R.id.pager)
    CustomViewPager pager;
    @BindView(R.id.video_container)
    LinearLayout video_container;

    /**
     * Cached in onCreateView and read later by the sensor, network and player callbacks.
     */
    private Activity activity;

    private ElearningSurveyModel elearningSurveyModel;
    private ArrayList<ElearningSlideModel> eLearningSlideModels;

    /**
     * Stays 0 when no model was passed, so the counter then reads "1/0".
     */
    private int totalImages;
    /**
     * Zero-based index shared by the card view, the pager and both counters; num holds the
     * one-based text, e.g. index 2 of 5 slides gives "3/5".
     */
    private int currentImage;
    private String num;
    /**
     * Last orientation applied: 0 portrait, 1 landscape, 2 reverse landscape; setOrientation
     * compares against it so each sensor tick acts only on a change.
     */
    private int isLandscape = 0;

    /**
     * Created once in initVideoWithSurfaceView and released in onDestroyView; every use checks for
     * null because callbacks may run after release.
     */
    private MediaPlayer player;
    private OrientationEventListener orientationEventListener;
    /**
     * Becomes true once the video has played to the end or the Vimeo lookup has failed, so a later
     * surfaceCreated does not lock the next button again.
     */
    private boolean canFocusView = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_elearning, container, false);
        // Binding must come before initData, which writes to the bound views straight away.
        ButterKnife.bind(this, rootView);
        activity = getActivity();

        initData(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops sensor callbacks from calling setOrientation on a destroyed view; the player is
        // set to null after release so surfaceCreated, playVideo and the controller skip it.
        if (orientationEventListener != null) orientationEventListener.disable();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void initData(View view) {
        // The first slide has no predecessor, so back starts locked.
        disableBackButton();
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            elearningSurveyModel = (ElearningSurveyModel) bundle.getSerializable("elearning_survey_model");
        }

        if (elearningSurveyModel != null) {
            tv_title.setText(elearningSurveyModel.displaytitle);
            eLearningSlideModels = new ArrayList<>();
            // A null list_image leaves an empty list, and totalImages becomes 0.
            if (elearningSurveyModel.list_image != null) eLearningSlideModels.addAll(elearningSurveyModel.list_image);
            totalImages = eLearningSlideModels.size();
        }

        currentImage = 0;
        num = currentImage + 1 + "/" + totalImages;
        tv_slide_order.setText(num);
        tv_pager_slide_order.setText(num);
        // With an empty list displayImage loads no image but still writes the counter.
        displayImage(currentImage);

        // The adapter gets the same list, so a pager position equals a slide index.
        CustomPagerAdapter adapter = new CustomPagerAdapter(activity, eLearningSlideModels);
        pager.setAdapter(adapter);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe moves one page, so comparing against currentImage tells the direction,
                // and the button handlers move the index by one. The setCurrentItem in
                // ivSlideClicked selects position == currentImage, which matches neither branch,
                // so it does not loop back.
                if (position < currentImage) btnPreClick();
                else if (position > currentImage) btnNextClick();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        orientationEventListener = new OrientationEventListener(activity, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int deg) {
                // Acts only while the user's auto-rotate setting is 1; a missing setting reads as
                // 0 and leaves the orientation alone.
                if (android.provider.Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                    // Degrees strictly between 60 and 120 map to reverse landscape, and between
                    // 240 and 300 to landscape. Anything else, including the boundaries and
                    // OrientationEventListener.ORIENTATION_UNKNOWN (-1), maps to portrait; e.g. 90
                    // gives 2 and 270 gives 1.
                    if (deg > 60 && deg < 120) {
                        setOrientation(2);
                    } else if (deg > 240 && deg < 300) {
                        setOrientation(1);
                    } else {
                        setOrientation(0);
                    }
                }
            }
        };
        orientationEventListener.enable();

        // In video mode back is hidden and next stays locked until the video completes, or the
        // Vimeo lookup or the player's setup fails.
        if (elearningSurveyModel != null && !TextUtils.isEmpty(elearningSurveyModel.video_url)) {
            btn_pre.setVisibility(View.INVISIBLE);
            btn_next.setBackground(AppUtils.getDrawable(activity, R.drawable.btn_next_shape));
            enableNextButton(false);
            initVideoView(view);

            HttpRetrofitClientBase.getInstance().executeGetVimeo(elearningSurveyModel.video_url, new BaseObserver<String>(false) {
                @Override
                public void onSuccess(JSONObject object, final String value) {
                    // An empty parsed URL starts nothing and leaves next locked.
                    String url = AppUtils.parseVimeoUrl(object);
                    if (!TextUtils.isEmpty(url)) {
                        // Posted to the main looper with a 1000 ms delay; playVideo touches the
                        // player and the next button.
                        new Handler(Looper.getMainLooper()).postDelayed(() -> playVideo(url), 1000);
                    }
                }

                @Override
                public void onFailure(Throwable e, String errorMsg) {
                    // The callback changes views, so it is pushed onto the UI thread before
                    // unlocking next.
                    activity.runOnUiThread(() -> {
                        canFocusView = true;
                        enableNextButton(true);
                    });
                }
            });
            // In video mode the slide area and the wait tip are both hidden; the tip text is set
            // anyway.
            rv_images.setVisibility(View.GONE);
            tv_survey_wait_slide.setVisibility(View.GONE);
            tv_survey_wait_slide.setText(R.string.tip_watch_video);
        }
    }

    private void initVideoView(View view) {
        if (video_container != null) video_container.setVisibility(View.VISIBLE);
        initVideoWithSurfaceView(view);
    }

    /**
     * This acts only when the player exists and is not playing. setDataSource is legal only on an
     * idle MediaPlayer, so a second call throws IllegalStateException and only logs it. Any other
     * failure unlocks next, as a failed Vimeo lookup does. Playback starts in the onPrepared
     * listener.
     */
    private void playVideo(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                if (player != null && !player.isPlaying()) {
                    player.setDataSource(activity, Uri.parse(url));
                    player.prepareAsync();
                }
            } catch (IllegalArgumentException e) {
                Log.e("ELearningFragment", "AudioTrackUrl seems to be incorrectly formatted", e);
                canFocusView = true;
                enableNextButton(true);
            } catch (IllegalStateException e) {
                Log.e("ELearningFragment", "MediaPlayer is in an illegal state", e);
            } catch (IOException e) {
                Log.e("ELearningFragment", "MediaPlayer failed due to exception", e);
                canFocusView = true;
                enableNextButton(true);
            } catch (Exception e) {
                Log.e("ELearningFragment", "MediaPlayer failed due to exception", e);
                canFocusView = true;
                enableNextButton(true);
            }
        }
    }

    private void initVideoWithSurfaceView(View view) {
        SurfaceView videoSurface = view.findViewById(R.id.videoSurface);
        ProgressBar pb_loading = view.findViewById(R.id.pb_loading);
        SurfaceHolder videoHolder = videoSurface.getHolder();
        // An existing player is reused, and its completion and prepared listeners are replaced.
        if (player == null) player = new MediaPlayer();
        player.setOnCompletionListener(mp -> {
            enableNextButton(true);
            canFocusView = true;
        });
        videoHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                if (player != null) {
                    // The surface can be destroyed and recreated, so the display is attached again
                    // each time.
                    player.setDisplay(surfaceHolder);
                    if (!canFocusView) { // video has not been watched to the end yet
                        enableNextButton(false);
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

            }
        });

        // The controller shows on tap, but it receives its player and anchor only in onPrepared.
        VideoControllerView controller = new VideoControllerView(activity);
        videoSurface.setOnClickListener(v -> controller.show());

        // Bridges controller calls to the player. It reports no buffering, no seeking and no full
        // screen, and returns 0 or false once the player is released.
        VideoControllerView.MediaPlayerControl mediaPlayerControl = new VideoControllerView.MediaPlayerControl() {
            @Override
            public void start() {
                Log.d("Sang", "MediaPlayerControl start");
                if (player != null) player.start();
            }

            @Override
            public void pause() {
                if (player != null) player.pause();
            }

            @Override
            public int getDuration() {
                if (player != null) return player.getDuration();
                else return 0;
            }

            @Override
            public int getCurrentPosition() {
                if (player != null) return player.getCurrentPosition();
                else return 0;
            }

            @Override
            public void seekTo(int pos) {
                if (player != null) player.seekTo(pos);
            }

            @Override
            public boolean isPlaying() {
                return player != null && player.isPlaying();
            }

            @Override
            public int getBufferPercentage() {
                return 0;
            }

            @Override
            public boolean canPause() {
                return true;
            }

            @Override
            public boolean canSeekBackward() {
                return false;
            }

            @Override
            public boolean canSeekForward() {
                return false;
            }

            @Override
            public boolean isFullScreen() {
                return false;
            }

            @Override
            public void toggleFullScreen() {

            }
        };

        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Playback starts here after prepareAsync from playVideo finishes, and the loading
            // spinner is hidden at the same time.
            player.setOnPreparedListener(mp -> {
                controller.setMediaPlayer(mediaPlayerControl);
                controller.setAnchorView((ViewGroup) view.findViewById(R.id.videoSurfaceContainer));
                player.start();
                pb_loading.setVisibility(View.GONE);
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Entering either landscape opens the pager at the current slide before requesting the
     * rotation. Returning to 0 closes the pager, which requests portrait; e.g. two ticks at 270
     * degrees act once, on the change from 0 to 1.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public void setOrientation(int orientation) {
        if (orientation == 1) {
            if (isLandscape != 1) {
                isLandscape = 1;
                ivSlideClicked();
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if (orientation == 2) {
            if (isLandscape != 2) {
                isLandscape = 2;
                ivSlideClicked();
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        } else {
            if (isLandscape != 0) {
                isLandscape = 0;
                ivClosePagerClicked();
            }
        }
    }

    @OnClick(R.id.btn_pre)
    public void btnPreClick() {
        // Never goes below 0, and back locks again on reaching the first slide.
        if (currentImage > 0) {
            currentImage--;
            displayImage(currentImage);
            if (currentImage == 0) disableBackButton();
        }
    }

    @OnClick(R.id.btn_next)
    public void btnNextClick() {
        // The selected state is checked because the pager can call this handler even while next is
        // not clickable. Next becomes selected only on completion or failure.
        if (elearningSurveyModel != null && !TextUtils.isEmpty(elearningSurveyModel.video_url)) {
            if (btn_next.isSelected()) { // video was displayed until the end
                goToQuiz();
            }
        } else {
            // E.g. with 3 slides, indices 0 and 1 advance; at index 2 the survey opens.
            if (currentImage < eLearningSlideModels.size() - 1) {
                currentImage++;
                displayImage(currentImage);
                enableBackButton();
            } else {
                goToQuiz();
            }
        }
    }

    private void goToQuiz() {
        CustomRequest.openSurvey(activity, elearningSurveyModel.surveyid, "0", this);
    }

    private void displayImage(int currentImage) {
        // An out-of-range index skips the image load, but the counter is still updated.
        if (currentImage < eLearningSlideModels.size()) {
            com.bumptech.glide.Glide.with(this).load(eLearningSlideModels.get(currentImage).content_url).fitCenter().into(iv_slide);
        }
        num = currentImage + 1 + "/" + totalImages;
        tv_slide_order.setText(num);
        tv_pager_slide_order.setText(num);
    }

    private void disableBackButton() {
        // For back, selected means locked; enableNextButton uses the opposite meaning, where
        // selected means usable.
        btn_pre.setSelected(true);
        btn_pre.setClickable(false);
    }

    private void enableBackButton() {
        btn_pre.setSelected(false);
        btn_pre.setClickable(true);
    }

    private void enableNextButton(boolean isFocus) {
        btn_next.setSelected(isFocus);
        btn_next.setClickable(isFocus);
    }

    @Override
    public void hideWaiting() {
        ((ElearningActivity) activity).hideWaiting();
    }

    @Override
    public void requestSuccess(JSONObject jsonObject) {
        ((ElearningActivity) activity).requestSuccess(jsonObject);
    }

    /**
     * Swaps the card view for the pager and moves the pager to the current slide.
     */
    public void ivSlideClicked() {
        rl_container.setVisibility(View.GONE);
        rl_pager.setVisibility(View.VISIBLE);
        pager.setCurrentItem(currentImage);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @OnClick(R.id.iv_close_pager)
    public void ivClosePagerClicked() {
        rl_container.setVisibility(View.VISIBLE);
        rl_pager.setVisibility(View.GONE);
        // Portrait is requested whether the close icon or setOrientation(0) called this.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @OnClick(R.id.iv_full_image)
    public void ivFullImageClicked() {
        // Hides the full-image overlay on tap.
        iv_full_image.setVisibility(View.GONE);
    }
}

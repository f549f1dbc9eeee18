package com.torraro.retail.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.models.ElearningSurveyModel;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.owner.torraro.R;

/**
 * The YouTube lesson of an e-learning survey (extra "elearning_survey_model", content_type
 * "youtube", video_url the video). The survey's start button shows once the video has played to
 * the end; it goes back to ElearningActivity with is_from_elearning_video_activity, which opens
 * the survey.
 */
public class ElearningVideoActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    private ElearningSurveyModel elearningSurveyModel;
    private Button btnStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elearning_video);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            elearningSurveyModel = (ElearningSurveyModel) bundle.getSerializable("elearning_survey_model");
        }
        if (elearningSurveyModel == null) {
            elearningSurveyModel = DataSingletonHelper.getInstance().elearningSurveyModel;
        }
        // ElearningActivity reads the survey from the singleton when it comes back.
        DataSingletonHelper.getInstance().elearningSurveyModel = elearningSurveyModel;

        TextView tvTitle = findViewById(R.id.tv_title);
        btnStart = findViewById(R.id.btn_start);
        btnStart.setVisibility(View.GONE);
        btnStart.setOnClickListener(v -> openSurvey());
        if (elearningSurveyModel != null) {
            tvTitle.setText(elearningSurveyModel.displaytitle);
        }
        YouTubePlayerView youTubePlayerView = findViewById(R.id.youtube_view);
        youTubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", this);
    }

    private void openSurvey() {
        Intent intent = new Intent(this, ElearningActivity.class);
        intent.putExtra("is_from_elearning_video_activity", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // Full screen only when the survey allows it.
        player.setFullscreen(elearningSurveyModel != null && "1".equals(elearningSurveyModel.allow_full_screen));
        player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
            @Override
            public void onLoading() {
            }

            @Override
            public void onLoaded(String videoId) {
            }

            @Override
            public void onAdStarted() {
            }

            @Override
            public void onVideoStarted() {
            }

            @Override
            public void onVideoEnded() {
                btnStart.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(YouTubePlayer.ErrorReason reason) {
            }
        });
        if (!wasRestored && elearningSurveyModel != null) {
            player.loadVideo(elearningSurveyModel.video_url);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // Without a player the lesson cannot be watched, so the survey can be started at once.
        Toast.makeText(this, String.valueOf(result), Toast.LENGTH_LONG).show();
        btnStart.setVisibility(View.VISIBLE);
    }
}

/*
 * Base view for one survey question. It inflates a shared question frame, binds the frame's
 * content area and places a layout chosen by the caller inside it, keeping both so subclasses can
 * add the question-specific widgets. The inflated frame is held in view rather than attached to
 * this View, and getView returns it for display. It also keeps the question ID, name and model,
 * and can tell whether a given answer needs an extra comment.
 */
package com.torraro.retail.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.fragment.question.custom.CustomLinearLayout;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.models.AnswerModel;
import com.torraro.retail.models.QuestionModel;
import com.owner.torraro.R;

import java.util.ArrayList;

@SuppressLint("ClickableViewAccessibility")
public class BaseQuestionView extends View {
    public Activity mActivity;
    @BindView(R.id.ll_content)
    public CustomLinearLayout linearQuestionAnswer;
    protected QuestionModel mQuestionModel;
    protected View view;
    protected View questionContainer;
    protected boolean isHaveChoose = false;
    private String questionId;
    private String questionName;
    private Boolean isFirstLaunch = false;
    public Boolean isAllowInput = true;
    private ArrayList<Integer> viewedImage = new ArrayList<>();
    /**
     * Both start as false, because isFirstLaunch is declared earlier and is already false when
     * these initializers run.
     */
    private Boolean isEnd = isFirstLaunch, gridViewAdded = isFirstLaunch;

    @SuppressLint("InflateParams")
    public BaseQuestionView(Activity activity,
                            int layout,
                            String questionId,
                            String questionName,
                            String questionImages,
                            String categoryImage,
                            String questionVideo,
                            QuestionModel questionModel
    ) {
        super(activity);
        mQuestionModel = questionModel;
        mActivity = activity;

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            view = inflater.inflate(R.layout.view_question, null);
            // Binding fills linearQuestionAnswer from the frame, so it must happen before the
            // addView below. This object is the binding target even though the frame is not its
            // child.
            ButterKnife.bind(BaseQuestionView.this, view);
            questionContainer = inflater.inflate(layout, null);
        }
        // Nests the question layout in the frame's content area, completing the hierarchy that
        // getView returns.
        linearQuestionAnswer.addView(questionContainer);
        this.questionId = questionId;
        // A null name is stored as an empty string, so getQuestionName never returns null.
        this.questionName = questionName == null ? "" : questionName;
        if (questionImages == null) {
            if (questionVideo == null || questionVideo.equals("")) {
                // Video handling applies only when no question images are given; a missing or
                // empty video clears the video attachment held by the shared DataSingletonHelper.
                DataSingletonHelper.getInstance().clearVideoAttachmentView();
            } else if (!questionVideo.contains("http")) {
                if (mQuestionModel != null) {
                    String Id = mQuestionModel.getVideoId();
                    if (Id != null) {
                        Id.isEmpty();
                    }
                }
            }
        }
    }

    public View getView() {
        return view;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionName() {
        return questionName;
    }

    /**
     * Scans the answers in list order and decides on the first one whose ID equals the trimmed
     * answerId. It returns true only when that answer's others value is exactly "2", and false
     * when nothing matches. It uses the model passed in, not the field with the same name.
     */
    public boolean isOtherComment(QuestionModel mQuestionModel, String answerId) {
        for (AnswerModel answerModel : mQuestionModel.getLstAnswer()) {
            if (answerModel.answerId.equals(answerId.trim()))
                return answerModel.others != null && answerModel.others.equals("2");
        }
        return false;
    }

    public View getContainView() {
        return questionContainer;
    }

    /**
     * Assumes the content area sits in a RelativeLayout, since its layout params are cast to that
     * type, and sets all four margins to zero.
     */
    public void removeMargin() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linearQuestionAnswer.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        linearQuestionAnswer.setLayoutParams(params);
    }

    public QuestionModel getmQuestionModel() {
        return mQuestionModel;
    }
}

/*
 * Builds and drives one survey question whose answer is typed or photographed: plain or multi-box
 * text, numbers with live comma grouping, dates from a picker, emails with a domain spinner,
 * category or brand and product dropdowns, and attached photos. The constructor inflates one of
 * two layouts, binds widgets in initView, lets initData shape them by the question model's
 * inputtype and numberofbox, and then sets up the previous-input row. Photos return through
 * activityResult, are compressed on a one-thread executor, and are then either kept as local paths
 * while the host activity works offline or uploaded. Server URLs and local paths are tracked in
 * separate lists that the image adapter mirrors. Callers read the result through
 * getAnswerFreeText, checkValidValue and the path getters. Several methods cast the activity to
 * SurveyQuestionActivity, so the view only works inside that activity.
 */
package com.torraro.retail.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torraro.retail.activities.CameraTestActivity;
import com.torraro.retail.activities.SurveyQuestionActivity;
import com.torraro.retail.adapters.CustomSpinnerIconAdapter;
import com.torraro.retail.adapters.ImageFreeTextAdapter;
import com.torraro.retail.easyphotoupload.core.ImageCompressTask;
import com.torraro.retail.easyphotoupload.listeners.IImageCompressTaskListener;
import com.torraro.retail.fragment.question.FreeTextQuestionFragment;
import com.torraro.retail.fragment.question.base.BaseQuestionFragment;
import com.torraro.retail.fragment.question.custom.CustomEditText;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.helpers.PreferenceHelper;
import com.torraro.retail.interfaces.IResendVerifySMS;
import com.torraro.retail.interfaces.ItemActionChangeListener;
import com.torraro.retail.models.AnswerProductModel;
import com.torraro.retail.models.PostAnswerQuestionModel;
import com.torraro.retail.models.ProductModel;
import com.torraro.retail.models.QuestionCategory;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.YesNo.QuestionSetting;
import com.torraro.retail.models.parser.SaveFileRetailAllowMultiple;
import com.torraro.retail.models.verifysms.VerifySMSModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.ChoosePhotoDialog;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.GeneralHelper;
import com.torraro.retail.utils.ImageHelper;
import com.torraro.retail.utils.LoadingDialog;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.PermissionUtil;
import com.torraro.retail.utils.StringHelper;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.google.gson.Gson;
import com.owner.torraro.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

/**
 * Registers itself with the image adapter as its DeletedListener, so removing a thumbnail reaches
 * onDeleted and both path lists stay in step with what the strip shows.
 */
public class FreeTextQuestionView extends BaseQuestionView implements ImageFreeTextAdapter.DeletedListener {

    // Date for API only
    public static String DATE_FOR_API_ONLY = "01/";

    /**
     * This is the main input box. When numberofbox is above 1 it is hidden, and the boxes in
     * lstEdit take its place.
     */
    public CustomEditText edtFreeText;
    private ImageView imgSelectPhoto, imgSelectPhotoOnly;
    public EditText etComment;

    private ChoosePhotoDialog chooseDialog;

    private String mPhotoPath;

    /**
     * NumberFormat with an English locale, used only by formatString. Grouping is therefore always
     * a comma and the point stays the decimal mark, whatever the device locale.
     */
    private final NumberFormat nf2 = NumberFormat.getInstance(Locale.ENGLISH);
    /**
     * Holds file paths of photos that are shown but not yet on the server, either because the task
     * runs offline or because an upload is still pending. Its size is added to mLstServerPaths
     * when checking maxanswer.
     */
    private final List<String> mLstLocalPaths = new ArrayList<>();
    /**
     * Holds local paths recorded when submitImage succeeds and when an online model is restored
     * while editing offline tasks. They are exposed by getLstPathSaveTaskPhotosLocal.
     */
    private final List<String> mLstSaveTaskLocalPaths = new ArrayList<>();
    /**
     * Holds URLs returned by the upload calls or restored from a saved answer. While online,
     * hasImages counts this list.
     */
    private final List<String> mLstServerPaths = new ArrayList<>();
    private ImageFreeTextAdapter adapter;
    private LinearLayout linearLstPhotos, linearMultipleEditText;
    private ItemActionChangeListener itemActionChangeListener;

    //region add view
    private RelativeLayout rlTxt1, rlTxt2;
    private VerifySMSView verifySMSView;
    public TextView et1;
    public Spinner sp1;
    public TextView et2;
    private TextView tv_currency_unit;
    public Spinner sp2;
    /**
     * Holds the boxes inflated when numberofbox is above 1, in screen order. getAnswerFreeText
     * joins them with ";-" and setTextForBoxes splits text back into them by the same index.
     */
    private List<CustomEditText> lstEdit;
    /**
     * Index last chosen in sp1, in either the category list or the brand list, depending on which
     * dropdown was built.
     */
    public int selectedPosition;
    private PostAnswerQuestionModel postAnswerQuestionModel;
    private LoadingDialog loadingDialog;
    private ExecutorService mExecutorService;
    private TextWatcher myCustomEditTextListener;
    /**
     * The photo button sets this flag and activityResult clears it.
     */
    private boolean isWaitingForActivityResult = false;
    private boolean isMultipleQuestion;

    /**
     * Gives the date picker its opening date. It starts as now and is replaced by setSelectedDate
     * when the box already holds a parseable date.
     */
    private Calendar calendar;
    /**
     * Built on the first tap and then reused. Its min and max limits and its first date are fixed
     * when it is built, and later taps show the same dialog with its last selection.
     */
    DatePickerDialog datePickerDialog;
    //endregion

    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    public FreeTextQuestionView(final Activity activity, String qi, String question, String multiAnswers, final QuestionModel questionModel,
                                String imgCategory, String questionVideo, Boolean isHasCategory) {
        // With isHasCategory the multiple layout is used. initData also uses that flag to avoid
        // grabbing focus.
        super(activity,
                isHasCategory ? R.layout.view_question_free_text_multiple : R.layout.view_question_free_text,
                qi, question, multiAnswers, imgCategory, questionVideo, questionModel);
        // A single thread runs compression tasks one after another, off the UI thread.
        // resetUploadScale shuts it down and nulls it, and activityResult creates a new one when
        // it finds null.
        mExecutorService = Executors.newFixedThreadPool(1);

        this.mQuestionModel = questionModel;
        this.isMultipleQuestion = isHasCategory;

        // Must run before any listener is attached: it binds imgSelectPhoto and the other widgets,
        // and creates lstEdit and calendar, which initData uses.
        initView(qi);

        // event camera
        View.OnClickListener cameraClicked = view -> {
            // status permission
            if (!PermissionUtil.checkCameraPermissionGranted(activity)) {
                return;
            }
            // Passing false uses the "no slot left" check. With maxanswer 3 and three photos
            // already held, the limit dialog appears and no camera or chooser opens.
            if (checkLimitedUploadingPhoto(false)) {
                return;
            }

            // When allow_gallery_image is "1", a chooser that can also use the album opens, capped
            // by limitPhotoToCamera. Otherwise the camera screen opens directly.
            if (mQuestionModel.allow_gallery_image != null && mQuestionModel.allow_gallery_image.equals("1")) {
                // show dialog select photo
                chooseDialog = new ChoosePhotoDialog(activity);
                chooseDialog.setLimitPhoto(limitPhotoToCamera() + "");
                chooseDialog.setShowAlbum(true);

                chooseDialog.showDialog();
            } else {
                openCamera();
            }

            // Case: => Click to take photo
            handleItemChange();

            // In the multiple layout, activityResult only accepts a result when this flag is set,
            // so only the question whose button was pressed takes the photos.
            this.isWaitingForActivityResult = true;
        };

        imgSelectPhoto.setOnClickListener(cameraClicked);
        imgSelectPhotoOnly.setOnClickListener(cameraClicked);

        // Notifies the change listener, then scrolls the enclosing ScrollView, found two parents
        // up, to its bottom after 800 ms. Any failure here, such as a different parent type, is
        // swallowed. Returning false lets the EditText still handle the touch and show the
        // keyboard.
        View.OnTouchListener onTextTouch = (v, event) -> {
            try {
                handleItemChange();

                final ScrollView sv = (ScrollView) view.getParent().getParent();
                sv.postDelayed(() -> {
                    sv.fullScroll(View.FOCUS_DOWN);
                    Log.d("FreeTextQuestionView", "Into Text Touch.=====>");
                }, 800);

            } catch (Exception e) {
            }
            return false;
        };

        // The touch listener is passed in so that boxes inflated for numberofbox above 1 get the
        // same change and scroll behaviour as the main box.
        initData(onTextTouch);

        edtFreeText.setOnTouchListener(onTextTouch);

        AppHelper.setupUIwithTouch(view, mActivity);

        // Runs after initData, so the copy button writes into the box that initData has already
        // configured.
        initPreviousInput();
    }

    @SuppressLint({"ClickableViewAccessibility", "RtlHardcoded"})
    private void initData(View.OnTouchListener onTextTouch) {
        if (mQuestionModel != null) {
            // check isimageonly
            if (mQuestionModel.isImageonly()) {
                // Only inputtype "8" and "9" add an extra widget here. For any other image-only
                // inputtype, only the large photo button is shown.
                if (mQuestionModel.inputtype.equals("8")) {
                    etComment.setVisibility(View.VISIBLE);
                } else if (mQuestionModel.inputtype.equals("9")) {
                    rlTxt1.setVisibility(View.VISIBLE);
                    showDropdown(mQuestionModel.categories);
                }
                imgSelectPhoto.setVisibility(View.GONE);
                edtFreeText.setVisibility(View.GONE);
                imgSelectPhotoOnly.setVisibility(View.VISIBLE);
            } else {
                // A switch on a String throws NullPointerException when the value is null, so
                // inputtype must be set for non-image questions.
                switch (mQuestionModel.inputtype) {
                    // Handle for input field: date, datetime
                    case "1":
                    case "2":
                    case "54": {
                        // With focus disabled no keyboard opens and a tap reaches the click
                        // listener. Together with disabling long press, this means the date can
                        // only come from the picker.
                        edtFreeText.setFocusable(false);
                        edtFreeText.setOnClickListener(view1 -> {
                            if (datePickerDialog == null) {
                                // Parses the current text first, so the picker opens on the date
                                // already entered rather than on today.
                                if (edtFreeText.getText() != null && !edtFreeText.getText().toString().isEmpty()) {
                                    setSelectedDate(edtFreeText.getText().toString());
                                }

                                datePickerDialog = new DatePickerDialog(mActivity, myDateListener,
                                        calendar.get(Calendar.YEAR),
                                        calendar.get(Calendar.MONTH),
                                        calendar.get(Calendar.DAY_OF_MONTH));

                                // Inputtype "54" and a date-disallow type of "1" both cap the
                                // picker at now. A disallow type of "2" sets the minimum to now.
                                // The limits are read only when the dialog is first built.
                                if (mQuestionModel.inputtype.equals("54")) {
                                    datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                                }

                                if (isDisallowFuture(mQuestionModel.setting)) {
                                    datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                                }

                                if (isDisallowPass(mQuestionModel.setting)) {
                                    datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
                                }
                            }
                            datePickerDialog.show();

                            handleItemChange();
                        });
                        edtFreeText.setLongClickable(false);
                        rlTxt1.setVisibility(View.GONE);
                        rlTxt2.setVisibility(View.GONE);
                        imgSelectPhoto.setVisibility(View.GONE);
                        break;
                    }

                    // Only the inline photo button is hidden. The box keeps the input settings
                    // from the layout.
                    case "51": {
                        imgSelectPhoto.setVisibility(View.GONE);
                        break;
                    }

                    case "53": {
                        edtFreeText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                        imgSelectPhoto.setVisibility(View.GONE);
                        // Focus is requested only in the single layout, because in the multiple
                        // layout several question views share the screen.
                        if (!isMultipleQuestion) edtFreeText.requestFocus();
                        rlTxt1.setVisibility(View.GONE);
                        rlTxt2.setVisibility(View.GONE);
                        enableEmailList(isUseEmailList());
                        break;
                    }
                    // Handle for number type
                    case "3":
                    case "4":
                    case "5":
                    case "50":
                    case "52": {
                        // Inputtypes "3", "4" and "5" accept a sign and a decimal point and get
                        // live formatting through myCustomEditTextListener. Inputtypes "50" and
                        // "52" accept plain digits and are not reformatted.
                        if (mQuestionModel.inputtype.equals("3") || mQuestionModel.inputtype.equals("4") || mQuestionModel.inputtype.equals("5")) {
                            edtFreeText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
                                    | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        } else {
                            edtFreeText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }
                        if (!isMultipleQuestion) edtFreeText.requestFocus();
                        rlTxt1.setVisibility(View.GONE);
                        rlTxt2.setVisibility(View.GONE);
                        // The unit label is made visible here. setUnit hides it again when the
                        // model has no usable unit.
                        tv_currency_unit.setVisibility(View.VISIBLE);
                        imgSelectPhoto.setVisibility(View.GONE);

                        if (mQuestionModel.inputtype.equals("3") || mQuestionModel.inputtype.equals("4") || mQuestionModel.inputtype.equals("5")) {
                            this.edtFreeText.addTextChangedListener(myCustomEditTextListener);
                        }
                        break;
                    }
                    // Replaces the text box with two dropdowns: brands in sp1 and, once a brand is
                    // picked, its products in sp2.
                    case "6": {
                        edtFreeText.setVisibility(View.GONE);
                        etComment.setVisibility(View.GONE);
                        imgSelectPhotoOnly.setVisibility(View.GONE);
                        rlTxt1.setVisibility(View.VISIBLE);
                        rlTxt2.setVisibility(View.VISIBLE);
                        imgSelectPhoto.setVisibility(View.GONE);
                        showDropdown1(mQuestionModel.answerProductModel);
                        imgSelectPhoto.setVisibility(View.GONE);
                        break;
                    }

                    default: {
                        // case number of boxes
                        if (mQuestionModel.numberofbox > 1 && !mQuestionModel.isImageonly()) {
                            edtFreeText.setVisibility(View.GONE);
                            imgSelectPhoto.setVisibility(View.GONE);
                            for (int i = 0; i < mQuestionModel.numberofbox; i++) {
                                // This local edtFreeText hides the field of the same name, so
                                // every setting in this loop applies to the newly inflated box,
                                // not to the main one.
                                View view = mActivity.getLayoutInflater().inflate(R.layout.customedittext, null);
                                CustomEditText edtFreeText = view.findViewById(R.id.edt_free_text);

                                if (edtFreeText != null) {
                                    edtFreeText.setHint(mActivity.getResources().getString(R.string.hint_enter_your_message));
                                    edtFreeText.setTextSize(15.5f);
                                    edtFreeText.setOnTouchListener(onTextTouch);

                                    // freeanswertype
                                    if (mQuestionModel.freeanswertype == 0) {
                                        edtFreeText.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                                        edtFreeText.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                        edtFreeText.setGravity(Gravity.TOP | Gravity.LEFT);
                                        edtFreeText.setSingleLine(false);
                                        edtFreeText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                                        edtFreeText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                                                | InputType.TYPE_CLASS_TEXT
                                                | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                                        edtFreeText.setLines(4);
                                        edtFreeText.setMaxLines(4);
                                        edtFreeText.setVerticalScrollBarEnabled(true);
                                        edtFreeText.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
                                    }

                                    if (isHasBuzz(mQuestionModel.buzz)) {
                                        addBuzzEvent(edtFreeText, mQuestionModel.buzz, mQuestionModel.buzzMessage);
                                    }

                                    lstEdit.add(edtFreeText);
                                }
                                // The row is added to the container even when its box is not
                                // found, but only found boxes go into lstEdit.
                                linearMultipleEditText.addView(view);
                            }
                        }

                        // case 1 box only
                        else if (mQuestionModel.numberofbox == 1) {
                            edtFreeText.setVisibility(View.VISIBLE);

                            // freeanswertype
                            if (mQuestionModel.freeanswertype == 0) {
                                imgSelectPhoto.setVisibility(View.VISIBLE);

                                edtFreeText.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                                edtFreeText.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                edtFreeText.setGravity(Gravity.TOP | Gravity.LEFT);
                                edtFreeText.setSingleLine(false);
                                edtFreeText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                                edtFreeText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                                        | InputType.TYPE_CLASS_TEXT
                                        | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                                edtFreeText.setLines(4);
                                edtFreeText.setMaxLines(4);
                                edtFreeText.setVerticalScrollBarEnabled(true);
                                edtFreeText.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);

                                // The show_photo_icon flag decides the final visibility,
                                // overriding the VISIBLE set a few lines above.
                                boolean isShow = "1".equals(mQuestionModel.show_photo_icon);
                                imgSelectPhoto.setVisibility(isShow ? View.VISIBLE : View.GONE);
                            } else {
                                imgSelectPhoto.setVisibility(View.GONE);
                                // Any other freeanswertype gets a single line with a Done key. The
                                // listener clears focus and returns false, so the default Done
                                // handling still runs.
                                edtFreeText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                                edtFreeText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                                    @Override
                                    public boolean onEditorAction(TextView v, int actionId,
                                                                  KeyEvent event) {
                                        edtFreeText.clearFocus();
                                        return false;
                                    }
                                });
                            }

                            if (isHasBuzz(mQuestionModel.buzz)) {
                                addBuzzEvent(edtFreeText, mQuestionModel.buzz, mQuestionModel.buzzMessage);
                            }
                        } else {
                            // A numberofbox of zero or less falls back to one plain capitalised
                            // text line.
                            edtFreeText.setVisibility(View.VISIBLE);
                            edtFreeText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                                    | InputType.TYPE_CLASS_TEXT);

                            if (isHasBuzz(mQuestionModel.buzz)) {
                                addBuzzEvent(edtFreeText, mQuestionModel.buzz, mQuestionModel.buzzMessage);
                            }
                        }

                        // Runs for every default-case layout. In the many-box case this targets
                        // the hidden main box.
                        if (!isMultipleQuestion) {
                            edtFreeText.requestFocus();
                        }

                        rlTxt1.setVisibility(View.GONE);
                        rlTxt2.setVisibility(View.GONE);

                    }
                }
                // Runs after the inputtype switch for every non-image question, so the comment
                // field and the large photo button stay hidden whatever case ran.
                etComment.setVisibility(View.GONE);
                imgSelectPhotoOnly.setVisibility(View.GONE);
            }
        }
        // Applied to the main box in every branch, including when it is hidden.
        edtFreeText.setTextSize(15.5f);

        //region setup postAnswerQuestionModel
        if (postAnswerQuestionModel != null) {
            // Restores stored photos. A path whose file exists is shown as local, but only when
            // the activity is offline. A path with no file is treated as a server URL and added to
            // mLstServerPaths.
            if (postAnswerQuestionModel.urlimage != null) {
                for (int i = 0; i < postAnswerQuestionModel.urlimage.size(); i++) {
                    if (!TextUtils.isEmpty(postAnswerQuestionModel.urlimage.get(i))) {
                        File file = new File(postAnswerQuestionModel.urlimage.get(i));
                        if (file.exists()) {
                            if (((SurveyQuestionActivity) mActivity).isDoingTaskOffline()) {
                                adapter.addPathImage(postAnswerQuestionModel.urlimage.get(i));
                                mLstLocalPaths.add(postAnswerQuestionModel.urlimage.get(i));
                            }
                        } else {
                            addRowPhoto(null, postAnswerQuestionModel.urlimage.get(i));
                        }
                    }
                }
            }
        }
        //endregion
    }

    /**
     * Binds every widget and creates the lists, calendar, adapter and loading dialog that later
     * methods expect to exist. It must run before initData.
     */
    private void initView(String qi) {
        lstEdit = new ArrayList<>();
        calendar = Calendar.getInstance();

        edtFreeText = view.findViewById(R.id.edt_free_text);
        imgSelectPhoto = view.findViewById(R.id.img_select_photo);
        imgSelectPhotoOnly = view.findViewById(R.id.img_select_photo_only);

        LinearLayout linearContent = view.findViewById(R.id.linearContent);

        etComment = this.view.findViewById(R.id.etComment);
        //relative add 2 text
        rlTxt1 = view.findViewById(R.id.rlTxt1);
        rlTxt2 = view.findViewById(R.id.rlTxt2);
        //et1, et2
        et1 = view.findViewById(R.id.et1);
        sp1 = view.findViewById(R.id.sp1);
        et2 = view.findViewById(R.id.et2);
        tv_currency_unit = view.findViewById(R.id.tv_currency_unit);
        sp2 = view.findViewById(R.id.sp2);

        verifySMSView = view.findViewById(R.id.verify_sms);

        // add view
        linearLstPhotos = view.findViewById(R.id.linearLstPhotos);
        linearMultipleEditText = view.findViewById(R.id.ll_multiple_edittext);
        spinnerEmail = view.findViewById(R.id.spinner_email);

        // The tag ends with the question index, so qi "12" gives
        // "baseQuestionViewFreeTextPhotoById12", which lets other code look up this question's
        // content view by tag.
        linearContent.setTag("baseQuestionViewFreeTextPhotoById" + qi);

        // The watcher is tied to the main box. initData attaches it only for inputtypes "3", "4"
        // and "5".
        myCustomEditTextListener = new MyCustomEditTextListener(this.edtFreeText);

        // init rv_images
        RecyclerView rv_images = view.findViewById(R.id.rv_images);
        // The adapter starts empty. addRowPhoto and the upload handlers fill it, and this view
        // receives its delete callbacks.
        adapter = new ImageFreeTextAdapter(mActivity, new ArrayList<>(), this, false);
        rv_images.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        rv_images.setAdapter(adapter);

        // attach indicator
        ScrollingPagerIndicator indicator = view.findViewById(R.id.indicator);
        indicator.attachToRecyclerView(rv_images);
        indicator.setDotColor(AppUtils.getColor(mActivity, R.color.blue_dark));
        indicator.setSelectedDotColor(AppUtils.getColor(mActivity, R.color.blue_dark));

        loadingDialog = new LoadingDialog(mActivity);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        // Returning true for the back key consumes it. Together with the two cancel flags, the
        // loading dialog can only be closed by dismissLoading.
        loadingDialog.setOnKeyListener((dialogInterface, i, keyEvent) -> i == KeyEvent.KEYCODE_BACK);

        this.llPreviousInput = view.findViewById(R.id.ll_previous_input);
        this.tvPreviousInput = view.findViewById(R.id.tv_prev_input);
        this.flCopy = view.findViewById(R.id.fl_copy);
    }

    public final List<String> selectId = new ArrayList<>();
    private final List<String> selectName = new ArrayList<>();

    /**
     * Copies category ids and names into selectId and selectName. Picking a row writes that
     * category's name into et1 and records the index. setSpinner later matches saved answers
     * against selectName.
     */
    private void showDropdown(final ArrayList<QuestionCategory> arrBand) {
        for (int i = 0; i < arrBand.size(); i++) {
            selectId.add(arrBand.get(i).categoryid);
            selectName.add(arrBand.get(i).name);
        }
        CustomSpinnerIconAdapter<String> spinnerAdapterBand = new CustomSpinnerIconAdapter<>(mActivity, android.R.layout.simple_spinner_item, selectName);
        spinnerAdapterBand.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        sp1.setAdapter(spinnerAdapterBand);
        sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                try {
                    et1.setText(mQuestionModel.categories.get(position).name);
                    selectedPosition = position;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * When isUpload is true, it blocks only when the held count is already above maxanswer.
     * Otherwise it blocks once the count reaches maxanswer. With maxanswer 5 and five photos held,
     * a new pick is refused (5 >= 5) but the upload check passes (5 > 5 is false). An empty
     * maxanswer means no limit, and a non-numeric value throws NumberFormatException.
     */
    public boolean checkLimitedUploadingPhoto(boolean isUpload) {
        if (TextUtils.isEmpty(mQuestionModel.maxanswer)) {
            return false;
        }

        if (isUpload) {
            // upload
            if (mLstLocalPaths.size() + mLstServerPaths.size() > Integer.parseInt(mQuestionModel.maxanswer)) {
                showLimitedUploadingPhoto();
                return true;
            }
        } else {
            // select and upload
            if (mLstLocalPaths.size() + mLstServerPaths.size() >= Integer.parseInt(mQuestionModel.maxanswer)) {
                showLimitedUploadingPhoto();
                return true;
            }
        }

        return false;
    }

    /**
     * Remaining photo slots, capped at 5 per camera or picker session. With maxanswer 10 and 3
     * photos held, 7 remain and 5 is returned. An empty maxanswer means no limit and gives 5.
     */
    private int limitPhotoToCamera() {
        if (TextUtils.isEmpty(mQuestionModel.maxanswer)) {
            return 5;
        }
        int limitPhoto = Integer.parseInt(mQuestionModel.maxanswer) - (mLstLocalPaths.size() + mLstServerPaths.size());
        if (limitPhoto > 5) {
            limitPhoto = 5;
        }
        return limitPhoto;
    }

    /**
     * Uses brand names both as the spinner rows and in selectId. Picking a brand writes its name
     * into et1, records the index and rebuilds the product spinner from that brand's products.
     */
    private void showDropdown1(final ArrayList<AnswerProductModel> arrBand) {
        for (int i = 0; i < arrBand.size(); i++) {
            selectId.add(arrBand.get(i).brandname);
        }
        CustomSpinnerIconAdapter<String> spinnerAdapterBand = new CustomSpinnerIconAdapter<>(mActivity, android.R.layout.simple_spinner_item, selectId);
        spinnerAdapterBand.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        sp1.setAdapter(spinnerAdapterBand);
        sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                try {
                    et1.setText(mQuestionModel.answerProductModel.get(position).brandname);
                    selectedPosition = position;
                    showDropdown2(mQuestionModel.answerProductModel.get(position).products);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the product rows from a fresh list each time a brand is picked. Picking a product
     * writes its name into et2.
     */
    private void showDropdown2(final ArrayList<ProductModel> arrBand) {
        ArrayList<String> selectName = new ArrayList<>();
        for (int i = 0; i < arrBand.size(); i++) {
            selectName.add(arrBand.get(i).productname);
        }
        CustomSpinnerIconAdapter<String> spinnerAdapterBand = new CustomSpinnerIconAdapter<>(mActivity, android.R.layout.simple_spinner_item, selectName);
        spinnerAdapterBand.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        sp2.setAdapter(spinnerAdapterBand);
        sp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                try {
                    et2.setText(arrBand.get(position).productname);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // region handle event
    private void openCamera() {
        // Starts the camera screen with request code 555 and the remaining photo allowance, so its
        // result arrives through the activity into activityResult. The preference flag is set even
        // when the start fails and the error is only logged.
        Intent intent = new Intent(mActivity, CameraTestActivity.class);
        try {
            intent.putExtra("limitPhoto", limitPhotoToCamera());
            mActivity.startActivityForResult(intent, 555);
        } catch (Exception e) {
            GeneralHelper.showLogcat("TEST CM", e.toString());
        }
        PreferenceHelper.getInstance(mActivity).setGotoOtherApp(true);
    }
    //endregion

    // Handle activity Result for event click to take photo
    public void activityResult(int requestCode, Intent intent) {
        // Handles results for photo picking: 555 carries a "selectedItems" list, 444 the picked
        // photo's content Uri, and 666 a bitmap thumbnail. In the multiple-question layout every
        // view receives the result, so only the view whose button set isWaitingForActivityResult
        // takes it.
        if (this.isMultipleQuestion) {
            if (!isWaitingForActivityResult) {
                return;
            }
        }

        // Cleared before any branch runs, so a result with no data still uses up the wait.
        isWaitingForActivityResult = false;

        if (requestCode == 444 || requestCode == 555) {
            if (intent != null) {
                try {
                    // A result carrying a data Uri is resolved to one real file path. Otherwise
                    // the path list is read from the "selectedItems" extra.
                    List<String> selectedPhoto = intent.getData() == null ? intent.getStringArrayListExtra("selectedItems")
                            : Collections.singletonList(AppUtils.getRealPathFromURI(mActivity, intent.getData()));

                    if (selectedPhoto != null && !selectedPhoto.isEmpty()) {
                        // camera custom
                        if (requestCode == 555
                                && DataSingletonHelper.getInstance().getMobileOtherSetting() != null
                                && DataSingletonHelper.getInstance().getMobileOtherSetting().isCustomCamera()) {
                            // save offline
                            if (((SurveyQuestionActivity) mActivity).isDoingTaskOffline()) {
                                adapter.addMultiPathImage(selectedPhoto);
                                mLstLocalPaths.addAll(selectedPhoto);
                                mActivity.runOnUiThread(this::dismissLoading);
                            } else {
                                uploadMultiImage(selectedPhoto, false);
                            }
                            return;
                        } else {
                            // compress image
                            ImageCompressTask imageCompressTask = new ImageCompressTask(mActivity, selectedPhoto, new IImageCompressTaskListener() {
                                @Override
                                public void onComplete(List<String> compressed) {
                                    if (compressed != null && !compressed.isEmpty()) {
                                        // save offline
                                        if (((SurveyQuestionActivity) mActivity).isDoingTaskOffline()) {
                                            adapter.addMultiPathImage(compressed);
                                            mLstLocalPaths.addAll(compressed);
                                            mActivity.runOnUiThread(() -> dismissLoading());
                                        } else {
                                            // upload multi images
                                            uploadMultiImage(compressed, true);
                                        }

                                        if (requestCode == 555) {
                                            deletedPhotos(selectedPhoto);
                                        }
                                    } else {
                                        mActivity.runOnUiThread(() -> {
                                            Dialog dialog = DialogUtils.showAlertDialogOneButton(mActivity, mActivity.getString(R.string.key_file_not_found));
                                            if (dialog != null) {
                                                dialog.show();
                                            }
                                            dismissLoading();
                                        });
                                    }
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    mActivity.runOnUiThread(() -> {
                                        Dialog dialog = DialogUtils.showAlertDialogOneButton(mActivity, throwable.getMessage());
                                        if (dialog != null) {
                                            dialog.show();
                                        }
                                        dismissLoading();
                                    });
                                }
                            });

                            // A null executor means resetUploadScale has run since the last pick,
                            // so a new single-thread pool is made. The loading dialog is shown
                            // before the task is queued, and a callback closes it.
                            if (mExecutorService != null) {
                                showLoading();

                                mExecutorService.execute(imageCompressTask);
                            } else {
                                mExecutorService = Executors.newFixedThreadPool(1);
                                showLoading();
                                mExecutorService.execute(imageCompressTask);
                            }

                        }
                    }
                } catch (Exception e) {
                    AppUtils.logD("activityResult " + e.getMessage());
                }
            }
        } else if (requestCode == 666) {
            try {
                uploadImageFromResult(intent.getExtras());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Uploads the paths in one request. On result 1, the returned URLs go to the adapter and
     * mLstServerPaths, and the uploaded paths leave mLstLocalPaths. Any other result shows the
     * server message. On success, resetUploadScale always runs, shutting the executor and closing
     * the loading dialog. The files are deleted only when isDeletePath is set.
     */
    private void uploadMultiImage(final List<String> selectedPhoto, final boolean isDeletePath) {
        BaseObserver<String> baseObserver = new BaseObserver<String>(true) {
            @Override
            public void onSuccess(JSONObject response, final String responseStr) {
                if (mActivity == null) {
                    return;
                }

                mActivity.runOnUiThread(() -> {
                    dismissLoading();

                    Gson gson = new Gson();
                    try {
                        final SaveFileRetailAllowMultiple saveFileRetailAllowMultiple = gson.fromJson(responseStr, SaveFileRetailAllowMultiple.class);
                        if (saveFileRetailAllowMultiple != null) {
                            if (saveFileRetailAllowMultiple.getResult() == 1) {
                                adapter.addMultiPathImage(saveFileRetailAllowMultiple.getUrl());
                                mLstServerPaths.addAll(saveFileRetailAllowMultiple.getUrl());
                                mLstLocalPaths.removeAll(selectedPhoto);
                            } else {
                                DialogUtils.showAlertDialogOneButton(mActivity, saveFileRetailAllowMultiple.msg, null, true);
                            }
                        }
                        resetUploadScale();

                        if (isDeletePath) {
                            deletedPhotos(selectedPhoto);
                        }
                    } catch (Exception ex) {

                    }
                });
            }

            @Override
            public void onFailure(Throwable e, String errorMessage) {
                if (mActivity == null) {
                    return;
                }

                // A missing file shows a dialog. Any other error closes the loading dialog, and
                // only the message "ERROR" goes on to the failure popup that can switch the
                // activity to offline.
                if (e instanceof FileNotFoundException) {
                    mActivity.runOnUiThread(() -> {
                        dismissLoading();
                        Dialog dialog = DialogUtils.showAlertDialogOneButton(mActivity, "File not found");
                        if (dialog != null) {
                            dialog.show();
                        }
                    });
                } else {
                    mActivity.runOnUiThread(() -> {
                        dismissLoading();
                        final String ERROR = "ERROR";
                        if (ERROR.equals(e.getMessage())) {
                            showPopupUploadFailure();
                        }
                    });
                }
            }
        };
        baseObserver.setIsSupportOffline(true);
        HttpRetrofitClientBase.getInstance().executeUploadMultiImages(selectedPhoto, baseObserver);
    }

    /**
     * Deletes each non-empty path whose file exists. Empty entries, missing files and failed
     * deletes are skipped without error.
     */
    public static void deletedPhotos(List<String> selectedPhoto) {
        // deleted photos
        for (String s : selectedPhoto) {
            if (!TextUtils.isEmpty(s)) {
                File fDelete = new File(s);
                if (fDelete.exists()) {
                    if (fDelete.delete()) {
                        Log.i("FreeTextQuestionView", " File deleted compress: " + s);
                    }
                }
            }
        }
    }

    /**
     * Loads a stored answer. For an online model, local images are kept only while editing offline
     * tasks; they go into both local lists without an adapter row, and syncOfflineToOnline then
     * uploads them. For an offline model, local images are shown through addRowPhoto. URLs from
     * either list are added as server photos.
     */
    public void setPostAnswerQuestionModel(PostAnswerQuestionModel postAnswerQuestionModel, boolean isOnlineModel) {
        this.postAnswerQuestionModel = postAnswerQuestionModel;

        if (postAnswerQuestionModel != null) {
            // update image
            if (postAnswerQuestionModel.urlimage != null) {
                for (int i = 0; i < postAnswerQuestionModel.urlimage.size(); i++) {
                    if (AppUtils.hasLocalImage(postAnswerQuestionModel.urlimage.get(i))) {
                        if (isOnlineModel) {
                            if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
                                mLstLocalPaths.add(postAnswerQuestionModel.urlimage.get(i));
                                if (mLstSaveTaskLocalPaths != null) {
                                    mLstSaveTaskLocalPaths.add(postAnswerQuestionModel.urlimage.get(i));
                                }
                            }
                        } else {
                            addRowPhoto(postAnswerQuestionModel.urlimage.get(i), null);
                        }
                    } else if (AppUtils.isURL(postAnswerQuestionModel.urlimage.get(i))) {
                        addRowPhoto(null, postAnswerQuestionModel.urlimage.get(i));
                    }
                }
            }

            // update online image
            if (postAnswerQuestionModel.urlOnlineImages != null) {
                for (int i = 0; i < postAnswerQuestionModel.urlOnlineImages.size(); i++) {
                    if (AppUtils.isURL(postAnswerQuestionModel.urlOnlineImages.get(i))) {
                        addRowPhoto(null, postAnswerQuestionModel.urlOnlineImages.get(i));
                    }
                }
            }

            if (isOnlineModel) {
                syncOfflineToOnline();
            }
        }
    }

    /**
     * Uploads every pending local path at once. A copy is passed so that the list given to the
     * upload stays unchanged when the success handler removes those paths from mLstLocalPaths.
     */
    public void syncOfflineToOnline() {
        if (mLstLocalPaths != null) {
            if (!mLstLocalPaths.isEmpty()) {
                showLoading();
                uploadMultiImage(new ArrayList<>(mLstLocalPaths), false);
            }
        }
    }

    // set list images
    public void setImages(List<String> urlImages) {
        if (urlImages != null) {
            if (urlImages.size() > 0) {
                for (int i = 0; i < urlImages.size(); i++) {
                    if (!TextUtils.isEmpty(urlImages.get(i))) {
                        addRowPhoto(null, urlImages.get(i));
                    }
                }
            }
        }
    }

    /**
     * Sorts each entry by its form: URLs become server photos, and other strings are treated as
     * files and are kept only if the file exists.
     */
    public void setLocalImages(List<String> urlImages) {
        if (urlImages != null) {
            if (urlImages.size() > 0) {
                for (int i = 0; i < urlImages.size(); i++) {
                    if (!TextUtils.isEmpty(urlImages.get(i))) {
                        if (AppUtils.isURL(urlImages.get(i))) {
                            addRowPhoto(null, urlImages.get(i));
                        } else {
                            addRowPhoto(urlImages.get(i), null);
                        }
                    }
                }
            }
        }
    }

    // set spinner
    public void setSpinner(String answer) {
        if (answer == null || answer.equals("")) {
            return;
        }

        if (selectName != null) {
            if (selectName.size() > 0) {
                if (sp1 != null) {
                    for (int i = 0; i < selectName.size(); i++) {
                        if (selectName.get(i).equals(answer)) {
                            sp1.setSelection(i);
                            return;
                        }
                    }
                }
            }
        }
    }

    // set text for multi edit
    public void setTextForBoxes(String answer) {
        // The backslash makes the semicolon literal, so the separator is ";-". "a;-b;-c" with two
        // boxes fills "a" and "b" and drops "c". Fewer parts leave the later boxes unchanged, and
        // trailing empty parts are dropped by split. A null answer throws.
        String[] str = answer.split("\\;-");

        for (int i = 0; i < lstEdit.size(); i++) {
            if (i < str.length) {
                lstEdit.get(i).setText(str[i]);
            }
        }
    }

    /**
     * Exactly one argument is expected to be non-null. A local path is added only if its file
     * exists, while a server path is added without any check.
     */
    private void addRowPhoto(final String localPath, final String serverPath) {
        if (serverPath == null) {
            if (new File(localPath).exists()) {
                adapter.addPathImage(localPath);

                mLstLocalPaths.add(localPath);
            }
        } else {
            adapter.addPathImage(serverPath);

            mLstServerPaths.add(serverPath);
        }
    }

    /**
     * Offline, the photo is only shown as a local path. Online, it is uploaded alone, and the
     * "url" field of the reply becomes a server photo. A JSON error shows a generic alert instead.
     */
    private void submitImage(final String pathPhoto) {
        // Handle offline
        if (((SurveyQuestionActivity) mActivity).isDoingTaskOffline()) {
            addRowPhoto(pathPhoto, null);
        } else {
            showLoading();

            BaseObserver<String> baseObserver = new BaseObserver<String>(true) {
                @Override
                public void onSuccess(final JSONObject response, String responseStr) {
                    if (mActivity == null) {
                        return;
                    }

                    mActivity.runOnUiThread(() -> {
                        dismissLoading();
                        try {
                            String sUrl = response.getString("url");

                            addRowPhoto(null, sUrl);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            String msg = AppHelper.getMessageError(mActivity, "");
                            GeneralHelper.showAlertDialog(mActivity, mActivity.getString(R.string.info_title), msg);
                        }
                    });

                    // This is posted after the block above on the main thread queue, so the new
                    // URL is already in mLstServerPaths when the answer values are joined with
                    // ";|;".
                    imgSelectPhotoOnly.post(() -> {     // update data
                        mQuestionModel.setAnswerValues(StringHelper.convertListToString(getAnswerLstPathPhotosServer(), ";|;"));
                    });

                    mLstSaveTaskLocalPaths.add(pathPhoto);
                }

                @Override
                public void onFailure(Throwable e, String errorMessage) {
                    if (mActivity == null) {
                        return;
                    }
                    if (e instanceof FileNotFoundException) {
                        mActivity.runOnUiThread(() -> {
                            dismissLoading();
                            String msgError = mActivity.getString(R.string.key_file_not_found) + "\n" + pathPhoto;
                            Dialog dialog = DialogUtils.showAlertDialogOneButton(mActivity, msgError);
                            dialog.show();
                        });
                    } else {
                        mActivity.runOnUiThread(() -> {
                            dismissLoading();
                            final String ERROR = "ERROR";
                            if (ERROR.equals(e.getMessage())) {
                                showPopupUploadFailure();

                                // reset list images when upload failure
                                if (mLstLocalPaths.contains(pathPhoto)) {
                                    try {
                                        mLstLocalPaths.remove(pathPhoto);
                                        adapter.notifyDataSetChanged();

                                        deleteFileAfterUploadFailure(pathPhoto);

                                        if (mLstSaveTaskLocalPaths != null) {
                                            mLstSaveTaskLocalPaths.remove(pathPhoto);
                                        }
                                    } catch (Exception exception) {
                                        Log.e("FreeTextQuestionView", "remove : " + exception);
                                    }
                                }
                            }
                        });
                    }
                }
            };
            baseObserver.setIsSupportOffline(true);
            HttpRetrofitClientBase.getInstance().executeUploadImage(pathPhoto, baseObserver);
        }
    }

    // handler for case upload failure
    private void deleteFileAfterUploadFailure(String pathPhoto) {
        File file = new File(pathPhoto);
        if (file.exists()) {
            boolean deleted = file.delete();

            if (deleted) {
                Log.d("FreeTextQuestionView", "file.delete()");
            }
        }
    }

    /**
     * Does nothing once the activity is gone or finishing, so a late upload callback does not
     * touch a dialog whose window is closing.
     */
    private void dismissLoading() {
        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
            return;
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Reads the "data" bitmap, has ImageHelper turn it into a Uri, and passes that on to the Uri
     * overload. Missing extras or a missing bitmap end quietly.
     */
    private void uploadImageFromResult(Bundle extras) {
        //	code get thumbnail image
        if (extras != null) {
            Bitmap bm = extras.getParcelable("data");

            if (bm != null) {
                Uri uri = ImageHelper.getImageUri(mActivity, bm);

                //	code upload image
                uploadImageFromResult(uri);
            }
        }
    }

    @SuppressLint("DefaultLocale")
    private void uploadImageFromResult(Uri imageUri) {
        if (imageUri != null) {
            try {
                File file = new File(GeneralHelper.getPathFromUri(mActivity, imageUri));

                // Check path file
                if (file.getPath().toLowerCase().contains("http:") || file.getPath().toLowerCase().contains("https:")) {
                    GeneralHelper.showAlertDialog(mActivity, mActivity.getResources().getString(R.string.warningTitle), mActivity.getResources().getString(R.string.error_image_path_wrong));
                    return;
                }

                // Check capacity image
                long size = file.length() / (1024 * 1024);

                if (size <= 5) {        // load image
                    mPhotoPath = GeneralHelper.getPathFromUri(mActivity, imageUri);

                    if (!TextUtils.isEmpty(mPhotoPath)) {
                        // submit Image URI
                        submitImage(mPhotoPath);
                    }
                } else {        // image > 5MB
                    GeneralHelper.showAlertDialog(mActivity,
                            mActivity.getResources().getString(R.string.warningTitle),
                            mActivity.getResources().getString(R.string.ERROR_CODE_0502));
                }
            } catch (Exception e) {
                GeneralHelper.showAlertDialog(mActivity,
                        mActivity.getResources().getString(R.string.warningTitle),
                        mActivity.getResources().getString(R.string.ERROR_CODE_0502));
            }
        }
    }
    //endregion

    //region get question answers, photos
    public String getAnswerFreeText() {
        // case image only with multi edit boxes
        if (mQuestionModel.numberofbox > 1 && mQuestionModel.isImageonly()) {
            StringBuilder tmp = new StringBuilder();
            for (int i = 0; i < lstEdit.size(); i++) {
                if (i > 0) {
                    tmp.append(";-").append(lstEdit.get(i).getText());
                } else {
                    tmp.append(lstEdit.get(i).getText());
                }
            }
            return tmp.toString();
        }
        // case multi edit boxes
        else if (mQuestionModel.numberofbox > 1 && !mQuestionModel.isImageonly()) {
            // Counts the filled boxes. When the question is not skippable and mandatory_up_to is
            // higher than that count, the localized prompt text is returned instead of an answer.
            // With three boxes, mandatory_up_to 2 and one filled, the prompt is returned. Empty
            // boxes still add empty segments, as in "a;-;-c".
            int index = 0;
            StringBuilder tmp = new StringBuilder();
            for (int i = 0; i < lstEdit.size(); i++) {
                if (lstEdit.get(i).getText() != null && !TextUtils.isEmpty(lstEdit.get(i).getText())) {
                    index++;
                }
                if (i > 0) {
                    tmp.append(";-").append(lstEdit.get(i).getText());
                } else {
                    tmp.append(lstEdit.get(i).getText());
                }
            }

            if (!"1".equals(mQuestionModel.skip)
                    && mQuestionModel.mandatory_up_to > index) {
                return mActivity.getString(R.string.key_text_free_text_self_survey);
            } else {
                return tmp.toString();
            }
        } else {
            // case single edit box
            String answer;

            if (edtFreeText.getText() != null) {
                answer = edtFreeText.getText().toString();
            } else {
                answer = "";
            }

            try {
                // A point as the final character is dropped only when it is also the first point
                // in the text, so "1,234." becomes "1,234" and the grouping commas stay.
                if ((mQuestionModel.inputtype.equals("3") || mQuestionModel.inputtype.equals("4") || mQuestionModel.inputtype.equals("5"))
                        && answer.length() > 0 && answer.indexOf('.') == answer.length() - 1
                ) {
                    answer = answer.substring(0, answer.length() - 1);
                }


                if (mQuestionModel.inputtype.equals("53") && isUseEmailList()) {
                    return getEmailAddress();
                }

                if (FreeTextQuestionFragment.isMonthYearOnly(mQuestionModel.setting, mQuestionModel.inputtype)) {
                    return DATE_FOR_API_ONLY + answer;
                }
            } catch (Exception ignored) {

            }
            return answer;
        }
    }

    /**
     * The field itself is returned, so callers see later changes and can change the list.
     */
    public List<String> getAnswerLstPathPhotosServer() {
        return mLstServerPaths;
    }

    public List<String> getAnswerLstPathPhotosLocal() {
        return mLstLocalPaths;
    }

    public List<String> getLstPathSaveTaskPhotosLocal() {
        return mLstSaveTaskLocalPaths;
    }
    //endregion

    //region check valid value
    public int checkValidValue() {
        // case skippable
        if (mQuestionModel.skip != null && mQuestionModel.skip.equals("1")) {
            // case multi edit boxes
            if (mQuestionModel.numberofbox > 1 && !mQuestionModel.isImageonly()) {
                int index = 0;
                for (int i = 0; i < lstEdit.size(); i++) {
                    CustomEditText editText = lstEdit.get(i);
                    if (editText != null && editText.getText() != null) {
                        // In skippable multi-box mode, a box with between 1 and lengthmin-1
                        // characters fails when multiboxtype is 1 and inputtype is "0", for either
                        // freeanswertype. Lengths here are not trimmed.
                        if (editText.getText().length() > 0
                                && editText.getText().length() < mQuestionModel.lengthmin
                                && mQuestionModel.multiboxtype == 1
                                && mQuestionModel.freeanswertype == 1
                                && mQuestionModel.inputtype.equals("0")
                        ) {
                            Toast.makeText(mActivity, String.format(mActivity.getResources().getString(R.string.key_text_free_text_self_survey_multi_boxes), mQuestionModel.lengthmin), Toast.LENGTH_SHORT).show();
                            return 0;
                        }
                        if (editText.getText().length() > 0
                                && editText.getText().length() < mQuestionModel.lengthmin
                                && mQuestionModel.multiboxtype == 1
                                && mQuestionModel.freeanswertype == 0
                                && mQuestionModel.inputtype.equals("0")
                        ) {
                            Toast.makeText(mActivity, String.format(mActivity.getResources().getString(R.string.key_text_free_text_self_survey_multi_boxes), mQuestionModel.lengthmin), Toast.LENGTH_SHORT).show();
                            return 0;
                        }
                        if (editText.getText().length() > 0) {
                            index++;
                        }
                    }
                }
                // Any filled box makes the skippable multi-box answer count as given. All empty
                // returns 1.
                if (index != 0) {
                    return 2;
                } else {
                    return 1;
                }
            }

            // case single edit box
            if (edtFreeText.getText() != null
                    && edtFreeText.getText().toString().trim().length() > 0
                    && edtFreeText.getText().toString().trim().length() < mQuestionModel.lengthmin
                    && mQuestionModel.multiboxtype == 1
                    && mQuestionModel.inputtype.equals("0")
            ) {
                Toast.makeText(mActivity, String.format(mActivity.getResources().getString(R.string.key_text_free_text_self_survey_multi_boxes), mQuestionModel.lengthmin), Toast.LENGTH_SHORT).show();
                return 0;
            }

            // case no text answer, check photos
            if (edtFreeText.getText() != null
                    && edtFreeText.getText().toString().trim().length() == 0) {
                if (hasImages()) {
                    return 2;
                } else {
                    return 1;
                }
            }

            return 2;
        } else {            // case not skippable
            // case write multi box
            if (mQuestionModel.numberofbox > 1 && !mQuestionModel.isImageonly()) {
                // The count starts at 1 and any box that is blank after trimming sets it to 0, so
                // every box must be filled. A box of spaces with lengthmin 2 first fails the
                // length check, because that check uses the untrimmed length for "non-empty".
                int index = 1;
                for (int i = 0; i < lstEdit.size(); i++) {
                    CustomEditText editText = lstEdit.get(i);
                    if (editText != null && editText.getText() != null) {
                        if (editText.length() > 0
                                && editText.getText().toString().trim().length() < mQuestionModel.lengthmin
                                && mQuestionModel.multiboxtype == 1
                                && mQuestionModel.freeanswertype == 1
                                && mQuestionModel.inputtype.equals("0")
                        ) {
                            Toast.makeText(mActivity, String.format(mActivity.getResources().getString(R.string.key_text_free_text_self_survey_multi_boxes), mQuestionModel.lengthmin), Toast.LENGTH_SHORT).show();
                            return 0;
                        }
                        if (editText.getText().toString().trim().length() > 0
                                && editText.getText().toString().trim().length() < mQuestionModel.lengthmin
                                && mQuestionModel.multiboxtype == 1
                                && mQuestionModel.freeanswertype == 0
                                && mQuestionModel.inputtype.equals("0")
                        ) {
                            Toast.makeText(mActivity, String.format(mActivity.getResources().getString(R.string.key_text_free_text_self_survey_multi_boxes), mQuestionModel.lengthmin), Toast.LENGTH_SHORT).show();
                            return 0;
                        }
                        if (editText.getText().toString().trim().length() == 0) {
                            index = 0;
                        }
                    }
                }
                if (index != 0) {
                    return 2;
                } else {
                    Toast.makeText(mActivity, mActivity.getString(R.string.key_text_free_text_self_survey), Toast.LENGTH_SHORT).show();
                    return 0;
                }
            }
            // case write 1 box
            if (edtFreeText.getText() != null
                    && edtFreeText.getText().toString().trim().length() > 0
                    && edtFreeText.getText().toString().trim().length() < mQuestionModel.lengthmin
                    && mQuestionModel.multiboxtype == 1
                    && mQuestionModel.inputtype.equals("0")
            ) {
                Toast.makeText(mActivity, String.format(mActivity.getResources().getString(R.string.key_text_free_text_self_survey_multi_boxes), mQuestionModel.lengthmin), Toast.LENGTH_SHORT).show();
                return 0;
            }
            if (edtFreeText.getText() != null
                    && edtFreeText.getText().toString().trim().length() == 0) {
                Toast.makeText(mActivity, mActivity.getString(R.string.key_text_free_text_self_survey), Toast.LENGTH_SHORT).show();
                return 0;
            }
            return 2;
        }
    }

    // check has images
    private boolean hasImages() {
        boolean hasImage = false;
        try {
            List<String> lstImages = mActivity != null && ((SurveyQuestionActivity) mActivity).isDoingTaskOffline() ? getAnswerLstPathPhotosLocal() : getAnswerLstPathPhotosServer();
            if (lstImages.size() > 0) {
                hasImage = true;
            }
        } catch (Exception ignored) {
        }

        return hasImage;
    }
    //endregion

    public void setUnit() {
        if (mQuestionModel != null
                && mQuestionModel.unit != null
                && mQuestionModel.unit.trim().length() > 0
                && !mQuestionModel.unit.equals("null")) {
            tv_currency_unit.setText(mQuestionModel.unit);
        } else {
            tv_currency_unit.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDeleted(String pathPhoto, int positon) {
        // case image on server
        if (AppUtils.isURL(pathPhoto)) {
            mLstServerPaths.remove(pathPhoto);
        } else {
            mLstLocalPaths.remove(pathPhoto);

            // Delete file
            File fileDelete = new File(pathPhoto);
            if (fileDelete.exists()) {
                if (fileDelete.delete()) {
                    Log.i("FreeTextQuestionView", "onDeleted File deleted: " + pathPhoto);
                }
            }
        }

        handleItemChange();
    }

    @Override
    public void onItemClicked(String path) {

    }

    //Format String
    public String formatString(String text) {
        // Formats a number for display with comma grouping and at most two decimals, cut and not
        // rounded. "" gives "", "." gives "0.", "1234567" gives "1,234,567" and "1234.567" gives
        // "1,234.56". A leading minus sign is kept; other non-digits are stripped from the integer
        // part before parsing. Other text with no digits throws NumberFormatException, which is
        // caught and returns "".
        String sAfter = "";
        String strAfter;
        String sign = text != null && text.startsWith("-") ? "-" : "";

        try {
            if (text == null || text.equals("")) {
                return sAfter;
            } else if (text.equals("-")) {
                return "-";
            } else if (text.equals(sign + ".")) {
                return sign + "0.";
            } else if (!text.contains(".")) {
                double d1 = Double.parseDouble(text.replaceAll("[^\\d]", ""));

                return sign + nf2.format(d1);
            } else {
                try {
                    strAfter = text.substring(text.indexOf(".") + 1);
                    if (strAfter.length() > 2) {
                        strAfter = strAfter.substring(0, 2);
                    }

                } catch (Exception ex) {
                    strAfter = "";
                }
                try {

                    double d = Double.parseDouble(text.substring(0, text.indexOf(".")).replaceAll("[^\\d]", ""));
                    sAfter = sign + nf2.format(d) + "." + strAfter;
                    return sAfter;

                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                    return sAfter;
                }
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        return sAfter;
    }

    /**
     * Reformats the number box after every edit. The isEditing guard stops the setText call from
     * starting this method again. The cursor then moves to the end, so typing "12345" shows
     * "12,345" with the caret after the last digit.
     */
    private class MyCustomEditTextListener implements TextWatcher {
        private final CustomEditText et_number;
        boolean isEditing;

        MyCustomEditTextListener(CustomEditText number) {
            this.et_number = number;
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (isEditing) return;
            isEditing = true;
            String text = formatString(editable.toString());
            et_number.setText(text);
            et_number.setSelection(text.length());
            isEditing = false;
        }
    }

    private void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    public void setItemActionChangeListener(ItemActionChangeListener itemActionChangeListener) {
        this.itemActionChangeListener = itemActionChangeListener;
    }

    /**
     * Tells the owner the answer may have changed. It is called on photo clicks, text touches,
     * date taps and deletes.
     */
    private void handleItemChange() {
        if (itemActionChangeListener != null) {
            itemActionChangeListener.onItemChanged();
        }
    }       // if user change value in free text question => change answer question

    /**
     * Without a connection, the activity switches to offline mode silently. With one, a failure
     * popup is shown and offline mode is set when it is dismissed.
     */
    private void showPopupUploadFailure() {
        if (mActivity == null) {
            return;
        }

        if (!AppHelper.hasInternetConnection()) {
            ((SurveyQuestionActivity) mActivity).setIsDoingTaskOffline(true);
        } else {
            AppUtils.showPopupCallApiFailure(mActivity, (dialog, which) -> {
                dialog.dismiss();
                ((SurveyQuestionActivity) mActivity).setIsDoingTaskOffline(true);
            });
        }
    }

    /**
     * Shows the maximum-images message formatted with the raw maxanswer text.
     */
    private void showLimitedUploadingPhoto() {
        if (mActivity == null) {
            return;
        }

        Dialog dialog = DialogUtils.showAlertDialogOneButton(mActivity, String.format(AppUtils.getResourceString(mActivity, R.string.key_maximum_image), mQuestionModel.maxanswer));
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Shuts down the compression executor and closes any loading dialog for this view.
     */
    public void onDestroyView() {
        resetUploadScale();
    }

    /**
     * shutdown lets queued compressions finish but accepts no new ones. Nulling the field makes
     * the next activityResult build a new executor, and this method also runs after every
     * multi-upload success.
     */
    private void resetUploadScale() {
        if (mExecutorService != null) {
            mExecutorService.shutdown();
        }

        mExecutorService = null;

        dismissLoading();
    }

    //region verify sms view
    public void enableVerifySMS(boolean enabled) {
        if (verifySMSView != null) {
            verifySMSView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
        if (this.linearLstPhotos != null) {
            linearLstPhotos.setVisibility(enabled ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * These methods use verifySMSView directly, so the layout must contain R.id.verify_sms before
     * they are called.
     */
    public boolean isShowedSMSView() {
        return verifySMSView.getVisibility() == View.VISIBLE;
    }

    public boolean smsValidation() {
        return verifySMSView.isValidation();
    }

    public String getVerifyCode() {
        return verifySMSView.getVerifyCode();
    }

    public String getRegId() {
        return verifySMSView.getRegId();
    }

    public void setVerifySMSModel(VerifySMSModel verifySMSModel) {
        this.verifySMSView.setVerifySMSModel(verifySMSModel);
    }

    public void setResendClick(IResendVerifySMS event) {
        // Adapts IResendVerifySMS to the callback style the SMS view expects, forwarding the
        // argument and returning null.
        this.verifySMSView.setResendClick(aVoid -> {
            event.onResend(aVoid);
            return null;
        });
    }
    //endregion

    //region add email list
    private SpinnerTypeAbleView spinnerEmail;

    /**
     * Applies the 10 dp horizontal padding to the box whether or not the list is enabled. Spinner
     * entries are filled only when it is enabled.
     */
    private void enableEmailList(boolean enabled) {
        if (spinnerEmail != null) {
            spinnerEmail.setVisibility(enabled ? View.VISIBLE : View.GONE);

            int horizontalPadding = AppUtils.dpToPx(getContext().getResources(), 10);
            edtFreeText.setPadding(horizontalPadding, 0, horizontalPadding, 0);

            if (enabled) {
                spinnerEmail.setSources(addEmailPrefix(getEmailList()));
            }
        }
    }

    private Boolean isUseEmailList() {
        return mQuestionModel.setting != null && mQuestionModel.setting.getUseListEmail() != null &&
                mQuestionModel.setting.getUseListEmail().equals("1");
    }

    private List<String> getEmailList(){
        return mQuestionModel.setting.getEmailList();
    }

    private List<String> addEmailPrefix(List<String> emailList) {
        List<String> stringList = new ArrayList<String>();
        for (String email : emailList) {
            stringList.add("@" + email);
        }
        return stringList;
    }

    /**
     * Joins the typed local part with the suffix selected in the spinner. Empty input, or no email
     * list, returns the raw text.
     */
    public String getEmailAddress() {
        String inputEmail = edtFreeText.getText().toString();

        if (isUseEmailList() && !inputEmail.isEmpty()) {
            return inputEmail + spinnerEmail.getEmailSuffixes();
        }

        return inputEmail;
    }

    public void setEmailSuffixes(String email){
        spinnerEmail.setSelection(email);
    }
    //endregion

    private Boolean isDisallowFuture(QuestionSetting setting) {
        return setting != null &&
                setting.getDateDisallowType() != null &&
                setting.getDateDisallowType().equals("1");

    }

    private Boolean isDisallowPass(QuestionSetting setting) {
        return setting != null &&
                setting.getDateDisallowType() != null &&
                setting.getDateDisallowType().equals("2");

    }

    /* Writes the picked date into the text box */
    private final DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onDateSet(DatePicker arg0, int year, int month, int day) {
            if (FreeTextQuestionFragment.isMonthYearOnly(mQuestionModel.setting, mQuestionModel.inputtype)) {
                edtFreeText.setText((month < 9 ? "0" + (month + 1) : month + 1) + "/" + year);
            } else {
                edtFreeText.setText("" + (day < 10 ? "0" + day : day) + "/" + (month < 9 ? "0" + (month + 1) : (month + 1)) + "/" + year);
            }
        }
    };

    private void setSelectedDate(String date) {

        try {
            String pattern = "dd/MM/yyyy";

            // A 7-character text such as "03/2024" is read as month and year. Anything else is
            // read as "dd/MM/yyyy", and text that does not parse leaves calendar unchanged.
            if (date.length() == 7) {
                pattern = "MM/yyyy";
            }

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            final Date dt = simpleDateFormat.parse(date);
            if (dt != null) {
                final Calendar c = Calendar.getInstance();
                c.setTime(dt);
                this.calendar = c;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Previous Input and copy functionality
     */
    private LinearLayout llPreviousInput;
    private TextView tvPreviousInput;
    private FrameLayout flCopy;

    /**
     * The previous row shows only when the model says to show it and a value exists. Its text runs
     * through formatString, so "1234.5" shows as "1,234.5". The copy button writes the same
     * formatted value into the main box.
     */
    private void initPreviousInput() {
        boolean isShowPrevInput = false;
        if (this.mQuestionModel != null) {
            isShowPrevInput = BaseQuestionFragment.isShowPreviousInputAndHasValue(this.mQuestionModel.show_prev_qty,
                    this.mQuestionModel.prevInfo);
        }
        if (this.llPreviousInput != null) {
            this.llPreviousInput.setVisibility(isShowPrevInput ? View.VISIBLE : View.GONE);
        }
        if (this.tvPreviousInput != null) {
            if (this.mQuestionModel != null && this.mQuestionModel.prevInfo != null) {
                this.tvPreviousInput.setText(String.format(this.getResources().getString(R.string.previous_qty),
                        formatString(this.mQuestionModel.prevInfo)));
            }

        }
        boolean canShowCopy = this.mQuestionModel != null &&
                BaseQuestionFragment.showCopyButton(this.mQuestionModel.insertCopyButton) &&
                BaseQuestionFragment.hasPreviousQty(this.mQuestionModel.prevInfo);

        if (this.flCopy != null) {
            this.flCopy.setVisibility(canShowCopy ? View.VISIBLE : View.GONE);
            if (canShowCopy) {
                this.flCopy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (edtFreeText != null) {
                            edtFreeText.setText(formatString(mQuestionModel.prevInfo));
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns true for any non-null, non-empty value.
     */
    public static boolean isHasBuzz(String buzz) {
        return buzz != null && !buzz.isEmpty();
    }

    void addBuzzEvent(EditText editText, String buzz, String message) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}

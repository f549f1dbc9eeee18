/*
 * Feeds a RecyclerView with a customer profile form: a photo row for store and owner pictures, an
 * optional expand/collapse hint, basic-info rows, survey questions and a submit button.
 * addStatistic builds two lists from the same QuestionModel objects, a full list and a visible
 * list, and restores earlier answers into the models as it goes. The hint row swaps the visible
 * list between all rows and the rows without basic info. getItemViewType maps each model's type
 * and answer_type to a view type code, onCreateViewHolder inflates the matching holder and
 * onBindViewHolder fills it. Edits flow back into the models through text watchers and through the
 * listener interfaces this adapter implements for its child adapters, and submit hands the visible
 * list to CustomerInfoActivity.
 */
package com.torraro.retail.adapters;

import android.app.Activity;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.activities.CustomerInfoActivity;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.CustomerInfoListener;
import com.torraro.retail.interfaces.CustomerMultiChoiceListener;
import com.torraro.retail.interfaces.CustomerRevenueListener;
import com.torraro.retail.interfaces.CustomerSingleChoiceListener;
import com.torraro.retail.models.AnswerModel;
import com.torraro.retail.models.AnswerSaleOut;
import com.torraro.retail.models.ElearningQuestionAnswerModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.RetailName;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.view.SquareImageView;
import com.bumptech.glide.Glide;
import com.owner.torraro.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Implements the four listener interfaces so that child adapters created for individual rows can
 * report changes straight back into the QuestionModel at the row position they were given.
 */
public class RVAdapterCustomerInfo extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CustomerRevenueListener, CustomerSingleChoiceListener, CustomerMultiChoiceListener, CustomerInfoListener {
    public Activity activity;
    String ownerPhotoId;
    ArrayList<String> storeOwnerPhoto;
    ArrayList<String> storePhoto;
    /**
     * Rows currently shown, in display order. getItemCount and every bind read positions from it,
     * and edits are written into its models.
     */
    ArrayList<QuestionModel> totalQuestionModel;
    /**
     * Read by addStatistic, so it must be set before that call. "0" expands the basic info with no
     * hint row, "1" adds a collapsed hint, any other non-null value adds an expanded hint, and
     * null adds no hint and leaves isExpanded as it is.
     */
    public String customerinfo_updated;
    /**
     * When true, basic-info rows are in the visible list and the hint offers to hide them. The
     * hint row toggles it.
     */
    public boolean isExpanded;
    /**
     * Every row addStatistic built, including the basic-info rows. The hint row rebuilds the
     * visible list from it, so both lists share the same QuestionModel objects and an edit made
     * through one is seen in the other.
     */
    ArrayList<QuestionModel> totalQuestionModelFull;

    // 0: no image list shown, 1: store images shown, 2: owner images shown
    int showImageType;

    /**
     * Starts with empty lists and no image list open. Nothing is shown until addStatistic fills
     * the rows.
     */
    public RVAdapterCustomerInfo(Activity activity) {
        this.activity = activity;
        totalQuestionModel = new ArrayList<>();
        totalQuestionModelFull = new ArrayList<>();
        showImageType = 0;
    }

    /**
     * Maps view type codes from getItemViewType to layouts and holders: 100 photo, 10000/10001
     * plain info, 103 multi-box info, 104 spinner, 102 submit, 2 single choice, 3 multiple choice,
     * 1 free text, 100015 number input, 105 expand hint. Types 2, 3 and 100015 share one question
     * layout and differ only in the holder and in the child adapter bound into it. Any other code
     * falls back to the free-text layout, so a new type appears as free text until it is added
     * here.
     */
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int i) {
        RecyclerView.ViewHolder viewHolder = null;
        if (i == 100) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_customer_info_photo, parent, false);
            viewHolder = new PhotoHolder(layoutView);
        } else if (i == 10000 ||
                i == 10001) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_customer_info_item, parent, false);
            viewHolder = new InfoHolder(layoutView);
        } else if (i == 103) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_customer_info_item_multi_box, parent, false);
            viewHolder = new MultiBoxInfoHolder(layoutView);
        } else if (i == 104) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_customer_info_item_spinner, parent, false);
            viewHolder = new InfoSpinnerHolder(layoutView);
        } else if (i == 102) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_customer_info_submit_button, parent, false);
            viewHolder = new SubmitButtonHolder(layoutView);
        } else if (i == 2) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_customer_info_question, parent, false);
            viewHolder = new SingleChoiceQuestionHolder(layoutView);
        } else if (i == 3) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_customer_info_question, parent, false);
            viewHolder = new MultipleChoiceQuestionHolder(layoutView);
        } else if (i == 1) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_customer_info_question_free_text, parent, false);
            viewHolder = new FreeTextQuestionHolder(layoutView);
        } else if (i == 100015) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_customer_info_question, parent, false);
            viewHolder = new NumberInputHolder(layoutView);
        } else if (i == 105) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_customer_info_expand_hint, parent, false);
            viewHolder = new ExpandHintHolder(layoutView);
        } else {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_customer_info_question_free_text, parent, false);
            viewHolder = new FreeTextQuestionHolder(layoutView);
        }
        return viewHolder;
    }

    /**
     * Dispatches on the holder class and fills the holder from totalQuestionModel at position.
     * Rows with nested lists get a new child adapter on every bind. Each child adapter is wired
     * with this adapter as its listener and with the row position, so its changes land back in the
     * same model.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof PhotoHolder) {
            final PhotoHolder holder = (PhotoHolder) viewHolder;
            // A new image adapter is made on every bind and given this adapter as its listener,
            // which lets its deletes and icon taps come back here.
            RVAdapterImageDisplay rvAdapterImageDisplay = new RVAdapterImageDisplay(activity);
            rvAdapterImageDisplay.setListener(this);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            holder.rv_images.setLayoutManager(linearLayoutManager);

            // Restores the open list from showImageType after a rebind, for example after a photo
            // is added and notifyDataSetChanged runs. Each branch first resets both tiles through
            // hideAllImageList, which sets showImageType to 0. The show call that follows then
            // sets it back to 2 for owner or 1 for store.
            if (showImageType == 0) {
                hideAllImageList(holder, totalQuestionModel.get(position), rvAdapterImageDisplay);
            } else if (showImageType == 2) {
                hideAllImageList(holder, totalQuestionModel.get(position), rvAdapterImageDisplay);
                showOwnerImages(holder, totalQuestionModel.get(position), rvAdapterImageDisplay);
            } else {
                hideAllImageList(holder, totalQuestionModel.get(position), rvAdapterImageDisplay);
                showStoreImages(holder, totalQuestionModel.get(position), rvAdapterImageDisplay);
            }
            // Attached after the show calls, so it already holds the URL list chosen above.
            holder.rv_images.setAdapter(rvAdapterImageDisplay);

            // The owner tab opens the owner list and redraws the store tile in its closed state.
            // The store tab below does the reverse.
            holder.tv_owner_image_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showOwnerImages(holder, totalQuestionModel.get(position), rvAdapterImageDisplay);
                    hideStoreImages(holder, totalQuestionModel.get(position), rvAdapterImageDisplay);
                }
            });

            holder.tv_store_image_button.setOnClickListener(view -> {
                showStoreImages(holder, totalQuestionModel.get(position), rvAdapterImageDisplay);
                hideOwnerImages(holder, totalQuestionModel.get(position), rvAdapterImageDisplay);
            });

            // The store badge toggles. With the store list open (badge "X") it closes everything,
            // with the owner list open it switches to store, and with nothing open it opens store.
            holder.tv_store_image.setOnClickListener(view -> {
                if (showImageType == 1) {
                    hideAllImageList(holder, totalQuestionModel.get(position), rvAdapterImageDisplay);
                } else if (showImageType == 2) {
                    showStoreImages(holder, totalQuestionModel.get(position), rvAdapterImageDisplay);
                    hideOwnerImages(holder, totalQuestionModel.get(position), rvAdapterImageDisplay);
                } else {
                    showStoreImages(holder, totalQuestionModel.get(position), rvAdapterImageDisplay);
                }
            });
            // Owner badge, mirroring the store badge: with the owner list open it closes
            // everything, with the store list open it switches to owner, and otherwise it opens
            // owner.
            holder.tv_owner_image.setOnClickListener(view -> {
                if (showImageType == 2) {
                    hideAllImageList(holder, totalQuestionModel.get(position), rvAdapterImageDisplay);
                } else if (showImageType == 1) {
                    showOwnerImages(holder, totalQuestionModel.get(position), rvAdapterImageDisplay);
                    hideStoreImages(holder, totalQuestionModel.get(position), rvAdapterImageDisplay);
                } else {
                    showOwnerImages(holder, totalQuestionModel.get(position), rvAdapterImageDisplay);
                }
            });
            // Opens the store list before starting the chooser, so showImageType is 1 when the
            // next bind restores the tiles. These two icon handlers are set after the show/hide
            // calls above, so on a fresh bind they replace the handlers installed by
            // hideStoreImages and hideOwnerImages. Later tab or badge taps that call those helpers
            // replace them again.
            holder.iv_store_image_icon.setOnClickListener(view -> {
                hideAllImageList(holder, totalQuestionModel.get(position), rvAdapterImageDisplay);
                showStoreImages(holder, totalQuestionModel.get(position), rvAdapterImageDisplay);
                // 916: pick a store photo
                AppUtils.onShowFileChooser(activity, 916);
            });
            holder.iv_store_owner_image_icon.setOnClickListener(view -> {
                hideAllImageList(holder, totalQuestionModel.get(position), rvAdapterImageDisplay);
                showOwnerImages(holder, totalQuestionModel.get(position), rvAdapterImageDisplay);
                // 915: pick an owner photo
                AppUtils.onShowFileChooser(activity, 915);
            });
        } else if (viewHolder instanceof InfoHolder) {
            // The tag is set first so the watcher, which reads its row from the tag, writes to
            // this position. The watcher is detached while the stored answer is put in. Otherwise
            // setText would fire it, and a null answer_content would come back as an empty string.
            InfoHolder holder = (InfoHolder) viewHolder;
            holder.tv_title.setText(totalQuestionModel.get(position).name);
            holder.et_value.setTag(position);
            holder.removeTextChangedListener();
            holder.et_value.setText(totalQuestionModel.get(position).answer_content);
            holder.addTextChangedListener();
            // answer_type "2" gets a whole-number keyboard and "3" gets numbers with a decimal
            // point; anything else gets plain multi-line text. This is set on every bind because a
            // recycled holder may carry another row's input type.
            if (totalQuestionModel.get(position).answer_type.equals("2")) {
                holder.et_value.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (totalQuestionModel.get(position).answer_type.equals("3")) {
                holder.et_value.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else {
                holder.et_value.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            }
        } else if (viewHolder instanceof InfoSpinnerHolder) {
            // Spinner labels are the select_list names, so spinner index j matches select_list
            // index j. addStatistic has already put the "please select" placeholder at index 0.
            InfoSpinnerHolder holder = (InfoSpinnerHolder) viewHolder;
            holder.tv_title.setText(totalQuestionModel.get(position).name);
            String[] item = new String[totalQuestionModel.get(position).select_list.size()];
            for (int i = 0; i < totalQuestionModel.get(position).select_list.size(); i++) {
                item[i] = totalQuestionModel.get(position).select_list.get(i).name;
            }

            CustomSpinnerIconAdapter<String> spinnerAdapter = new CustomSpinnerIconAdapter<>(activity, android.R.layout.simple_spinner_item, item);
            holder.sp_value_custom.setAdapter(spinnerAdapter);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            // On a pick, clears every isChosen flag and then marks only the picked entry, so one
            // entry is chosen at a time. The picked name is copied to customerSpinnerString and to
            // the text field in front of the spinner.
            holder.sp_value_custom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int spPosition, long l) {
                    for (int j = 0; j < totalQuestionModel.get(position).select_list.size(); j++) {
                        totalQuestionModel.get(position).select_list.get(j).isChosen = false;
                    }
                    totalQuestionModel.get(position).select_list.get(spPosition).isChosen = true;
                    totalQuestionModel.get(position).customerSpinnerString = totalQuestionModel.get(position).select_list.get(spPosition).name;
                    holder.et_value_custom.setText(totalQuestionModel.get(position).select_list.get(spPosition).name);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // Tapping the text field opens the spinner's drop-down, so the field serves as the
            // visible face of the spinner.
            holder.et_value_custom.setOnClickListener(view -> holder.sp_value_custom.performClick());

            // Selects the flagged entry, and if several are flagged the last one wins. For
            // example, ids [-1, 5, 7] with id 7 flagged select index 2 and show its name. With
            // none flagged, index 0 (the placeholder) is selected and its name is shown.
            boolean found = false;
            for (int j = 0; j < totalQuestionModel.get(position).select_list.size(); j++) {
                if (totalQuestionModel.get(position).select_list.get(j).isChosen) {
                    holder.sp_value_custom.setSelection(j);
                    totalQuestionModel.get(position).customerSpinnerString = totalQuestionModel.get(position).select_list.get(j).name;
                    found = true;
                }
            }
            if (!found && totalQuestionModel.get(position).select_list.size() > 0) {
                holder.sp_value_custom.setSelection(0);
                totalQuestionModel.get(position).customerSpinnerString = totalQuestionModel.get(position).select_list.get(0).name;
            }
            holder.et_value_custom.setText(totalQuestionModel.get(position).customerSpinnerString);
        } else if (viewHolder instanceof MultiBoxInfoHolder) {
            // Answer types 4, 5 and 6 show the entries of answers through a child adapter. The
            // child gets this row's position and reports edits through onValueChange.
            MultiBoxInfoHolder holder = (MultiBoxInfoHolder) viewHolder;
            holder.tv_title.setText(totalQuestionModel.get(position).name);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            RVAdapterRevenueCustomerInfo rvAdapterRevenueCustomerInfo = new RVAdapterRevenueCustomerInfo(activity);
            rvAdapterRevenueCustomerInfo.setCustomerRevenueListener(this, position);
            rvAdapterRevenueCustomerInfo.setanswers(totalQuestionModel.get(position).answers);
            rvAdapterRevenueCustomerInfo.setAnswerType(totalQuestionModel.get(position).answer_type);
            holder.rv_values.setLayoutManager(linearLayoutManager);
            holder.rv_values.setAdapter(rvAdapterRevenueCustomerInfo);
        } else if (viewHolder instanceof SubmitButtonHolder) {
            SubmitButtonHolder holder = (SubmitButtonHolder) viewHolder;
            // Hands over the visible list, not the full one, so while basic info is collapsed its
            // rows are not in the submitted list. activity must be a CustomerInfoActivity, or the
            // cast throws.
            holder.tv_submit.setOnClickListener(view -> ((CustomerInfoActivity) activity).submitData(totalQuestionModel));
        } else if (viewHolder instanceof SingleChoiceQuestionHolder) {
            // Same tag, detach and reattach order as the info row. Here it applies to the "other"
            // text field, whose text is kept in answer_content.
            SingleChoiceQuestionHolder holder = (SingleChoiceQuestionHolder) viewHolder;
            holder.tv_title.setText(totalQuestionModel.get(position).name);
            holder.et_other.setTag(position);
            holder.removeTextChangedListener();
            holder.et_other.setText(totalQuestionModel.get(position).answer_content);
            holder.addTextChangedListener();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            holder.rv_single_choice.setLayoutManager(linearLayoutManager);
            // The child adapter reports a changed choice through setAnswerOption with this
            // position. That call stores the list and rebinds, so the "other" field check below
            // runs again.
            RVAdapterSingleChoiceCustomerInfo rvAdapterSingleChoice = new RVAdapterSingleChoiceCustomerInfo(activity);
            rvAdapterSingleChoice.setAnswerOption(totalQuestionModel.get(position).lstAnswer);
            rvAdapterSingleChoice.setListener(this, position);
            holder.rv_single_choice.setAdapter(rvAdapterSingleChoice);
            // Shows the "other" field only while some chosen option has others equal to "2". Each
            // non-matching option hides the field, and the first match shows it and stops the
            // loop. For example, [A chosen, B chosen with others "2"] hides it at A and then shows
            // it at B.
            if (totalQuestionModel.get(position) != null && totalQuestionModel.get(position).lstAnswer != null) {
                for (int j = 0; j < totalQuestionModel.get(position).lstAnswer.size(); j++) {
                    if (totalQuestionModel.get(position).lstAnswer.get(j).isChosen && "2".equals(totalQuestionModel.get(position).lstAnswer.get(j).others)) {
                        holder.et_other.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        holder.et_other.setVisibility(View.GONE);
                    }
                }
            }
        } else if (viewHolder instanceof MultipleChoiceQuestionHolder) {
            // Same as the single-choice row except for the child adapter. The text field handling
            // and the "other" visibility rule are identical.
            MultipleChoiceQuestionHolder holder = (MultipleChoiceQuestionHolder) viewHolder;
            holder.tv_title.setText(totalQuestionModel.get(position).name);
            holder.et_other.setTag(position);
            holder.removeTextChangedListener();
            holder.et_other.setText(totalQuestionModel.get(position).answer_content);
            holder.addTextChangedListener();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            holder.rv_single_choice.setLayoutManager(linearLayoutManager);
            RVAdapterMultipleChoiceCustomerInfo rvAdapterMultipleChoice = new RVAdapterMultipleChoiceCustomerInfo(activity);
            rvAdapterMultipleChoice.setAnswerOption(totalQuestionModel.get(position).lstAnswer);
            rvAdapterMultipleChoice.setListener(this, position);
            holder.rv_single_choice.setAdapter(rvAdapterMultipleChoice);
            if (totalQuestionModel.get(position) != null && totalQuestionModel.get(position).lstAnswer != null) {
                for (int j = 0; j < totalQuestionModel.get(position).lstAnswer.size(); j++) {
                    if (totalQuestionModel.get(position).lstAnswer.get(j).isChosen && "2".equals(totalQuestionModel.get(position).lstAnswer.get(j).others)) {
                        holder.et_other.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        holder.et_other.setVisibility(View.GONE);
                    }
                }
            }
        } else if (viewHolder instanceof NumberInputHolder) {
            // Used for type 1 questions with inputtype "100". The child adapter gets the
            // question's unit and its lstAnswer, and edits come back through onNumberInputChanged.
            NumberInputHolder holder = (NumberInputHolder) viewHolder;
            holder.tv_title.setText(totalQuestionModel.get(position).name);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            holder.rv_single_choice.setLayoutManager(linearLayoutManager);
            RVAdapterCustomerNumberInputQuestion rvAdapterCustomerNumberInputQuestion = new RVAdapterCustomerNumberInputQuestion(activity);
            rvAdapterCustomerNumberInputQuestion.unit = totalQuestionModel.get(position).unit;
            rvAdapterCustomerNumberInputQuestion.setListAnswer(totalQuestionModel.get(position).lstAnswer);
            rvAdapterCustomerNumberInputQuestion.setCustomerRevenueListener(this, position);
            holder.rv_single_choice.setAdapter(rvAdapterCustomerNumberInputQuestion);
        } else if (viewHolder instanceof FreeTextQuestionHolder) {
            // Plain text answer kept in answer_content, with the same tag, detach and reattach
            // order as the other text rows.
            FreeTextQuestionHolder holder = (FreeTextQuestionHolder) viewHolder;
            holder.tv_title.setText(totalQuestionModel.get(position).name);
            holder.et_value.setTag(position);
            holder.removeTextChangedListener();
            holder.et_value.setText(totalQuestionModel.get(position).answer_content);
            holder.addTextChangedListener();
        } else if (viewHolder instanceof ExpandHintHolder) {
            // The text reads hide or expand according to isExpanded and is always underlined. A
            // tap flips isExpanded and rebuilds the visible list, and the full rebind that follows
            // redraws this text.
            ExpandHintHolder holder = (ExpandHintHolder) viewHolder;
            if (isExpanded) {
                holder.tv_expand_hint.setText(activity.getResources().getString(R.string.key_hide_update_basic_info));
            } else {
                holder.tv_expand_hint.setText(activity.getResources().getString(R.string.key_expand_update_basic_info));
            }
            holder.tv_expand_hint.setPaintFlags(holder.tv_expand_hint.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final boolean next = !isExpanded;
                    isExpanded = next;
                    if (next) {
                        showBasicInfo();
                    } else {
                        hideBasicInfo();
                    }
                }
            });
        }
    }

    /**
     * Copies every row from the full list back into the visible list, in the order addStatistic
     * built them, and then rebinds all rows.
     */
    private void showBasicInfo() {
        if (null != totalQuestionModelFull && null != totalQuestionModel) {
            totalQuestionModel.clear();
            totalQuestionModel.addAll(totalQuestionModelFull);
        }
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the visible list from the full list, leaving out rows whose model type is 10000,
     * 10001, 103 or 104. The photo (100), hint (105), survey and submit (102) rows stay. A row
     * whose type is null or not a number throws, lands in the empty catch and is left out, so a
     * type of "abc" disappears from the collapsed list.
     */
    private void hideBasicInfo() {
        totalQuestionModel.clear();
        for (int i = 0; i < totalQuestionModelFull.size(); i++) {
            try {
                int questionType = Integer.valueOf(totalQuestionModelFull.get(i).type);
                // drop the basic info rows (info, multi box and spinner items)
                if (questionType != 10000 &&
                        questionType != 10001 &&
                        questionType != 103 &&
                        questionType != 104) {
                    totalQuestionModel.add(totalQuestionModelFull.get(i));
                }
            } catch (Exception ex) {
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Closes any open list: resets showImageType to 0, hides the strip, and redraws both tiles in
     * their closed state with their "+N" badges.
     */
    private void hideAllImageList(PhotoHolder holder, QuestionModel questionModel,
                                  RVAdapterImageDisplay rvAdapterImageDisplay) {
        showImageType = 0;
        holder.rv_images.setVisibility(View.GONE);
        hideOwnerImages(holder, questionModel, rvAdapterImageDisplay);
        hideStoreImages(holder, questionModel, rvAdapterImageDisplay);
    }

    /**
     * Draws the owner tile in its closed state. When there are images, the last one in the list is
     * the thumbnail and the badge counts the others, so 3 images give "+2". With exactly one image
     * the badge is invisible but still holds its click handler, and the thumbnail forwards taps to
     * it to open the list. With no images, the add icon is shown and starts the chooser with
     * request 915.
     */
    private void hideOwnerImages(final PhotoHolder holder, QuestionModel questionModel,
                                 RVAdapterImageDisplay rvAdapterImageDisplay) {
        holder.tv_owner_image_button.setSelected(false);
        if (questionModel.ownerImages != null && questionModel.ownerImages.size() > 0) {
            holder.iv_store_owner_image_icon.setVisibility(View.GONE);
            Glide.with(activity)
                    .load(questionModel.ownerImages.get(questionModel.ownerImages.size() - 1))
                    .centerCrop()
                    .into(holder.iv_store_owner_image);
            if (questionModel.ownerImages.size() > 1) {
                holder.tv_owner_image.setVisibility(View.VISIBLE);
                holder.tv_owner_image.setText("+" + String.valueOf(questionModel.ownerImages.size() - 1));
            } else {
                holder.tv_owner_image.setVisibility(View.INVISIBLE);
                holder.iv_store_owner_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder.tv_owner_image.performClick();
                    }
                });
            }
        } else {
            holder.iv_store_owner_image_icon.setVisibility(View.VISIBLE);
            holder.tv_owner_image.setVisibility(View.GONE);
            holder.iv_store_owner_image_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.onShowFileChooser(activity, 915);
                }
            });
        }
    }

    /**
     * Draws the owner tile in its open state. It selects the owner tab, sets showImageType to 2,
     * and marks the image adapter as showing owner photos, so its deletes reach the owner list in
     * onDeleteListener. When there are images, the badge becomes "X", the strip lists every owner
     * URL and the trimmed last URL is the thumbnail. With no images, only the add icon is shown.
     */
    private void showOwnerImages(PhotoHolder holder, QuestionModel questionModel, RVAdapterImageDisplay rvAdapterImageDisplay) {
        holder.tv_owner_image_button.setSelected(true);
        showImageType = 2;
        rvAdapterImageDisplay.isShowingStore = false;
        if (questionModel.ownerImages != null && questionModel.ownerImages.size() > 0) {
            holder.iv_store_owner_image.setVisibility(View.VISIBLE);
            holder.iv_store_owner_image_icon.setVisibility(View.GONE);
            Glide.with(activity)
                    .load(questionModel.ownerImages.get(questionModel.ownerImages.size() - 1).trim())
                    .centerCrop()
                    .into(holder.iv_store_owner_image);
            holder.tv_owner_image.setVisibility(View.VISIBLE);
            holder.tv_owner_image.setText("X");
            holder.rv_images.setVisibility(View.VISIBLE);
            rvAdapterImageDisplay.setImageUrls(questionModel.ownerImages);
        } else {
            holder.iv_store_owner_image.setVisibility(View.GONE);
            holder.iv_store_owner_image_icon.setVisibility(View.VISIBLE);
            holder.tv_owner_image.setVisibility(View.GONE);
        }
    }

    /**
     * Store counterpart of showOwnerImages. showImageType 1 and isShowingStore true route deletes
     * to the store list. With no store photos the thumbnail is set INVISIBLE, so it keeps its
     * space, and the add icon is shown.
     */
    private void showStoreImages(PhotoHolder holder, QuestionModel questionModel, RVAdapterImageDisplay rvAdapterImageDisplay) {
        showImageType = 1;
        rvAdapterImageDisplay.isShowingStore = true;
        holder.tv_store_image_button.setSelected(true);
        if (questionModel.storeImages != null && questionModel.storeImages.size() > 0) {
            holder.iv_store_image_icon.setVisibility(View.GONE);
            holder.iv_store_image.setVisibility(View.VISIBLE);
            Glide.with(activity)
                    .load(questionModel.storeImages.get(questionModel.storeImages.size() - 1).trim())
                    .centerCrop()
                    .into(holder.iv_store_image);
            rvAdapterImageDisplay.setImageUrls(questionModel.storeImages);
            holder.rv_images.setVisibility(View.VISIBLE);
            holder.tv_store_image.setText("X");
            holder.tv_store_image.setVisibility(View.VISIBLE);
        } else {
            holder.tv_store_image.setVisibility(View.GONE);
            holder.iv_store_image_icon.setVisibility(View.VISIBLE);
            holder.iv_store_image.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Draws the store tile in its closed state, with the same rules as the owner tile: the last
     * photo is the thumbnail and "+N" counts all the others. With no photos, the add icon first
     * calls hideAllImageList, leaving showImageType at 0 so the next bind opens no list, and then
     * starts the chooser with request 916.
     */
    private void hideStoreImages(final PhotoHolder holder, final QuestionModel questionModel,
                                 final RVAdapterImageDisplay rvAdapterImageDisplay) {
        holder.tv_store_image_button.setSelected(false);
        if (questionModel.storeImages != null && questionModel.storeImages.size() > 0) {
            holder.iv_store_image_icon.setVisibility(View.GONE);
            Glide.with(activity)
                    .load(questionModel.storeImages.get(questionModel.storeImages.size() - 1).trim())
                    .centerCrop()
                    .into(holder.iv_store_image);
            if (questionModel.storeImages.size() > 1) {
                holder.tv_store_image.setVisibility(View.VISIBLE);
                holder.tv_store_image.setText("+" + String.valueOf(questionModel.storeImages.size() - 1));
            } else {
                holder.tv_store_image.setVisibility(View.INVISIBLE);
                holder.iv_store_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder.tv_store_image.performClick();
                    }
                });
            }
        } else {
            holder.tv_store_image.setVisibility(View.GONE);
            holder.iv_store_image_icon.setVisibility(View.VISIBLE);
            holder.iv_store_image_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideAllImageList(holder, questionModel, rvAdapterImageDisplay);
                    AppUtils.onShowFileChooser(activity, 916);
                }
            });
        }
    }

    /**
     * One watcher per holder, tied to that holder's EditText. It looks up the row from the
     * EditText's tag on every change, so it follows the holder as it is rebound. The tag must hold
     * an Integer row position, and each bind sets it before attaching the watcher.
     */
    class MyCustomEditTextListener implements TextWatcher {
        private int position;
        private EditText et_number;

        public MyCustomEditTextListener(EditText et_number) {
            this.et_number = et_number;
        }

        /**
         * Writes the whole current text into answer_content of the visible row. No notify is made,
         * so typing does not rebind the row.
         */
        public void afterTextChanged(Editable s) {
            position = (int) et_number.getTag();
            totalQuestionModel.get(position).answer_content = s.toString();
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // no op
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    /**
     * Derives the view type code from the model. Basic-info rows (type 10000 or 10001) become 103
     * for answer_type 4, 5 or 6, become 104 for 7, and otherwise keep their own type. Type "1"
     * with inputtype "100" becomes 100015, and every other row uses its type as a number. Any
     * exception, such as a non-numeric type or a null field, leaves the default 1, which shows a
     * free-text row. Example: type "10001" with answer_type "7" gives 104, a spinner row.
     */
    @Override
    public int getItemViewType(int position) {
        int returnValue = 1;
        try {
            if (totalQuestionModel.get(position).type.equals("10000") || totalQuestionModel.get(position).type.equals("10001")) {
                if (totalQuestionModel.get(position).answer_type.equals("4")
                        || totalQuestionModel.get(position).answer_type.equals("5")
                        || totalQuestionModel.get(position).answer_type.equals("6")) {
                    returnValue = 103;
                } else if (totalQuestionModel.get(position).answer_type.equals("7")) {
                    returnValue = 104;
                } else {
                    returnValue = Integer.valueOf(totalQuestionModel.get(position).type);
                }
            } else if (totalQuestionModel.get(position).type.equals("1")
                    // Nhap su dung num keyboard
                    && totalQuestionModel.get(position).inputtype.equals("100")) {
                returnValue = 100015;
            } else {
                returnValue = Integer.valueOf(totalQuestionModel.get(position).type);
            }
        } catch (Exception ex) {

        }
        return returnValue;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return totalQuestionModel.size();
    }

    /**
     * Builds the rows in display order: the photo row first, then the optional hint, the
     * basic-info rows, the survey questions and finally the submit button. Every row goes into the
     * full list. Each row also goes into the visible list, except basic-info rows while collapsed.
     * Saved answers are restored into the models before they are added, and one
     * notifyDataSetChanged at the end redraws everything.
     */
    public void addStatistic(ArrayList<String> storePhoto, String ownerPhotoId, ArrayList<String> storeOwnerPhoto, ArrayList<QuestionModel> customerInfoQuestionModel, ArrayList<QuestionModel> arrQuestionModel) {
        totalQuestionModel.clear();
        this.storeOwnerPhoto = storeOwnerPhoto;
        this.storePhoto = storePhoto;
        this.ownerPhotoId = ownerPhotoId;

        // The photo row keeps only non-null, non-blank paths, so the "+N" counts ignore blank
        // entries. For example, ["a.jpg", " ", null] keeps one store image. Being added first,
        // this row sits at position 0, which the photo setters and onDeleteListener index
        // directly.
        QuestionModel questionModelPhoto = new QuestionModel();
        questionModelPhoto.type = "100";
        questionModelPhoto.storeImages = new ArrayList<>();
        if (storePhoto != null && storePhoto.size() > 0) {
            for (int i = 0; i < storePhoto.size(); i++) {
                if (storePhoto.get(i) != null && storePhoto.get(i).trim().length() > 0)
                    questionModelPhoto.storeImages.add(storePhoto.get(i));
            }
        }
        questionModelPhoto.ownerImages = new ArrayList<>();
        if (storeOwnerPhoto != null && storeOwnerPhoto.size() > 0) {
            for (int i = 0; i < storeOwnerPhoto.size(); i++) {
                if (storeOwnerPhoto.get(i) != null && storeOwnerPhoto.get(i).trim().length() > 0) {
                    questionModelPhoto.ownerImages.add(storeOwnerPhoto.get(i));
                }
            }
        }
        totalQuestionModel.add(questionModelPhoto);
        totalQuestionModelFull.add(questionModelPhoto);

        // basic info
        if (customerinfo_updated != null) {
            // basic info update
            if (customerinfo_updated.equals("0")) {
                isExpanded = true;
            } else if (customerinfo_updated.equals("1")) {
                QuestionModel expandHint = new QuestionModel();
                expandHint.type = String.valueOf(105);
                totalQuestionModel.add(expandHint);
                totalQuestionModelFull.add(expandHint);
                isExpanded = false;
            } else {
                QuestionModel expandHint = new QuestionModel();
                expandHint.type = String.valueOf(105);
                totalQuestionModel.add(expandHint);
                totalQuestionModelFull.add(expandHint);
                isExpanded = true;
            }
        }


        if (customerInfoQuestionModel != null) {

            // isShowTitle is set only on the first basic-info question.
            for (int i = 0; i < customerInfoQuestionModel.size(); i++) {
                QuestionModel questionModel = customerInfoQuestionModel.get(i);
                if (i == 0) {
                    questionModel.isShowTitle = true;
                }

                // For multi-box answers, each saved content is copied onto the answer whose
                // answerid matches, and unmatched entries are ignored. For example, a data_redo
                // entry with answerid "12" fills customerAnswerContent of the answer with answerid
                // "12".
                if (questionModel.answer_type.equals("4")
                        || questionModel.answer_type.equals("5") ||
                        questionModel.answer_type.equals("6")) {
                    if (null != questionModel.data_redo) {
                        for (int j = 0; j < questionModel.data_redo.size(); j++) {
                            for (int k = 0; k < questionModel.answers.size(); k++) {
                                if (questionModel.data_redo.get(j).answerid.equals(questionModel.answers.get(k).answerid)) {
                                    questionModel.answers.get(k).customerAnswerContent =
                                            questionModel.data_redo.get(j).content;
                                }
                            }
                        }
                    }
                } else if (questionModel.answer_type.equals("7")) {
                    // Spinner questions get a "please select" placeholder with id "-1" at index 0.
                    // Then the entry whose id equals the saved answer_content is flagged as
                    // chosen. With no match nothing is flagged, and the bind selects the
                    // placeholder.
                    RetailName retailName = new RetailName();
                    retailName.name = activity.getResources().getString(R.string.key_please_select);
                    retailName.id = "-1";
                    retailName.isChosen = false;
                    questionModel.select_list.add(0, retailName);
                    for (int j = 0; j < questionModel.select_list.size(); j++) {
                        if (null != questionModel.answer_content) {
                            if (questionModel.answer_content.equals(questionModel.select_list.get(j).id)) {
                                questionModel.select_list.get(j).isChosen = true;
                            }
                        }
                    }
                }
                // Collapsed basic info still goes into the full list, so the hint row can show it
                // later.
                if (isExpanded) {
                    totalQuestionModel.add(questionModel);
                }
                totalQuestionModelFull.add(questionModel);
            }
        }

        if (arrQuestionModel != null) {
            for (int i = 0; i < arrQuestionModel.size(); i++) {
                try {
                    // For single and multiple choice, each data_redo brandid is matched against
                    // the option answerIds and the matching option is flagged as chosen. If that
                    // option has others "2", its number_unit becomes the text of the "other"
                    // field.
                    if (arrQuestionModel.get(i).type.equals("3")
                            // Multiple choice question
                            || arrQuestionModel.get(i).type.equals("2")) {
                        // Single choice question
                        if (null != arrQuestionModel.get(i).data_redo) {
                            for (int j = 0; j < arrQuestionModel.get(i).data_redo.size(); j++) {
                                for (int k = 0; k < arrQuestionModel.get(i).lstAnswer.size(); k++) {
                                    if (arrQuestionModel.get(i).data_redo.get(j).brandid
                                            .equals(arrQuestionModel.get(i).lstAnswer.get(k).answerId)) {
                                        arrQuestionModel.get(i).lstAnswer.get(k).isChosen = true;
                                        if (arrQuestionModel.get(i).lstAnswer.get(k).others != null
                                                && arrQuestionModel.get(i).lstAnswer.get(k).others.equals("2")) {
                                            arrQuestionModel.get(i).answer_content =
                                                    arrQuestionModel.get(i).data_redo.get(j).number_unit;
                                        }
                                    }
                                }
                            }
                        }
                    } else if (arrQuestionModel.get(i).type.equals("1")
                            // Nhap su dung num keyboard
                            && arrQuestionModel.get(i).inputtype.equals("100")) {
                        // Number-input questions take number_unit as the saved number of the
                        // option whose answerId matches.
                        if (null != arrQuestionModel.get(i).data_redo) {
                            for (int j = 0; j < arrQuestionModel.get(i).data_redo.size(); j++) {
                                for (int k = 0; k < arrQuestionModel.get(i).lstAnswer.size(); k++) {
                                    if (arrQuestionModel.get(i).data_redo.get(j).brandid
                                            .equals(arrQuestionModel.get(i).lstAnswer.get(k).answerId)) {
                                        arrQuestionModel.get(i).lstAnswer.get(k).number = arrQuestionModel.get(i).data_redo.get(j).number_unit;
                                    }
                                }
                            }
                        }
                    } else {
                        // Other types take dataRedoObject.content, or else the first saved answer
                        // for this question id held by DataSingletonHelper, but only when that
                        // answer is non-blank.
                        if (arrQuestionModel.get(i).dataRedoObject != null
                                && arrQuestionModel.get(i).dataRedoObject.content != null) {
                            arrQuestionModel.get(i).answer_content = arrQuestionModel.get(i).dataRedoObject.content;
                        } else {
                            List<AnswerSaleOut> questionAnswerDataRedo = DataSingletonHelper.getInstance().getListAnswerDataRedo(arrQuestionModel.get(i).getQuestionId());
                            if (questionAnswerDataRedo != null && !questionAnswerDataRedo.isEmpty()) {
                                if (questionAnswerDataRedo.get(0).content != null && questionAnswerDataRedo.get(0).content.trim().length() > 0) {
                                    arrQuestionModel.get(i).answer_content = questionAnswerDataRedo.get(0).content;
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    // IGNORE EXCEPTION
                }
                // Added after the try, so a question whose restore throws, for example one with a
                // null lstAnswer, is still shown, just without its saved answer.
                totalQuestionModel.add(arrQuestionModel.get(i));
                totalQuestionModelFull.add(arrQuestionModel.get(i));
            }
        }

        // add submit button
        QuestionModel questionModelSubmit = new QuestionModel();
        // The submit row ends the list, and its model carries only the type.
        questionModelSubmit.type = "102";
        totalQuestionModel.add(questionModelSubmit);
        totalQuestionModelFull.add(questionModelSubmit);
        notifyDataSetChanged();
    }

    /**
     * Appends a picked path to the owner list of the row at position 0, which addStatistic makes
     * the photo row, so this must run after addStatistic. Null paths are ignored. The rebind then
     * restores whichever list showImageType has open.
     */
    public void setStoreOwnerPhoto(String path) {
        if (path != null) {
            if (totalQuestionModel.get(0).ownerImages == null) {
                totalQuestionModel.get(0).ownerImages = new ArrayList<>();
            }
            totalQuestionModel.get(0).ownerImages.add(path);
            notifyDataSetChanged();
        }
    }

    /**
     * Store counterpart of setStoreOwnerPhoto, with the same position-0 precondition and the same
     * handling of null paths.
     */
    public void setStorePhoto(String path) {
        if (path != null) {
            if (totalQuestionModel.get(0).storeImages == null) {
                totalQuestionModel.get(0).storeImages = new ArrayList<>();
            }
            totalQuestionModel.get(0).storeImages.add(path);
            notifyDataSetChanged();
        }
    }

    /**
     * Stores the multi-box answers from the child adapter without notifying, so the row being
     * edited is not rebound.
     */
    @Override
    public void onValueChange(int questionPosition, List<ElearningQuestionAnswerModel> lstAnswer) {
        totalQuestionModel.get(questionPosition).answers = lstAnswer;
    }

    /**
     * Stores the number-input answers from the child adapter, again without a rebind.
     */
    @Override
    public void onNumberInputChanged(int questionPosition, ArrayList<AnswerModel> answers) {
        totalQuestionModel.get(questionPosition).lstAnswer = answers;
    }

    /**
     * Unlike the two callbacks above, this one rebinds all rows so that the "other" field
     * visibility follows the new choice.
     */
    @Override
    public void setAnswerOption(List<AnswerModel> answerOption, int questionPosition) {
        totalQuestionModel.get(questionPosition).lstAnswer = answerOption;
        notifyDataSetChanged();
    }

    /**
     * Removes the photo at position from whichever list the strip was showing. Out-of-range
     * positions are ignored, and exceptions such as a null list are swallowed. The rebind redraws
     * the tile, so deleting one of 3 store photos turns "+2" into "+1" once the list is closed.
     */
    @Override
    public void onDeleteListener(int position, boolean isShowingStore) {
        try {
            if (isShowingStore) {
                if (totalQuestionModel.get(0).storeImages.size() > 0) {
                    if (position < totalQuestionModel.get(0).storeImages.size()) {
                        totalQuestionModel.get(0).storeImages.remove(position);
                        notifyDataSetChanged();
                    }
                }

            } else {
                if (totalQuestionModel.get(0).ownerImages.size() > 0) {
                    if (position < totalQuestionModel.get(0).ownerImages.size()) {
                        totalQuestionModel.get(0).ownerImages.remove(position);
                        notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception ex) {

        }
    }


    /**
     * Starts the chooser with the same request codes the tiles use: 916 for store photos here and
     * 915 for owner photos below.
     */
    @Override
    public void onStoreIconClicked() {
        AppUtils.onShowFileChooser(activity, 916);
    }

    @Override
    public void onOwnerIconClicked() {
        AppUtils.onShowFileChooser(activity, 915);
    }


    /**
     * Holds the two tiles, store and owner, plus the shared image strip. Each tile has a
     * thumbnail, an add icon, a badge and a tab. ButterKnife fills the annotated views from
     * itemView in the constructor.
     */
    public class PhotoHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_store_image)
        SquareImageView iv_store_image;
        @BindView(R.id.iv_store_image_icon)
        SquareImageView iv_store_image_icon;
        @BindView(R.id.iv_store_owner_image)
        SquareImageView iv_store_owner_image;
        @BindView(R.id.iv_store_owner_image_icon)
        SquareImageView iv_store_owner_image_icon;
        @BindView(R.id.ll_store_owner_image)
        LinearLayout ll_store_owner_image;
        @BindView(R.id.rv_images)
        RecyclerView rv_images;
        @BindView(R.id.tv_owner_image)
        TextView tv_owner_image;
        @BindView(R.id.tv_owner_image_button)
        TextView tv_owner_image_button;
        @BindView(R.id.tv_store_image)
        TextView tv_store_image;
        @BindView(R.id.tv_store_image_button)
        TextView tv_store_image_button;

        public PhotoHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The watcher is created after ButterKnife.bind because it keeps a reference to et_value,
     * which is still null before binding.
     */
    public class InfoHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.et_value)
        EditText et_value;

        @BindView(R.id.ll_values)
        LinearLayout ll_values;

        @BindView(R.id.tv_title)
        TextView tv_title;

        public MyCustomEditTextListener myCustomEditTextListener;

        public void removeTextChangedListener() {
            et_value.removeTextChangedListener(myCustomEditTextListener);
        }

        public void addTextChangedListener() {
            et_value.addTextChangedListener(myCustomEditTextListener);
        }

        public InfoHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            myCustomEditTextListener = new MyCustomEditTextListener(et_value);
        }
    }

    /**
     * Spinner row. The EditText shows the chosen name and opens the spinner when tapped.
     */
    public class InfoSpinnerHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.sp_value_custom)
        Spinner sp_value_custom;

        @BindView(R.id.tv_title)
        TextView tv_title;

        @BindView(R.id.et_value_custom)
        EditText et_value_custom;

        public InfoSpinnerHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Multi-box row: a title over a nested list filled by the revenue child adapter.
     */
    public class MultiBoxInfoHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rv_values)
        RecyclerView rv_values;

        @BindView(R.id.tv_title)
        TextView tv_title;

        public MultiBoxInfoHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class SubmitButtonHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_submit)
        TextView tv_submit;

        public SubmitButtonHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Its et_other watcher writes answer_content, the same field that addStatistic fills with the
     * restored "other" text.
     */
    public class SingleChoiceQuestionHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.et_other)
        EditText et_other;

        @BindView(R.id.rv_single_choice)
        RecyclerView rv_single_choice;

        @BindView(R.id.tv_title)
        TextView tv_title;
        public MyCustomEditTextListener myCustomEditTextListener;

        public void removeTextChangedListener() {
            et_other.removeTextChangedListener(myCustomEditTextListener);
        }

        public void addTextChangedListener() {
            et_other.addTextChangedListener(myCustomEditTextListener);
        }

        public SingleChoiceQuestionHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            myCustomEditTextListener = new MyCustomEditTextListener(et_other);
        }

    }

    /**
     * Has no text watcher. Values come back from the child adapter through onNumberInputChanged.
     */
    public class NumberInputHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rv_single_choice)
        RecyclerView rv_single_choice;

        @BindView(R.id.tv_title)
        TextView tv_title;

        public NumberInputHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * Same structure as the single-choice holder, and the watcher is created after binding for the
     * same reason.
     */
    public class MultipleChoiceQuestionHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.et_other)
        EditText et_other;

        @BindView(R.id.rv_single_choice)
        RecyclerView rv_single_choice;

        @BindView(R.id.tv_title)
        TextView tv_title;
        public MyCustomEditTextListener myCustomEditTextListener;

        public void removeTextChangedListener() {
            et_other.removeTextChangedListener(myCustomEditTextListener);
        }

        public void addTextChangedListener() {
            et_other.addTextChangedListener(myCustomEditTextListener);
        }

        public MultipleChoiceQuestionHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            myCustomEditTextListener = new MyCustomEditTextListener(et_other);
        }

    }

    /**
     * Used for type 1 and for every unrecognised view type. The watcher must be created after
     * binding so it holds a non-null et_value.
     */
    public class FreeTextQuestionHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.et_value)
        EditText et_value;

        @BindView(R.id.tv_title)
        TextView tv_title;
        public MyCustomEditTextListener myCustomEditTextListener;

        public void removeTextChangedListener() {
            et_value.removeTextChangedListener(myCustomEditTextListener);
        }

        public void addTextChangedListener() {
            et_value.addTextChangedListener(myCustomEditTextListener);
        }

        public FreeTextQuestionHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            myCustomEditTextListener = new MyCustomEditTextListener(et_value);
        }

    }

    /**
     * Hint row. The whole item view is clickable, and the text changes with isExpanded.
     */
    public class ExpandHintHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_expand_hint)
        TextView tv_expand_hint;

        public ExpandHintHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}

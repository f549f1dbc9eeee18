/*
 * Renders one matrix row's page from a single list of ItemOptionModel, where each item's
 * itemViewType picks its layout. The list is kept by reference, so isChosen and comment text
 * written here are what getAnswers and the caller read. Rows are built in code: ItemHolder draws
 * images, text and options, and CommentHolder edits a comment. A tap on an option runs
 * onOptionClicked, which applies the single, multiple and exclusive rules, redraws the whole page
 * so each comment box can show or hide with its option, and then notifies the listener.
 */
package com.torraro.retail.adapters;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.owner.torraro.R;
import com.torraro.retail.activities.SurveyQuestionActivity;
import com.torraro.retail.interfaces.OnItemChangeClickListener;
import com.torraro.retail.models.ItemOptionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One page (one matrix row) of a matrix image-choice question. The items arrive tagged by
 * itemViewType: 3 question images, 5 description, 2 the row's header, 4 a large copy of the row,
 * 0 and 1 the column options (1 when the row copy is shown), and 7 the comment box of the option
 * with the same id. Tapping an option marks it chosen on the item itself (the question fragment
 * reads the same items); in single mode it unmarks the others, in multiple mode an exclusive
 * option unmarks the rest and any other option unmarks the exclusive ones.
 */
public class RVAdapterMatrixMultiImage extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Values of ItemOptionModel.itemViewType; only types 0 and 1 count as options and can be
     * chosen.
     */
    private static final int TYPE_OPTION = 0;
    private static final int TYPE_OPTION_WITH_ROW_COPY = 1;
    private static final int TYPE_ROW_HEADER = 2;
    private static final int TYPE_QUESTION_IMAGES = 3;
    private static final int TYPE_ROW_COPY = 4;
    private static final int TYPE_DESCRIPTION = 5;
    private static final int TYPE_COMMENT = 7;

    /**
     * Shown one-based in the row header, so page 0 reads as ".1".
     */
    public int pageIndex;
    public int questionIndex;
    /**
     * When set, this replaces the "Q" plus questionIndex prefix in the header.
     */
    public String questionNumberTitle;

    private final SurveyQuestionActivity activity;
    private final boolean isSingle;
    private List<ItemOptionModel> data = new ArrayList<>();
    private OnItemChangeClickListener onItemChangeClickListener;

    public RVAdapterMatrixMultiImage(SurveyQuestionActivity activity, boolean isSingle) {
        this.activity = activity;
        this.isSingle = isSingle;
    }

    public void setData(List<ItemOptionModel> data) {
        // The caller's list is kept, not copied, so choices made here change the caller's items.
        this.data = data != null ? data : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setOnItemChangeClickListener(OnItemChangeClickListener onItemChangeClickListener) {
        this.onItemChangeClickListener = onItemChangeClickListener;
    }

    /**
     * The chosen options of this row.
     */
    public List<ItemOptionModel> getAnswers() {
        List<ItemOptionModel> answers = new ArrayList<>();
        for (ItemOptionModel item : data) {
            if (isOption(item) && item.isChosen) answers.add(item);
        }
        return answers;
    }

    private static boolean isOption(ItemOptionModel item) {
        return item.itemViewType == TYPE_OPTION || item.itemViewType == TYPE_OPTION_WITH_ROW_COPY;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes straight from the item, so every itemViewType in the data needs a
        // case in onCreateViewHolder and bind.
        return data.get(position).itemViewType;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = (int) (8 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        // Every other type, including ones not named above, gets an ItemHolder and falls to its
        // default option layout.
        if (viewType == TYPE_COMMENT) {
            return new CommentHolder(row);
        }
        return new ItemHolder(row, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemOptionModel item = data.get(position);
        if (holder instanceof CommentHolder) {
            ((CommentHolder) holder).bind(item);
        } else if (holder instanceof ItemHolder) {
            ((ItemHolder) holder).bind(item);
        }
    }

    /**
     * Example in multiple mode with A chosen, plain option B, and exclusive X: tapping X clears A
     * and chooses X; tapping B next clears X and chooses B. Tapping a chosen plain option only
     * unchooses it.
     */
    private void onOptionClicked(int position) {
        if (position < 0 || position >= data.size()) return;
        ItemOptionModel clicked = data.get(position);
        if (!isOption(clicked)) return;
        // In single mode a tap always chooses, so tapping the chosen option leaves it chosen.
        boolean choose = !clicked.isChosen || isSingle;
        boolean clickedExclusive = "1".equals(clicked.getExclusive_answer());
        for (ItemOptionModel item : data) {
            if (item == clicked || !isOption(item)) continue;
            // Single mode clears every other option. Multiple mode clears others only when
            // choosing, and only if the tapped option or the other option is exclusive.
            if (isSingle || (choose && (clickedExclusive || "1".equals(item.getExclusive_answer())))) {
                item.isChosen = false;
            }
        }
        clicked.isChosen = choose;
        // A full refresh, because comment rows tied to the options also have to show or hide.
        notifyDataSetChanged();
        if (onItemChangeClickListener != null) onItemChangeClickListener.onItemChanged();
    }

    /**
     * A null id never matches, so comment rows whose own id is null stay hidden.
     */
    private boolean isOptionChosen(String id) {
        for (ItemOptionModel item : data) {
            if (isOption(item) && item.isChosen && item.getId() != null && item.getId().equals(id)) return true;
        }
        return false;
    }

    private void loadImage(ImageView imageView, String url) {
        // Empty or null URLs hide the image so the row takes no space for it.
        if (TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.GONE);
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        Glide.with(activity).load(url).into(imageView);
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        final int viewType;
        final ImageView image;
        final TextView text;

        ItemHolder(LinearLayout row, int viewType) {
            super(row);
            this.viewType = viewType;
            // Option rows are horizontal with a square thumbnail. Other rows stack a full-width
            // image above the text.
            boolean isOptionRow = viewType == TYPE_OPTION || viewType == TYPE_OPTION_WITH_ROW_COPY;
            row.setOrientation(isOptionRow ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            float density = row.getResources().getDisplayMetrics().density;
            // At density 2.0 an option thumbnail is 144 px square and any other image is 320 px
            // high.
            int imageSize = (int) ((isOptionRow ? 72 : 160) * density);
            image = new ImageView(row.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            row.addView(image, new LinearLayout.LayoutParams(isOptionRow ? imageSize : ViewGroup.LayoutParams.MATCH_PARENT, imageSize));
            text = new TextView(row.getContext());
            text.setPadding((int) (8 * density), 0, 0, 0);
            row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            if (!isOptionRow) {
                // In a vertical row a zero width with weight would give the text no width, so it
                // is given full width instead.
                text.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if (isOptionRow) {
                // Only option rows take taps; the position is read when the tap happens.
                row.setOnClickListener(v -> onOptionClicked(getAdapterPosition()));
            }
        }

        void bind(ItemOptionModel item) {
            switch (viewType) {
                case TYPE_QUESTION_IMAGES:
                    // The first common image is preferred, with imagecontent used when there are
                    // none.
                    loadImage(image, item.commonImages != null && !item.commonImages.isEmpty() ? item.commonImages.get(0) : item.imagecontent);
                    text.setVisibility(View.GONE);
                    break;
                case TYPE_DESCRIPTION:
                    loadImage(image, item.commonImages != null && !item.commonImages.isEmpty() ? item.commonImages.get(0) : null);
                    text.setVisibility(View.VISIBLE);
                    text.setText(item.content == null ? "" : Html.fromHtml(item.content));
                    break;
                case TYPE_ROW_HEADER: {
                    image.setVisibility(View.GONE);
                    text.setVisibility(View.VISIBLE);
                    text.setTypeface(null, Typeface.BOLD);
                    // Example: empty questionNumberTitle, questionIndex 3, pageIndex 0 and content
                    // "Brand" give "Q3.1 Brand".
                    String number = !TextUtils.isEmpty(questionNumberTitle) ? questionNumberTitle : ("Q" + questionIndex);
                    String content = item.getContent() == null ? "" : item.getContent();
                    text.setText(Html.fromHtml(number + "." + (pageIndex + 1) + " " + content));
                    break;
                }
                case TYPE_ROW_COPY:
                    loadImage(image, item.getImageUrl());
                    text.setVisibility(View.GONE);
                    break;
                default:
                    loadImage(image, item.getImageUrl());
                    text.setVisibility(View.VISIBLE);
                    text.setText(item.getContent() == null ? "" : Html.fromHtml(item.getContent()));
                    // Both colours are set in both states, so a reused holder does not keep the
                    // previous item's highlight.
                    itemView.setBackgroundColor(item.isChosen
                            ? activity.getResources().getColor(R.color.colorOrange) : Color.TRANSPARENT);
                    text.setTextColor(item.isChosen ? Color.WHITE : activity.getResources().getColor(R.color.qandme_blue_dark));
                    break;
            }
        }
    }

    class CommentHolder extends RecyclerView.ViewHolder {
        final EditText editText;
        /**
         * Null while text is being filled in during bind, so that setText is not taken for a user
         * edit.
         */
        private ItemOptionModel item;

        CommentHolder(LinearLayout row) {
            super(row);
            editText = new EditText(row.getContext());
            editText.setHint(R.string.key_matrix_other_comment_hint);
            row.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Writes only real changes into the item's content and reports them; setting
                    // identical text stays silent.
                    if (item != null && !s.toString().equals(item.content)) {
                        item.content = s.toString();
                        if (onItemChangeClickListener != null) onItemChangeClickListener.onItemChanged();
                    }
                }
            });
        }

        void bind(ItemOptionModel item) {
            // Cleared first so the watcher ignores the setText below; only then does the holder
            // point at the new item.
            this.item = null;
            editText.setText(item.content == null ? "" : item.content);
            this.item = item;
            // Shown only while the option with the same id is chosen; when hidden the height is
            // also set to 0, so no gap remains.
            itemView.setVisibility(isOptionChosen(item.getId()) ? View.VISIBLE : View.GONE);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    isOptionChosen(item.getId()) ? ViewGroup.LayoutParams.WRAP_CONTENT : 0));
        }
    }
}

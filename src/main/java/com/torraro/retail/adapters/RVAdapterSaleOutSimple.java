/*
 * Shows one editable card per sale-out record in a RecyclerView: a brand label, a product label,
 * box and unit entry fields, and two fields with previous quantities. Binding writes the record's
 * values into the holder's views and sizes each view in tenths of the screen width. A text watcher
 * on each entry field reformats what the user types, writes it into number_box or number_unit of
 * the record at the field's tagged position, and notifies the optional change listener. The hide
 * setters do not refresh the list, so they only affect rows bound afterwards. A swipe dismissal
 * removes the record whose view was swiped.
 */
package com.torraro.retail.adapters;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.interfaces.ItemActionChangeListener;
import com.torraro.retail.models.AnswerSaleOut;
import com.torraro.retail.utils.AppUtils;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.owner.torraro.R;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class RVAdapterSaleOutSimple extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SwipeDismissBehavior.OnDismissListener {


    /**
     * The caller's list is held as given; watchers write edited quantities straight into its
     * items, and onDismiss removes items from it.
     */
    public List<AnswerSaleOut> lstRecordData;
    /**
     * The English locale groups thousands with commas and uses a dot as the decimal separator,
     * which the watcher's split on "." relies on. Example: 1234 is formatted as "1,234".
     */
    NumberFormat nf2 = NumberFormat.getInstance(Locale.ENGLISH);
    private ItemActionChangeListener itemActionChangeListener;
    private boolean isHideBox;
    private boolean isHidePreBox;
    private boolean isHidePreUnit;
    private boolean isHideUnit;
    private boolean isHideProduct;
    /**
     * Index of the last row removed by onDismiss, returned by getPosition.
     */
    private int position;

    /**
     * When true, typed text is stored as entered, without digit filtering or grouping, and the
     * entry fields accept a minus sign.
     */
    private boolean isAllowNegativeNumber = false;

    /**
     * Maximum number of digits kept after the decimal point; zero or less keeps all of them.
     */
    private int allow_decimal = 2;

    /**
     * Base width in pixels for handleWidth, used until setScreenWidth is called.
     */
    private int screenWidth = 1080;

    public RVAdapterSaleOutSimple(List<AnswerSaleOut> lstRecordData) {
        this.lstRecordData = lstRecordData;
    }


    public void setScreenWidth(int screenWidth) {
        // Holds back 20 pixels, so 1080 becomes 1060 and each tenth column becomes 106 pixels.
        this.screenWidth = screenWidth - 20;
    }

    public int getPosition() {
        return position;
    }


    /**
     * Every row uses the same layout, and onCreateViewHolder ignores the type.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    /**
     * Reformats one entry field after each edit and stores the result in the bound record. Each
     * holder owns one watcher for its box field and one for its unit field.
     */
    private class MyTextWatcher implements TextWatcher {

        /**
         * Row index, read again from the field's tag on every change because a recycled holder is
         * rebound to other rows.
         */
        int position;
        private boolean isBox;
        private boolean isUnit;
        private EditText et_number;
        /**
         * Set while afterTextChanged writes its own reformatted text, so the nested callback from
         * setText returns at once.
         */
        boolean isEdiging;

        MyTextWatcher(EditText et, boolean isBox, boolean isUnit) {
            this.isBox = isBox;
            this.isUnit = isUnit;
            this.et_number = et;
        }


        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // onBindViewHolder sets the tag before it re-attaches this watcher, so the tag holds
            // the bound row's index when the user types.
            position = (Integer) et_number.getTag();
            if (isEdiging) {
                return;
            }
            isEdiging = true;
            String result = editable.toString();
            // An emptied field skips formatting, and the else branch below clears the stored
            // quantity.
            if (!result.equals("")) {

                try {

                    // A lone dot becomes "0." so the field shows a leading zero.
                    if (result.equals(".")) {
                        result = "0.";
                    } else {
                        if (!result.contains(".")) {
                            // Text is filtered and grouped only when it has no minus sign and
                            // negatives are disallowed; otherwise it is kept as typed.
                            if (!result.contains("-") && !isAllowNegativeNumber) {
                                // Stripping non-digits removes the grouping commas from earlier
                                // formatting before the text is parsed again. Example: typing 5
                                // after "1,234" gives "1,2345", then digits "12345", shown as
                                // "12,345".
                                double number = Double.parseDouble(result.replaceAll("[^\\d]", ""));
                                result = nf2.format(number);
                            }
                        } else {

                            String decimalString = "";
                            try {
                                // Everything after the first dot, trimmed to allow_decimal digits.
                                // Example with 2: "1234.567" keeps "56".
                                decimalString = result.substring(result.indexOf(".") + 1);

                                if (allow_decimal > 0) {
                                    if (decimalString.length() > allow_decimal) {
                                        decimalString = decimalString.substring(0, allow_decimal);
                                    }
                                }

                            } catch (Exception e) {
                                decimalString = "";
                            }

                            String intString;

                            // The integer part is grouped like a whole number, so "1234.567" ends
                            // up as "1,234.56".
                            if (!result.contains("-") && !isAllowNegativeNumber) {
                                double number = Double.parseDouble(result.substring(0, result.indexOf(".")).replaceAll("[^\\d]", ""));
                                intString = nf2.format(number);
                            } else {
                                intString = result.substring(0, result.indexOf("."));
                            }
                            // A trailing dot survives: "12." stays "12.", so the user can go on
                            // typing decimals.
                            result = intString + "." + decimalString;


                        }
                    }
                    et_number.setText(result);
                    // Puts the cursor after the reformatted text, whose length can differ from
                    // what was typed once commas are added or decimals are cut.
                    et_number.setSelection(result.length());

                } catch (NumberFormatException e) {
                    result = "";
                    e.printStackTrace();
                    // clear the EditText
                    et_number.setText("");
                }


                // The holder sets exactly one of isUnit or isBox on each watcher, so only one
                // quantity of the record is written.
                if (isUnit) {
                    lstRecordData.get(position).number_unit = result;
                } else if (isBox) {
                    lstRecordData.get(position).number_box = result;
                }

            } else {
                if (isUnit) {
                    lstRecordData.get(position).number_unit = "";
                } else if (isBox) {
                    lstRecordData.get(position).number_box = "";
                }
            }
            isEdiging = false;
            // Notifies the listener once per user edit. The nested call caused by setText returned
            // early above, so it does not notify a second time.
            handleItemChange();


        }
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_view_number_simple, parent, false);
        return new LocationHolder(v);
    }

    @Override
    public void onBindViewHolder(@NotNull final RecyclerView.ViewHolder holderIn, final int position) {
        if (holderIn instanceof LocationHolder) {
            // An empty list returns early and leaves the holder as it was.
            if (lstRecordData.size() == 0) return;
            final LocationHolder holder = (LocationHolder) holderIn;
            // The record object itself becomes the row tag, which onDismiss looks up to find what
            // to remove.
            holder.itemView.setTag(lstRecordData.get(position));
            String brand_name = "" + lstRecordData.get(position).brandname;
            holder.txtBrand.setText(brand_name);

            // A tap shows the label's full text in a snackbar of up to five lines and also counts
            // as an item change for the listener.
            holder.txtBrand.setOnClickListener(v -> {
                Snackbar snackbar = Snackbar.make(v, holder.txtBrand.getText().toString(), Snackbar.LENGTH_LONG);
                TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                textView.setMaxLines(5);
                snackbar.show();

                handleItemChange();
            });
            // Counts the visible number fields, used below to widen the brand and product labels
            // when fewer fields are shown.
            int visibiltyCount = 0;
            if (!isHideBox) {
                handleWidth(holder.etBox, 2);
                holder.etBox.setVisibility(View.VISIBLE);
                // Detach the watcher so setText does not trigger it while rebinding
                holder.removeBoxListener();
                holder.etBox.setText(lstRecordData.get(position).number_box);
                // Row index for the watcher, set before the watcher is re-attached.
                holder.etBox.setTag(position);
                holder.addBoxListener();
                visibiltyCount += 1;
                if (isAllowNegativeNumber) {
                    // Signed input is allowed only with isAllowNegativeNumber, while decimal input
                    // is accepted in both cases.
                    holder.etBox.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                } else {
                    holder.etBox.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }

            } else {
                holder.etBox.setVisibility(View.GONE);
            }

            if (!isHideUnit) {
                handleWidth(holder.etUnit, 2);
                holder.etUnit.setVisibility(View.VISIBLE);
                // Same detach, set text, set tag and re-attach order as the box field.
                holder.removeUnitListener();
                holder.etUnit.setText(lstRecordData.get(position).number_unit);
                holder.etUnit.setTag(position);
                holder.addUnitListener();
                visibiltyCount += 1;
                if (isAllowNegativeNumber) {
                    holder.etUnit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                } else {
                    holder.etUnit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }
            } else {
                holder.etUnit.setVisibility(View.GONE);
            }


            if (!isHidePreBox) {
                handleWidth(holder.etPreBox, 2);
                holder.etPreBox.setVisibility(View.VISIBLE);
                // Previous quantities are display-only: no watcher is attached, and their text
                // comes from AppUtils.formatDecimalNumber.
                String preInv = AppUtils.formatDecimalNumber(lstRecordData.get(position).prev_qty_box);
                holder.etPreBox.setText(preInv);
                visibiltyCount += 1;
            } else {
                holder.etPreBox.setVisibility(View.GONE);
            }
            if (!isHidePreUnit) {
                handleWidth(holder.etPreUnit, 2);
                holder.etPreUnit.setVisibility(View.VISIBLE);

                String preEn = AppUtils.formatDecimalNumber(lstRecordData.get(position).prev_qty_unit);
                holder.etPreUnit.setText(preEn);
                visibiltyCount += 1;
            } else {
                holder.etPreUnit.setVisibility(View.GONE);
            }

            if (!isHideProduct) {
                holder.txtProduct.setVisibility(View.VISIBLE);
                // A product code that is present and non-empty goes on a second line in
                // parentheses. Example: name "Soap" with code "S1" shows "Soap", then "(S1)" below
                // it.
                String product_name = lstRecordData.get(position).product_code == null || lstRecordData.get(position).product_code.equals("")
                        ? lstRecordData.get(position).productname
                        : lstRecordData.get(position).productname + " \n(" + lstRecordData.get(position).product_code + ")";

                // Widths are in tenths of screenWidth. With two number fields of two tenths each,
                // brand 2 and product 4 make ten tenths. With one field, brand 3 and product 5
                // take the rest. With more fields, the labels stay at 2 and 4.
                if (visibiltyCount <= 2) {
                    handleWidth(holder.txtBrand, visibiltyCount == 2 ? 2 : 3);
                    handleWidth(holder.txtProduct, visibiltyCount == 2 ? 4 : 5);
                } else {
                    handleWidth(holder.txtBrand, 2);
                    handleWidth(holder.txtProduct, 4);
                }

                holder.txtProduct.setText(product_name);
                holder.txtProduct.setOnClickListener(v -> {
                    Snackbar snackbar = Snackbar.make(v, holder.txtProduct.getText().toString().trim(), Snackbar.LENGTH_LONG);
                    TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                    textView.setMaxLines(5);
                    snackbar.show();
                    handleItemChange();
                });

            } else {
                // The brand width is set only in the visible-product branch, so with the product
                // hidden the brand keeps the width from its layout.
                holder.txtProduct.setVisibility(View.GONE);
            }


        }
    }

    private void handleWidth(View targetview, int column) {

        // The division comes first, so the per-tenth width is truncated: 1060 / 10 = 106, times 2
        // = 212 pixels.
        int width = screenWidth / 10 * column;
        // Reuses the layout params the inflated view already has and changes only the width.
        final ViewGroup.LayoutParams layoutParams = targetview.getLayoutParams();
        layoutParams.width = width;
        targetview.setLayoutParams(layoutParams);
    }


    @Override
    public void onAttachedToRecyclerView(@NotNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }


    @Override
    public int getItemCount() {
        // A null list reports no rows instead of failing.
        if (lstRecordData != null) {
            return lstRecordData.size();
        }
        return 0;
    }

    @Override
    public void onDragStateChanged(int state) {

    }

    @Override
    public void onDismiss(View view) {
        // The dismissed row is the item its view carries as its tag, set in onBindViewHolder.
        position = lstRecordData.indexOf(view.getTag());
        lstRecordData.remove(position);
        // Notifies with the index that was just removed, so the RecyclerView animates only that
        // row.
        notifyItemRemoved(getPosition());
    }


    /**
     * The hide setters only store the flag. Call them before binding, or refresh the list so that
     * rows already shown change.
     */
    public void hideBox(boolean isHide) {
        this.isHideBox = isHide;
    }

    public void hideUnit(boolean isHide) {
        this.isHideUnit = isHide;
    }

    public void hideProduct(boolean isHide) {
        this.isHideProduct = isHide;
    }

    public void setAllowNegativeNumber(boolean allow) {
        this.isAllowNegativeNumber = allow;
    }

    /**
     * The watchers read this on every edit, so a new limit applies from the next keystroke.
     */
    public void setAllow_decimal(int allow_decimal) {
        this.allow_decimal = allow_decimal;
    }


    public void hidePreBox(boolean isHide) {
        this.isHidePreBox = isHide;
    }

    public void hidePreUnit(boolean isHide) {
        this.isHidePreUnit = isHide;
    }


    /**
     * Replaces the backing list and rebinds every row.
     */
    public void setLstRecordData(List<AnswerSaleOut> lstRecordData) {
        this.lstRecordData = lstRecordData;
        notifyDataSetChanged();
    }

    public void setItemActionChangeListener(ItemActionChangeListener itemActionChangeListener) {
        this.itemActionChangeListener = itemActionChangeListener;
    }

    /**
     * Does nothing when no listener has been set.
     */
    private void handleItemChange() {
        if (itemActionChangeListener != null) {
            itemActionChangeListener.onItemChanged();
        }
    }


    public class LocationHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cv)
        CardView cv;

        @BindView(R.id.txtBrand)
        TextView txtBrand;
        @BindView(R.id.txtProduct)
        TextView txtProduct;

        @BindView(R.id.etBox)
        EditText etBox;
        @BindView(R.id.etUnit)
        EditText etUnit;

        @BindView(R.id.etPreBox)
        EditText etPreBox;
        @BindView(R.id.etPreUnit)
        EditText etPreUnit;


        /**
         * Each is created once per holder and removed before it is added again on every bind, so a
         * field never carries two copies of it.
         */
        MyTextWatcher myTextWatcherUnit;
        MyTextWatcher myTextWatcherBox;


        void removeUnitListener() {
            etUnit.removeTextChangedListener(myTextWatcherUnit);

        }

        void addUnitListener() {
            etUnit.addTextChangedListener(myTextWatcherUnit);

        }

        void removeBoxListener() {
            etBox.removeTextChangedListener(myTextWatcherBox);

        }

        void addBoxListener() {
            etBox.addTextChangedListener(myTextWatcherBox);

        }

        LocationHolder(View itemView) {
            super(itemView);
            // The views must be bound before the watchers are built, because each watcher keeps
            // the EditText it is given.
            ButterKnife.bind(this, itemView);
            myTextWatcherBox = new MyTextWatcher(etBox, true, false);
            myTextWatcherUnit = new MyTextWatcher(etUnit, false, true);
        }


    }
}

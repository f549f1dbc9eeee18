/*
 * Shows a list of sale-out records as cards, each with brand and product labels, editable box and
 * unit quantities, previous box and unit quantities that are displayed but not written back, and a
 * delete button. onBindViewHolder fills a recycled holder from the record at its position, sizes
 * each column in tenths of the screen width, and tags the quantity fields with that position. The
 * per-field text watchers read that tag to write edits back into the shared list. Deletes and
 * edits change the list in place and report through handleItemChange to an optional listener,
 * while hide flags and number rules are read at bind or typing time.
 */
package com.torraro.retail.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.interfaces.ItemActionChangeListener;
import com.torraro.retail.models.AnswerSaleOut;
import com.torraro.retail.utils.AppUtils;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.owner.torraro.R;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class RVAdapterSaleOut extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SwipeDismissBehavior.OnDismissListener {
    /**
     * Shared with the text watchers, which write edited quantities straight into its records;
     * setLstRecordData can replace it wholesale.
     */
    public List<AnswerSaleOut> lstRecordData;
    public Activity activity;
    /**
     * Most digits kept after the decimal point while typing; zero or less leaves the fraction
     * untruncated.
     */
    private int allow_decimal = 2;
    private ItemActionChangeListener itemActionChangeListener;
    /**
     * Width in pixels that handleWidth splits into tenths; 1080 until setScreenWidth is called.
     */
    private int screenWidth = 1080;
    /**
     * When false, quantities without a minus sign are stripped to digits and regrouped; when true,
     * typed text is kept as is and the fields accept signed decimal input.
     */
    private boolean isAllowNegativeNumber = true;
    /**
     * Read only during binding, so changing a flag affects rows bound afterwards.
     */
    private boolean isHideBox, isHideUnit, isHidePreBox, isHidePreUnit, isHideProduct;
    /**
     * English-locale formatter, so regrouped integers use a comma separator, e.g. 1234 becomes
     * 1,234.
     */
    private NumberFormat nf2 = NumberFormat.getInstance(Locale.ENGLISH);
    /**
     * Index of the record last removed by onDismiss.
     */
    private int position;

    public int getPosition() {
        return position;
    }

    public RVAdapterSaleOut(List<AnswerSaleOut> lstRecordData, Activity activity) {
        this.lstRecordData = lstRecordData;
        this.activity = activity;
    }

    public void setScreenWidth(int screenWidth) {
        // Keeps 20 pixels back from the given width: 1080 gives 1060, so one tenth becomes 106.
        this.screenWidth = screenWidth - 20;
    }

    /**
     * Holds one card's views plus one watcher per editable quantity; the watchers are built once
     * and detached while bind code sets text, so only user edits reach the records.
     */
    public class LocationHolder extends RecyclerView.ViewHolder {
        MyTextWatcher myTextWatcherBox;
        MyTextWatcher myTextWatcherUnit;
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
        @BindView(R.id.rlDelete)
        RelativeLayout rlDelete;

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
            ButterKnife.bind(this, itemView);
            myTextWatcherBox = new MyTextWatcher(etBox, true, false);
            myTextWatcherUnit = new MyTextWatcher(etUnit, false, true);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so onCreateViewHolder ignores the type.
        return 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_number, parent, false);
        return new LocationHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holderIn, @SuppressLint("RecyclerView") final int position) {
        // Rows of another holder type, or any row while the list is empty, are left untouched.
        if (holderIn instanceof LocationHolder && lstRecordData.size() != 0) {
            final LocationHolder holder = (LocationHolder) holderIn;
            // The record object itself is the tag, which onDismiss looks up in the list to find
            // the row to remove.
            holder.itemView.setTag(lstRecordData.get(position));
            String brand = lstRecordData.get(position).brandname + " ";
            holder.txtBrand.setText(brand);
            // Counts the visible quantity columns; used to size the brand and product columns
            int itemControl = 1;
            // The delete button always takes one tenth of the width.
            handleWidth(holder.rlDelete, 1);
            // Set on every bind, replacing the listener left from the row's previous record.
            holder.rlDelete.setOnClickListener(v -> {

                // The row's current position, not the one captured at bind time: a row already
                // removed (still animating out) has none, and a second tap deletes nothing.
                int current = holder.getAdapterPosition();
                if (current != RecyclerView.NO_POSITION && current < lstRecordData.size()) {
                    lstRecordData.remove(current);
                    notifyItemRemoved(current);
                    handleItemChange();
                    // Posted to run on a later pass of the main loop; rebinding the rows from
                    // current to the end gives their quantity fields tags matching their new
                    // indices, which the watchers use to pick a record.
                    holder.rlDelete.post(() -> {

                        if (getItemCount() >= 0 && getItemCount() - current >= 0) {
                            notifyItemRangeChanged(current, getItemCount() - current);
                        }
                    });

                    AppHelper.hideKeyboard(activity);
                }

            });


            if (!isHideBox) {
                holder.etBox.setVisibility(View.VISIBLE);
                // Detaching the watcher first keeps setText from firing it, which would write the
                // formatted text back into the record and notify the listener.
                holder.removeBoxListener();
                String oj = AppUtils.formatDecimalNumber(lstRecordData.get(position).number_box);
                // A zero box count shows as an empty field; the unit field below shows 0 as is.
                oj = oj.equals("0") ? "" : oj;
                holder.etBox.setText(oj);
                // The position tag is set before the watcher is reattached, since the watcher
                // reads it on each change.
                holder.etBox.setTag(position);
                holder.addBoxListener();
                if (isAllowNegativeNumber)
                    holder.etBox.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                handleWidth(holder.etBox, 2);
            } else {
                holder.etBox.setVisibility(View.GONE);
                // With the box hidden the count starts at zero, so it ends up equal to the number
                // of visible quantity fields.
                itemControl = 0;
            }
            if (!isHideUnit) {
                handleWidth(holder.etUnit, 2);
                holder.etUnit.setVisibility(View.VISIBLE);
                holder.removeUnitListener();
                holder.etUnit.setText(AppUtils.formatDecimalNumber(lstRecordData.get(position).number_unit));
                holder.etUnit.setTag(position);
                holder.addUnitListener();
                itemControl++;
                if (isAllowNegativeNumber)
                    holder.etUnit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else {
                holder.etUnit.setVisibility(View.GONE);
            }
            // Previous quantities get no watcher, so edits to them never reach the record.
            if (!isHidePreBox) {
                handleWidth(holder.etPreBox, 2);
                holder.etPreBox.setVisibility(View.VISIBLE);
                String oj = AppUtils.formatDecimalNumber(lstRecordData.get(position).prev_qty_box);
                holder.etPreBox.setText(oj);
                itemControl++;
            } else {
                holder.etPreBox.setVisibility(View.GONE);
            }


            if (!isHidePreUnit) {
                handleWidth(holder.etPreUnit, 2);
                holder.etPreUnit.setVisibility(View.VISIBLE);
                holder.etPreUnit.setText(AppUtils.formatDecimalNumber(lstRecordData.get(position).prev_qty_unit));
                itemControl++;
            } else {
                holder.etPreUnit.setVisibility(View.GONE);
            }


            holder.txtBrand.setOnClickListener(view -> {
                // Shows the full brand text, up to five lines, for names too long for the column.
                Snackbar snackbar = Snackbar.make(view, holder.txtBrand.getText().toString(), Snackbar.LENGTH_LONG);
                TextView textView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                textView.setMaxLines(5);
                snackbar.show();
                handleItemChange();
            });
            if (!isHideProduct) {
                holder.txtProduct.setVisibility(View.VISIBLE);
                // A non-empty product code is appended in parentheses on its own line.
                String product = lstRecordData.get(position).product_code == null || lstRecordData.get(position).product_code.equals("") ? lstRecordData.get(position).productname
                        : lstRecordData.get(position).productname + " \n(" + lstRecordData.get(position).product_code + ")";

                // Brand and product share what quantity fields and delete leave: one field takes 2
                // tenths plus 1 for delete, leaving 7, split 3 and 4; two take 4 plus 1, leaving
                // 5, split 2 and 3; three or more also get 2 and 3.
                if (itemControl <= 2) {
                    handleWidth(holder.txtBrand, itemControl == 2 ? 2 : 3);
                    handleWidth(holder.txtProduct, itemControl == 2 ? 3 : 4);
                } else {
                    handleWidth(holder.txtBrand, 2);
                    handleWidth(holder.txtProduct, 3);
                }


                holder.txtProduct.setText(product);
                holder.txtProduct.setOnClickListener(view -> {
                    Snackbar snackbar = Snackbar.make(view, holder.txtProduct.getText().toString().trim(), Snackbar.LENGTH_LONG);
                    TextView textView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                    textView.setMaxLines(5);
                    snackbar.show();
                    handleItemChange();
                });
            } else {
                holder.txtProduct.setVisibility(View.GONE);
            }
        }
    }

    private void handleWidth(View textView, int width) {
        // Divides before multiplying, so the result is a whole multiple of a tenth: 1060 / 10 =
        // 106, times 2 gives 212 pixels.
        int newWidth = screenWidth / 10 * width;
        ViewGroup.LayoutParams params = textView.getLayoutParams();
        params.width = newWidth;
        textView.setLayoutParams(params);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (lstRecordData != null) {
            return lstRecordData.size();
        }
        return 0;
    }

    /**
     * Formats a quantity as the user types and stores the result in the record whose index is the
     * field's tag.
     */
    private class MyTextWatcher implements TextWatcher {
        private EditText et_number;
        /**
         * Guards against re-entry: setText below fires afterTextChanged again on the same watcher,
         * which returns at once while this is true.
         */
        private boolean isEditing;
        private boolean isBox, isUnit;

        MyTextWatcher(EditText et_number, boolean isBox, boolean isUnit) {
            this.isBox = isBox;
            this.isUnit = isUnit;
            this.et_number = et_number;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The tag is the row index set in onBindViewHolder, refreshed on every rebind.
            int position = (int) et_number.getTag();

            if (isEditing)
                return;
            isEditing = true;
            String quantity = editable.toString();
            if (!quantity.equals("")) {
                String entry = "";
                try {
                    // A lone point becomes 0., so the field never holds a bare separator.
                    if (quantity.equals(".")) {
                        entry = "0.";
                    } else if (!quantity.contains(".")) {
                        // Only with negatives disallowed and no minus sign: non-digits are
                        // stripped and the number regrouped, e.g. 1,2345 becomes 12,345.
                        if (!quantity.contains("-") && !isAllowNegativeNumber) {
                            double parsed = Double.parseDouble(quantity.replaceAll("[^\\d]", ""));
                            entry = nf2.format(parsed);
                        } else
                            entry = quantity;
                    } else if (quantity.contains(".")) {
                        // Fraction digits after the first point are cut to allow_decimal; with 2,
                        // 12.345 gives 12.34, while 12. keeps its empty fraction.
                        String str = quantity.substring(quantity.indexOf(".") + 1);
                        try {
                            if (str.length() > allow_decimal && allow_decimal > 0)
                                str = str.substring(0, allow_decimal);
                        } catch (Exception ignored) {
                            str = "";
                        }
                        String prefix;
                        if (!quantity.contains("-") && !isAllowNegativeNumber) {
                            double parsed = Double.parseDouble(quantity.substring(0, quantity.indexOf(".")).replaceAll("[^\\d]", ""));
                            prefix = nf2.format(parsed);
                        } else {
                            prefix = quantity.substring(0, quantity.indexOf("."));
                        }
                        entry = prefix + "." + str;
                    }
                    // Text of 15 characters or more is not written back to the field, though entry
                    // is still stored in the record below.
                    if (entry.length() < 15) {
                        et_number.setText(entry);
                        et_number.setSelection(entry.length());
                    }


                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    // On a parse failure the field is cleared; entry is still empty then, so the
                    // record also gets an empty string.
                    et_number.setText("");
                }

                // Exactly one of the flags is true for each watcher, as chosen in LocationHolder.
                if (isUnit) {
                    lstRecordData.get(position).number_unit = entry;
                } else if (isBox) {
                    lstRecordData.get(position).number_box = entry;
                }

            } else {
                // A cleared field stores an empty string, not zero.
                if (isUnit) {
                    lstRecordData.get(position).number_unit = "";
                } else if (isBox) {
                    lstRecordData.get(position).number_box = "";
                }
            }

            isEditing = false;
            // Every change, cleared or not, is reported to the listener.
            handleItemChange();
        }
    }

    public void setAllow_decimal(int allow_decimal) {
        // Applies to later keystrokes; text already in the fields is not cut again.
        this.allow_decimal = allow_decimal;
    }

    public void setAllowNegativeNumber(boolean allowNegativeNumber) {
        isAllowNegativeNumber = allowNegativeNumber;
    }


    @Override
    public void onDismiss(View view) {
        // The dismissed row is the item its view carries as its tag, set in onBindViewHolder.
        position = lstRecordData.indexOf(view.getTag());
        lstRecordData.remove(position);
        // Notifies with the index found above, which stays readable through getPosition.
        notifyItemRemoved(getPosition());
    }

    @Override
    public void onDragStateChanged(int state) {

    }


    public void setLstRecordData(List<AnswerSaleOut> lstRecordData) {
        // Replaces the list reference held by the adapter and rebinds every row.
        this.lstRecordData = lstRecordData;
        notifyDataSetChanged();
    }


    public void hideBox(boolean hideBox) {
        this.isHideBox = hideBox;
    }

    public void hideProduct(boolean hideProduct) {
        this.isHideProduct = hideProduct;
    }

    public void hideUnit(boolean hideUnit) {
        this.isHideUnit = hideUnit;
    }

    public void hidePreBox(boolean hideBox) {
        this.isHidePreBox = hideBox;
    }

    public void hidePreUnit(boolean hideUnit) {
        this.isHidePreUnit = hideUnit;
    }

    public void setItemActionChangeListener(ItemActionChangeListener itemActionChangeListener) {
        // Optional; without it, changes are not reported.
        this.itemActionChangeListener = itemActionChangeListener;
    }

    private void handleItemChange() {
        if (itemActionChangeListener != null) {
            itemActionChangeListener.onItemChanged();
        }
    }
}

/*
 * Spinner that never opens its own drop-down. A click opens a dialog with a NumberPicker over a
 * list of display strings, and the chosen position goes to an OnFinishSelectedSpinner callback
 * together with this widget's index. Callers fill mLstIds and mLstDisplayedValues as parallel
 * lists, so position i of one matches position i of the other. The spinner itself shows a single
 * text item, which only updateUI or setSelected replace. Confirming the dialog changes neither the
 * shown text nor mValue, so the callback has to do that.
 */
package com.torraro.retail.fragment.question.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.NumberPicker;

import androidx.appcompat.widget.AppCompatSpinner;

import com.owner.torraro.R;

import java.util.ArrayList;
import java.util.List;

public class CustomSpinnerForRankQuestion extends AppCompatSpinner {
    private Context mContext;
    /**
     * Always this; the dialog button listener reads the widget index through it.
     */
    private CustomSpinnerForRankQuestion mInstance;
    private List<String> mLstIds;
    private List<String> mLstDisplayedValues;
    private String mValue;
    private String mDisPlayedValue;
    private NumberPicker mNumberPicker;
    private View mView;
    /**
     * Overwritten in the constructor from R.string.title_spinner_title_set_date; setmTitle can
     * change it afterwards.
     */
    private String mTitle = "Set value";
    private OnFinishSelectedSpinner onFinishSelectedSpinner;

    /**
     * Number set by the caller through setIndex and passed back as positionWidget when a value is
     * confirmed.
     */
    private int index;
    /**
     * Id used to choose the picker's starting position when mValue is empty; it never changes
     * mValue itself.
     */
    private String mOnlyCountry;

    public CustomSpinnerForRankQuestion(Context context, OnFinishSelectedSpinner onFinishSelectedSpinner) {
        super(context);
        mContext = context;
        mInstance = this;
        this.onFinishSelectedSpinner = onFinishSelectedSpinner;
        mTitle = context.getResources().getString(R.string.title_spinner_title_set_date);
        // In the layout editor intView is skipped, which leaves both lists null, so performClick
        // then opens nothing.
        if (!isInEditMode())
            intView();
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public OnFinishSelectedSpinner getOnFinishSelectedSpinner() {
        return onFinishSelectedSpinner;
    }

    public void setOnFinishSelectedSpinner(
            OnFinishSelectedSpinner onFinishSelectedSpinner) {
        this.onFinishSelectedSpinner = onFinishSelectedSpinner;
    }

    /**
     * Shows only the please-select prompt and resets the lists and values to empty. The lists must
     * be filled after construction before a click can open the dialog.
     */
    private void intView() {
        ArrayAdapter<String> arrAdapter = new ArrayAdapter<>(
                mContext,
                R.layout.simple_spn_item, new String[]{mContext
                .getString(R.string.key_please_select)});
        mInstance.setAdapter(arrAdapter);
        mLstIds = new ArrayList<>();
        mLstDisplayedValues = new ArrayList<>();
        mValue = "";
        mDisPlayedValue = "";
        mOnlyCountry = "";
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Spinner#performClick()
     */
    @Override
    public boolean performClick() {
        // Returns true without showing anything when the lists are null, empty or of different
        // lengths. The click is swallowed in those cases and the standard drop-down never opens.
        if ((mLstIds == null) || (mLstDisplayedValues == null)) {
            return true;
        }
        if ((mLstIds.size() <= 0) || (mLstDisplayedValues.size() <= 0)) {
            return true;
        }
        if (mLstIds.size() != mLstDisplayedValues.size()) {
            return true;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mTitle);
        // Get the layout inflater
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        mView = inflater.inflate(R.layout.custom_spinner_picker,
                null);
        mNumberPicker = (NumberPicker) mView.findViewById(R.id.numberPicker);
        mNumberPicker.setMinValue(0);
        // Picker values are list positions: with three entries the range is 0 to 2, and each
        // position shows its display string.
        mNumberPicker.setMaxValue(mLstDisplayedValues.size() - 1); //index of list.
        mNumberPicker.setWrapSelectorWheel(false);
        mNumberPicker.setDisplayedValues(mLstDisplayedValues
                .toArray(new String[mLstDisplayedValues.size()]));

        // The starting position is the first id equal to mValue ignoring case, else the first
        // equal to mOnlyCountry. With no match, or both empty, the picker stays at 0. For ids [VN,
        // US, JP] and mValue "us" the picker opens on 1. Both strings must be non-null, since
        // equals is called on them.
        int valuePosit = 0;
        if (!mValue.equals("")) {
            for (int i = 0; i < mLstIds.size(); i++) {
                if (mValue.equalsIgnoreCase(mLstIds.get(i))) {
                    valuePosit = i;
                    break;
                }
            }
            mNumberPicker.setValue(valuePosit);
        } else if (!mOnlyCountry.equals("")) {
            for (int i = 0; i < mLstIds.size(); i++) {
                if (mOnlyCountry.equalsIgnoreCase(mLstIds.get(i))) {
                    valuePosit = i;
                    break;
                }
            }
            mNumberPicker.setValue(valuePosit);
        }

        builder.setView(mView)
                // Add action buttons
                .setPositiveButton(R.string.set_button,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                // Passes the picker position, not an id; the callback has to map
                                // it through mLstIds and update the shown text itself.
                                // onFinishSelectedSpinner must be non-null by the time the button
                                // is pressed.
                                onFinishSelectedSpinner.onClicked(mNumberPicker
                                                .getValue(),
                                        mInstance.getIndex());
                            }
                        })
                .setNegativeButton(R.string.key_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int id) {
                            }
                        });

        builder.create();
        // show the alert dialog when the spinner is clicked
        builder.show();
        return true;
    }


    /**
     * Shows displayedValues as the single adapter item and stores value as the selected id,
     * without checking either against the lists.
     */
    public void updateUI(String displayedValues, String value) {
        mDisPlayedValue = displayedValues;
        mValue = value;
        ArrayAdapter<String> arrAdapter = new ArrayAdapter<>(
                mContext,
                R.layout.simple_spn_item, new String[]{mDisPlayedValue});
        mInstance.setAdapter(arrAdapter);
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public List<String> getmLstIds() {
        return mLstIds;
    }

    public void setmLstIds(List<String> mLstIds) {
        this.mLstIds = mLstIds;
    }

    public List<String> getmLstDisplayedValues() {
        return mLstDisplayedValues;
    }

    public void setmLstDisplayedValues(List<String> mLstDisplayedValues) {
        this.mLstDisplayedValues = mLstDisplayedValues;
    }

    public String getmValue() {
        return mValue;
    }

    public String getmDisPlayedValue() {
        return mDisPlayedValue;
    }

    /**
     * Set selected item by its id.
     *
     * @param id to set selected.
     */
    public void setSelected(String id) {
        // Looks up id case-insensitively in mLstIds and shows the display string at that position.
        // An unknown id falls back to position 0 for the text but is still stored in mValue. With
        // ids [A, B] and displayed [One, Two], setSelected("b") shows Two and stores "b".
        // mLstDisplayedValues needs an entry at the position found.
        if (id == null)
            return;
        int selectedIndex = 0;
        for (int i = 0; i < mLstIds.size(); i++) {
            if (id.equalsIgnoreCase(mLstIds.get(i))) {
                selectedIndex = i;
                break;
            }
        }
        ArrayAdapter<String> arrAdapter = new ArrayAdapter<>(
                mContext,
                R.layout.simple_spn_item,
                new String[]{mLstDisplayedValues.get(selectedIndex)});
        mInstance.setAdapter(arrAdapter);
        mValue = id;
    }

    /**
     * Sets the selected value id.
     *
     * @param value = id
     */
    public void setmValue(String value) {
        // Stores the id without touching the shown text; it only affects the position the picker
        // opens on.
        mValue = value;
    }

    public void setValue(String value) {
        // Same effect as setmValue.
        mValue = value;
    }

    public void setmOnlyCountry(String mOnlyCountry) {
        this.mOnlyCountry = mOnlyCountry;
    }

    /**
     * value is the picker position in the lists; positionWidget is the number set through
     * setIndex.
     */
    public interface OnFinishSelectedSpinner {
        void onClicked(int value, int positionWidget);
    }
}

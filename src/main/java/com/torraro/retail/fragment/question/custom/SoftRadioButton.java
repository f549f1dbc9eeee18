package com.torraro.retail.fragment.question.custom;

import android.content.Context;

import com.torraro.retail.interfaces.OnItemChangeClickListener;

import java.util.HashMap;

public class SoftRadioButton extends CustomRadioButton implements SoftRadioGroup.SoftRadioGroupListener {

    /**
     * Groups are keyed by name in a static map shared by all instances. A button built with an
     * existing name joins that group.
     */
    private static HashMap<String, SoftRadioGroup> GROUP_MAPPINGS = new HashMap<>();


    private OnItemChangeClickListener onItemChangeClickListener;

    public SoftRadioButton(Context context, String gName) {
        super(context);
        addToGroup(gName);
    }

    private void addToGroup(String groupName) {
        SoftRadioGroup grp = GROUP_MAPPINGS.get(groupName);

        if (grp != null) {
            grp.addView(this);
            setOnClickListener(grp);
        } else {
            grp = new SoftRadioGroup();
            grp.addView(this);
            setOnClickListener(grp);
            GROUP_MAPPINGS.put(groupName, grp);
        }


        // This runs for every member, including the first, so the newest button is the last one
        // set as the group's listener.
        grp.setSoftRadioGroupListener(this);


    }

    @Override
    public void onRadioGroupClick() {
        if (onItemChangeClickListener != null)
            onItemChangeClickListener.onItemChanged();
    }

    public void setItemActionChangeListener(OnItemChangeClickListener listener) {
        onItemChangeClickListener = listener;
    }

}

/*
 * Radio button that joins a named group instead of needing a RadioGroup parent. Buttons created in
 * the same Context with the same group name share one SoftRadioGroup, which becomes the click
 * listener of every member. Group clicks come back through onRadioGroupClick and go on to an
 * optional OnItemChangeClickListener.
 */
package com.torraro.retail.fragment.question.custom;

import android.content.Context;

import com.torraro.retail.interfaces.OnItemChangeClickListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.WeakHashMap;

public class SoftRadioButton extends CustomRadioButton implements SoftRadioGroup.SoftRadioGroupListener {

    /**
     * Groups are keyed by Context and name in a static map shared by all instances. A button built
     * with an existing name in the same Context joins that group.
     */
    private static WeakHashMap<Context, HashMap<String, WeakReference<SoftRadioGroup>>> GROUP_MAPPINGS = new WeakHashMap<>();


    private OnItemChangeClickListener onItemChangeClickListener;

    public SoftRadioButton(Context context, String gName) {
        super(context);
        addToGroup(gName);
    }

    private void addToGroup(String groupName) {
        HashMap<String, WeakReference<SoftRadioGroup>> groups = GROUP_MAPPINGS.get(getContext());
        if (groups == null) {
            groups = new HashMap<>();
            GROUP_MAPPINGS.put(getContext(), groups);
        }
        WeakReference<SoftRadioGroup> ref = groups.get(groupName);
        // Context keys are weak, so a Context's groups go with it. The group itself is held
        // weakly, and the strong reference keeping it alive is each member's click listener. Once
        // no member button is reachable the reference can clear, and the next button with that
        // name builds a new group.
        SoftRadioGroup grp = ref != null ? ref.get() : null;

        if (grp != null) {
            grp.addView(this);
            // The group receives every click, so SoftRadioGroup must implement
            // View.OnClickListener; any click listener set earlier on this button is replaced.
            setOnClickListener(grp);
        } else {
            grp = new SoftRadioGroup();
            grp.addView(this);
            setOnClickListener(grp);
            groups.put(groupName, new WeakReference<>(grp));
        }


        // Runs for new and existing groups alike and registers this button as the group's
        // listener.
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

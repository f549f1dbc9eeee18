/*
 * Base fragment that holds its host as a MainActivity, guards resource lookups behind an attached
 * check, and hands the repeat-click test to a shared singleton.
 */
package com.torraro.retail.fragment.record.base;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.utils.SurveyQuestionSingleton;

public class BaseRecordFragment extends Fragment {

    protected static final String TAG = BaseRecordFragment.class.getSimpleName();
    protected MainActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if any activity other than MainActivity hosts the
        // fragment.
        activity = (MainActivity) context;

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
    }


    protected String getStringFromResource(int resourceId) {
        // Falls back to an empty string while detached, where getString would throw.
        String result = "";
        if (isAddedActivity()) {
            result = getString(resourceId);
        }
        return result;
    }

    protected boolean isAddedActivity() {
        return activity != null && isAdded();
    }

    protected boolean isMultiClicked() {
    
        return SurveyQuestionSingleton.getInstance().isMultiClicked();
    }
  
}

/*
 * Binds the fragment's four views from its inflated layout and sends taps on the upload view to
 * uploadDataButtonClick through a debouncing listener. unbind clears those fields and the listener
 * and can run only once.
 */
package com.torraro.retail.fragment.taskList;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class SavedTaskFragment_ViewBinding implements Unbinder {
    private SavedTaskFragment target;

    private View uploadButtonView;

    public SavedTaskFragment_ViewBinding(final SavedTaskFragment target, View source) {
        this.target = target;

        View view;
        target.rv_task_list_offline = Utils.findRequiredViewAsType(source, R.id.rv_task_list_offline, "field 'rv_task_list_offline'", RecyclerView.class);
        // Utils.findRequiredView throws if the layout lacks the id.
        view = Utils.findRequiredView(source, R.id.tv_upload_button, "field 'tv_upload_button' and method 'uploadDataButtonClick'");
        target.tv_upload_button = Utils.castView(view, R.id.tv_upload_button, "field 'tv_upload_button'", TextView.class);
        // Kept so that unbind can remove the click listener.
        uploadButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.uploadDataButtonClick();
            }
        });
        target.tvNotSavedTask = Utils.findRequiredViewAsType(source, R.id.tvNotSavedTask, "field 'tvNotSavedTask'", TextView.class);
        target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer , "field 'swipeContainer'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        SavedTaskFragment target = this.target;
        // A second unbind throws, because the target was cleared by the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.rv_task_list_offline = null;
        target.tv_upload_button = null;
        target.tvNotSavedTask = null;
        target.swipeContainer = null;

        // Removing the listener stops later taps from calling into the fragment once it is
        // unbound.
        uploadButtonView.setOnClickListener(null);
        uploadButtonView = null;
    }

}

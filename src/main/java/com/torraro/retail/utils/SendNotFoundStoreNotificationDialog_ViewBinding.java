/*
 * Hand-written ButterKnife binding for the not-found-store dialog. The constructor looks up each
 * required view by id, stores it in the target's fields, and attaches debouncing click listeners
 * that call btnYesClick and btnNoClick. unbind clears those fields, detaches both listeners and
 * may run only once.
 */
package com.torraro.retail.utils;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.fragment.question.custom.CustomButton;
import com.owner.torraro.R;

public class SendNotFoundStoreNotificationDialog_ViewBinding implements Unbinder
{
	private SendNotFoundStoreNotificationDialog target;

	/**
	 * The clicked views are kept here so unbind can detach their listeners.
	 */
	private View view7f0a00c3;
	private View view7f0a00b1;

	public SendNotFoundStoreNotificationDialog_ViewBinding(final SendNotFoundStoreNotificationDialog target, View source)
	{
		this.target = target;

		View view;
		// A missing view throws at bind time, and the quoted text names the field in the error.
		target.etStoreName = Utils.findRequiredViewAsType(source, R.id.etStoreName, "field 'etStoreName'", EditText.class);
		view = Utils.findRequiredView(source, R.id.btn_yes, "field 'btn_yes' and method 'btnYesClick'");
		target.btn_yes = Utils.castView(view, R.id.btn_yes, "field 'btn_yes'", CustomButton.class);
		view7f0a00c3 = view;
		// The debouncing listener drops clicks that arrive in quick succession before calling the
		// handler.
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View p0)
			{
				target.btnYesClick();
			}
		});

		target.rv_images = Utils.findRequiredViewAsType(source, R.id.rv_images, "field 'rv_images'", RecyclerView.class);
		view = Utils.findRequiredView(source, R.id.btn_no, "method 'btnNoClick'");
		view7f0a00b1 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.btnNoClick();
			}
		});
	}

	@Override
	public void unbind()
	{
		SendNotFoundStoreNotificationDialog target = this.target;
		// A second unbind throws, because target is nulled on the first.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

        target.etStoreName = null;
        target.btn_yes = null;

        target.rv_images = null;

		view7f0a00c3.setOnClickListener(null);
		view7f0a00c3 = null;
		view7f0a00b1.setOnClickListener(null);
		view7f0a00b1 = null;
	}
}

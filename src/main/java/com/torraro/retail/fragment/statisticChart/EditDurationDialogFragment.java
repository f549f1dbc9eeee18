/*
 * Shows a dialog where one shared DatePicker edits either a start or an end date, then broadcasts
 * the chosen range over EventBus. initView parses optional yyyy-MM-dd arguments into Date fields
 * and display strings, defaulting to today and a week ahead. Tapping the start or end label calls
 * setChosenDate, which decides which date the picker edits, and onDateChanged writes picker
 * changes back into the active pair. Pressing set rejects a start after the end; otherwise it
 * posts a CUSTOM_FRAGMENT_DURATION MessageEvent with both dates as epoch milliseconds plus the
 * manager flag, and closes the dialog.
 */
package com.torraro.retail.fragment.statisticChart;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.utils.DialogUtils;
import com.owner.torraro.R;
import com.stacktips.view.utils.CalendarUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class EditDurationDialogFragment extends DialogFragment implements DatePicker.OnDateChangedListener {
    private boolean isManager;
    /**
     * These first hold the yyyy-MM-dd argument text and are then overwritten with the MMM dd, yyyy
     * form shown in the labels.
     */
    private String startDate;
    private String endDate;
    /**
     * These Date values, not the strings, are compared and sent on set, so every change must
     * update both the Date and its display string.
     */
    private Date endD;
    private Date startD;
    /**
     * Set in onAttach and used for colors, drawables and the alert, so setChosenDate needs the
     * fragment attached before initView runs.
     */
    private Activity activity;
    private SimpleDateFormat client_df;

    @BindView(R.id.tv_start_date)
    TextView tvStartDate;
    @BindView(R.id.dp_date_picker)
    DatePicker dpDatePicker;
    @BindView(R.id.tv_end_date)
    TextView tvEndDate;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_set)
    TextView tvSet;

    /**
     * Read by onDateChanged to decide whether a picker change updates the end pair or the start
     * pair.
     */
    private boolean isChangingEndDate;


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        View rootView = inflater.inflate(R.layout.fragment_edit_duration, container, false);
        ButterKnife.bind(this, rootView);

        if (this.getDialog().getWindow() != null) {
            // Requested here, before the dialog's content is set, because window features cannot
            // be requested after that.
            this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            this.getDialog().setCanceledOnTouchOutside(true);
        }

        // Runs after bind because initView writes to the bound text views and picker.
        initView();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (this.getDialog().getWindow() != null) {
            // Each resume stretches the dialog to the full screen width, with its height fitting
            // the content.
            this.getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

    }

    private void initView() {
        // Cleared first so a recreated view starts from the arguments or the defaults, not from
        // dates picked earlier.
        startD = null;
        startDate = null;
        endDate = null;
        endD = null;
        // Locale.US keeps parsing and the month abbreviations independent of the device language.
        SimpleDateFormat db_df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        client_df = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        Bundle bundle = getArguments();

        if (bundle != null) {
            startDate = bundle.getString("start_date");
            endDate = bundle.getString("end_date");
            isManager = bundle.getBoolean("is_manager");
        }

        // A malformed argument throws here, and the catch only logs it, so the label texts and the
        // picker setup below are skipped.
        try {
            if (startDate != null && startDate.trim().length() > 0) {
                startD = db_df.parse(startDate);
                startDate = client_df.format(startD);
            } else {
                startD = Calendar.getInstance().getTime();
                startDate = client_df.format(startD);
            }

            if (endDate != null && endDate.trim().length() > 0) {
                endD = db_df.parse(endDate);
                endDate = client_df.format(endD);
            } else {
                // Adding 7 to the day of the month rolls into the next month when needed; day 28
                // of a 31-day month becomes day 4 of the next.
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_MONTH, 7);
                endD = c.getTime();
                endDate = client_df.format(endD);
            }

            tvStartDate.setText(startDate);
            tvEndDate.setText(endDate);

            // The dialog opens with the start date selected and the picker showing it.
            setChosenDate(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calendar.MONTH and DatePicker both count months from 0, so the values pass straight through;
     * init also registers this fragment as the picker's listener.
     */
    private void setDatePicker(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        dpDatePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                this);
    }

    private void setChosenDate(boolean isEndDate) {
        // Set before the picker is re-initialized so later picker changes go to the newly selected
        // date.
        isChangingEndDate= isEndDate;

        // The selected label gets orange text on a white rounded background, and the other returns
        // to white text with no background.
        if (isEndDate) {
            tvStartDate.setTextColor(activity.getResources().getColor(R.color.white));
            tvEndDate.setBackground(activity.getResources().getDrawable(R.drawable.bg_no_border_white_filled_rounded_corner));
            tvStartDate.setBackground(null);
            tvEndDate.setTextColor(activity.getResources().getColor(R.color.orange));

            setDatePicker(endD);
        } else {
            tvStartDate.setTextColor(activity.getResources().getColor(R.color.orange));
            tvStartDate.setBackground(activity.getResources().getDrawable(R.drawable.bg_no_border_white_filled_rounded_corner));
            tvEndDate.setBackground(null);
            tvEndDate.setTextColor(activity.getResources().getColor(R.color.white));

            setDatePicker(startD);
        }
    }

    @Override
    public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
        // getInstance starts from the current moment and set replaces only year, month and day, so
        // the stored Date keeps the current time of day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);

        if (isChangingEndDate) {
            endDate = client_df.format(calendar.getTime());
            tvEndDate.setText(endDate);
            endD = calendar.getTime();
        } else {
            startDate = client_df.format(calendar.getTime());
            tvStartDate.setText(startDate);
            startD = calendar.getTime();
        }
    }

    @OnClick(R.id.tv_start_date)
    public void startDateClicked() {
        setChosenDate(false);
    }

    @OnClick(R.id.tv_end_date)
    public void endDateClicked() {
        setChosenDate(true);
    }

    @OnClick(R.id.tv_cancel)
    public void tvCancelClicked() {
        dismiss();
    }

    @OnClick(R.id.tv_set)
    public void tvSetClicked() {
        // A positive comparison, meaning the start is after the end, shows an alert and returns
        // with the dialog still open and nothing posted.
        if (CalendarUtils.compareDates(startD, endD) > 0) {
            DialogUtils.showAlertDialog(activity, getString(R.string.key_start_date_prior_to_end_date), new Handler(), true);

            return;
        }

        MessageEvent messageEvent = new MessageEvent();
        messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.CUSTOM_FRAGMENT_DURATION;

        Bundle bundle = new Bundle();
        // Both dates go out as milliseconds since the epoch, not as the display strings.
        bundle.putLong("start_date", startD.getTime());
        bundle.putLong("end_date", endD.getTime());
        bundle.putBoolean("is_manager", isManager);

        // The manager flag is carried both on the event and inside its bundle.
        messageEvent.isManager = isManager;
        messageEvent.bundle = bundle;
        EventBus.getDefault().post(messageEvent);

        dismiss();
    }

    /**
     * These overrides only delegate to DialogFragment.
     */
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both onAttach variants store the activity; this cast assumes the host context is an
        // Activity.
        this.activity = (Activity) context;
    }
}

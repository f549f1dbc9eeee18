/*
 * Shows a received push notification as a dialog with the title and body of the PushModel stored
 * under "push_model" in the arguments. For types 8 and 9 the timeline reload is flagged and
 * announced as soon as the dialog is created. The OK button routes by delivery type first and push
 * type second: it posts EventBus events, stores a TaskModel in DataSingletonHelper or starts
 * another activity, then dismisses. show replaces any fragment with the same tag and commits even
 * after state is saved, and onActivityCreated finishes the hosting activity when no dialog was
 * produced.
 */
package com.torraro.retail.fragment.notification;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torraro.retail.qandmev2.activities.LoginActivity;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.helpers.PreferenceHelper;
import com.torraro.retail.models.PushModel;
import com.torraro.retail.models.TaskModel;
import com.torraro.retail.qandmev2.activities.MainQAndMeActivity;
import com.torraro.retail.utils.Log;
import com.owner.torraro.R;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;

public class NotificationDialog extends DialogFragment {
    /**
     * alertDialog is kept so dismissDialog can close the AlertDialog built in onCreateDialog.
     */
    private PushModel pushModel;
    private Dialog alertDialog;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without a host activity the base class dialog is returned and the notification layout is
        // not used.
        if (getActivity() == null) return super.onCreateDialog(savedInstanceState);
        Bundle savedData = getArguments();

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_noti, null, false);
        alertDialogBuilder.setView(dialogView);

        alertDialog = alertDialogBuilder.create();
        // If the arguments or the push model are missing, the dialog still shows the layout, but
        // its texts and buttons are never set up.
        if (savedData != null) {

            pushModel = (PushModel) savedData.getSerializable("push_model");
            if (pushModel != null) {
                // The condition holds only for types "8" and "9": the reload flag and task id are
                // stored and RELOAD_TIMELINE is posted at creation, before the user taps anything.
                if(!"5".equals(pushModel.type) && ("9".equals(pushModel.type) || "8".equals(pushModel.type))) {
                    Log.d("NotifyDebug", "NotificationActivity taskId: "+ pushModel.taskId);
                    AppHelper.sp.edit().putBoolean("reload_timeline", true).apply();
                    AppHelper.sp.edit().putString("task_id", pushModel.taskId).apply();
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.RELOAD_TIMELINE;
                    messageEvent.content = pushModel.taskId;
                    EventBus.getDefault().post(messageEvent);
                }

                dialogBox(dialogView, savedData);
            }
        }

        return alertDialog;
    }

    public void dialogBox(View dialogView, final Bundle data) {

        TextView tvFullName = (TextView) dialogView.findViewById(R.id.tvFullName);
        tvFullName.setText(pushModel.title);

        TextView tvMessage = (TextView) dialogView.findViewById(R.id.tvMessage);
        tvMessage.setText(pushModel.body);


        TextView btnCancel = dialogView.findViewById(R.id.btnCancel);

        btnCancel.setOnClickListener(v -> dismissDialog());

        // Type "0" is a plain alert, so only OK is shown; every other type also shows Cancel,
        // which only dismisses.
        btnCancel.setVisibility(isAlertType() ? View.GONE : View.VISIBLE);
        dialogView.findViewById(R.id.btnOk).setOnClickListener(v -> {
            // Survey-style pushes take precedence over the type switch: delivery type 9, 5, 6 or
            // 7, or verification type 558, always lands here, so a push with delivery type "5" and
            // type "8" never reaches case "8".
            if ("9".equals(pushModel.delivery_type) || "5".equals(pushModel.delivery_type) || "6".equals(pushModel.delivery_type) || "7".equals(pushModel.delivery_type) || "558".equals(pushModel.verificationtype)) {
                // The survey fields are written into the arguments bundle itself, which then
                // travels with the PUSH_NEW_TASK event.
                data.putString("surveyid", pushModel.surveyid);
                data.putString("delivery_type", pushModel.delivery_type);
                data.putString("storelocationid", AppHelper.sp.getString("storelocationid", ""));
                data.putString("record_id", AppHelper.sp.getString("record_id", ""));

                TaskModel taskModel = new TaskModel();
                taskModel.title = pushModel.title;
                // The push URL fills both the image and the survey URL of the task.
                taskModel.image = pushModel.url;
                taskModel.surveyid = pushModel.surveyid;
                taskModel.delivery_type = pushModel.delivery_type;
                taskModel.cint_survey_url = pushModel.url;
                taskModel.verificationtype = pushModel.verificationtype;

                // Replaces whatever task the singleton held before.
                DataSingletonHelper.getInstance().taskModel = (taskModel);

                MessageEvent messageEvent = new MessageEvent();
                messageEvent.bundle = data;
                messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.PUSH_NEW_TASK;
                EventBus.getDefault().post(messageEvent);

                dismissDialog();
                return;
            }
            // A push with a null or empty type does nothing on OK, and the dialog stays open.
            if (TextUtils.isEmpty(pushModel.type)) return;
            switch (pushModel.type) {
                case "0":
                    dismissDialog();
                    break;
                case "5":
                    // The chat event is posted only for a logged-in user, while the dialog is
                    // dismissed either way; EXTRA_TO_ID carries the sender's from_id.
                    if (PreferenceHelper.getInstance(getActivity()).getIsLogin()) {

                        MessageEvent messageEventMain = new MessageEvent();
                        messageEventMain.setSocketEvent("EVENT_RECEIVE_PUSH_NOTIFICATION");
                        Bundle b = new Bundle();
                        b.putString("EXTRA_NAME", pushModel.name);
                        b.putString("EXTRA_CHAT_PHOTO", pushModel.photo);
                        b.putInt("EXTRA_TO_ID", pushModel.from_id);
                        b.putInt("EXTRA_CHAT_TYPE", pushModel.chat_type);
                        b.putString("EXTRA_CHAT_CONTENT", pushModel.content);
                        b.putInt("onGetUnreadMsgCountSuccess", pushModel.badge);
                        messageEventMain.bundle = (b);
                        EventBus.getDefault().post(messageEventMain);
                    }
                    dismissDialog();
                    break;

                case "6":
                    // Opens MainQAndMeActivity with the attendance flag only when main_activity is
                    // reported as current; CLEAR_TOP clears the activities above an existing
                    // instance instead of stacking a new one.
                    if ("main_activity".equals(DataSingletonHelper.getInstance().currentActivity)) {
                        Intent intent = new Intent(getActivity(), MainQAndMeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("is_attendance_control_noti", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    dismissDialog();
                    break;
                case "8":
                case "9":
                    // Stores the same reload flag and task id as onCreateDialog does, then posts
                    // an event carrying the task id.
                    AppHelper.sp.edit().putBoolean("reload_timeline", true).apply();
                    AppHelper.sp.edit().putString("task_id", pushModel.taskId).apply();
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.RELOAD_TIMELINE;
                    messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.PUSH_NEW_TASK;
                    messageEvent.content = pushModel.taskId;
                    EventBus.getDefault().post(messageEvent);

                    dismissDialog();
                    break;
                default:
                    // Routing by currentActivity: null, or any value other than main_activity and
                    // fragment_change_pass, opens LoginActivity; main_activity opens
                    // MainQAndMeActivity; fragment_change_pass opens nothing. Each started
                    // activity gets the arguments as extras.
                    if (DataSingletonHelper.getInstance().currentActivity != null) {
                        if (!DataSingletonHelper.getInstance().currentActivity.equals("fragment_change_pass")) {
                            if (DataSingletonHelper.getInstance().currentActivity.equals("main_activity")) {

                                    Intent intent = new Intent(getActivity(), MainQAndMeActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtras(data);
                                    startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtras(data);
                                startActivity(intent);
                            }
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtras(data);
                        startActivity(intent);
                    }


                    // Only this branch also finishes the hosting activity, including the case
                    // where no activity was started.
                    dismissDialog();
                    if (getActivity() != null) {
                        getActivity().finish();

                    }
                    break;
            }


        });
    }

    /**
     * alertDialog stays null when onCreateDialog returned the base dialog, hence the check.
     */
    private void dismissDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // No dialog means onCreateDialog could not build one. The loop unwraps ContextWrapper
        // layers until it finds the FragmentActivity and finishes it, and it stops at the first
        // context that is not a wrapper.
        if (getDialog() == null) {
            FragmentActivity activity = null;
            for (Context i = getContext(); activity == null; i = ((ContextWrapper) i).getBaseContext()) {
                if (i instanceof FragmentActivity) {
                    activity = (FragmentActivity) i;
                } else if (!(i instanceof ContextWrapper)) {
                    break;
                }
            }
            if (activity != null) {
                activity.finish();
                return;
            }
            // Reached only when no FragmentActivity was found; turning off showsDialog keeps the
            // base class from using the missing dialog.
            setShowsDialog(false);
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // The flag is set first, even if the commit below fails.
        DataSingletonHelper.getInstance().isOnLineDialogFragmentShowing = true;
        // Any fragment already under this tag is dismissed first, so a new push replaces the
        // dialog on screen instead of stacking on it.
        Fragment dialogFragment = fragmentManager.findFragmentByTag(tag);
        if (dialogFragment instanceof DialogFragment) {
            DialogFragment dialogFrag = (DialogFragment) dialogFragment;
            Log.d("SyncDialogFragment", "dismiss");
            dialogFrag.dismissAllowingStateLoss();
        }

        // Set DialogFragment's internal shown state so the state-loss-tolerant commit below behaves like show()
        try {
            // These private DialogFragment fields are looked up by name; if they are not found the
            // exception is printed and the transaction still runs.
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
            dismissed.setAccessible(true);
            shown.setAccessible(true);
            dismissed.setBoolean(this, false);
            shown.setBoolean(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(this, tag);
            // Because the fragment is on the back stack, Back pops it.
            transaction.addToBackStack(null);
            // Allowing state loss lets the dialog appear even after onSaveInstanceState; any other
            // IllegalStateException is only logged, and no dialog is shown.
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Log.d("SyncDialogFragment", "IllegalStateException Exception " + e);
        }

    }

    private Boolean isAlertType() {
        // True only for a non-null push model whose type is exactly "0".
        return pushModel != null && pushModel.type != null && pushModel.type.equals("0");
    }
}

/*
 * Shows an incoming push notification as a top sheet and routes it once tapped.
 * initNotificationView reads the PushModel stored under "push_model" in the given bundle, fills
 * the title and body views, attaches a tap handler to fl_parent, and at once posts refresh events
 * for some notification types. On a tap, the handler first marks the notification read. It then
 * picks a destination by delivery_type or verificationtype before falling back to type. Work is
 * handed on through EventBus events, shared preferences and DataSingletonHelper, or by starting an
 * activity. dismissTopSheet is the hook that most tap outcomes call last.
 */
package com.torraro.retail.qandmev2.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torraro.retail.base.BaseWhiteDialog;
import com.torraro.retail.fragment.notification.NotificationDialog;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.helpers.PreferenceHelper;
import com.torraro.retail.models.TaskModel;
import com.torraro.retail.qandme.events.MembershipUpdateEvent;
import com.torraro.retail.qandme.events.RefreshSelfSurvey;
import com.torraro.retail.qandmev2.events.ReadNotificationEvent;
import com.torraro.retail.qandmev2.events.RefreshCardHistory;
import com.torraro.retail.qandmev2.events.RefreshRewardTaskHistory;
import com.torraro.retail.qandmev2.models.PushModel;
import com.torraro.retail.utils.Log;
import com.owner.torraro.R;

import org.greenrobot.eventbus.EventBus;

public class BaseTopSheetActivity extends AppCompatActivity {


  /**
   * Needs a layout that contains fl_parent, since onClickEvent looks it up on this activity. Does
   * nothing when the bundle is null or holds no "push_model" entry.
   */
  public void initNotificationView(
      TextView tvFullName, TextView tvMessage, View vLine, PushModel pushModel, Bundle bundle) {
    if (bundle != null) {
      PushModel bundledPushModel = (PushModel) bundle.getSerializable("push_model");
      if (bundledPushModel != null) {
        onClickEvent(tvFullName, tvMessage, bundle, bundledPushModel);



        // These refreshes run when the sheet is shown, not when it is tapped. Chat type 5 posts
        // nothing here. Each test is written as literal.equals(type), so a null type simply
        // matches no branch.
        if (!"5".equals(bundledPushModel.type)) {
          // Types 8, 9 and 12 record the timeline reload in two ways: as preference values
          // (reload_timeline=true, task_id) and as a RELOAD_TIMELINE event that carries the task
          // id.
          if ("9".equals(bundledPushModel.type) || "8".equals(bundledPushModel.type) || ("12".equals(bundledPushModel.type))) {
            Log.d("Alex", "NotificationActivity taskId: " + bundledPushModel.taskId);
            AppHelper.sp.edit().putBoolean("reload_timeline", true).apply();
            AppHelper.sp.edit().putString("task_id", bundledPushModel.taskId).apply();
            MessageEvent messageEvent = new MessageEvent();
            messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.RELOAD_TIMELINE;
            messageEvent.content = bundledPushModel.taskId;
            EventBus.getDefault().post(messageEvent);
            //reward task
            if ("9".equals(bundledPushModel.type)) {
              EventBus.getDefault().post(new RefreshRewardTaskHistory(bundledPushModel.taskId));
            }

            // Type 12 refreshes the card history keyed by itemId and the reward task history keyed
            // by taskId; type 9 refreshes only the reward task history.
            if ("12".equals(bundledPushModel.type)) {
              EventBus.getDefault().post(new RefreshCardHistory(bundledPushModel.itemId));
              EventBus.getDefault().post(new RefreshRewardTaskHistory(bundledPushModel.taskId));
            }
          } else {
            // Type 15 also reloads the task list tab, and 16 only refreshes the self-survey. Any
            // other type, such as 0 or 6, posts nothing at show time.
            if ("15".equals(bundledPushModel.type)) {
              refreshTaskList();
              EventBus.getDefault().post(new RefreshSelfSurvey());
            } else if ("16".equals(bundledPushModel.type)) {
              EventBus.getDefault().post(new RefreshSelfSurvey());
            } else if ("21".equals(bundledPushModel.type)) {
              EventBus.getDefault().post(new MembershipUpdateEvent());
            }
          }
        }
      }
    }
  }


  private void refreshTaskList() {
    MessageEvent messageEvent = new MessageEvent();
    messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.RELOAD_TASK_LIST_TAB_FRAGMENT;
    EventBus.getDefault().post(messageEvent);
  }

  /**
   * The texts are set at once, but all routing waits for the tap. The listener captures both
   * bundle and pushModel, so the caller's bundle is the one later changed and forwarded.
   */
  private void onClickEvent(
      TextView tvFullName, TextView tvMessage, Bundle bundle, PushModel pushModel) {
    tvFullName.setText(pushModel.title);
    tvMessage.setText(pushModel.body);
    findViewById(R.id.fl_parent)
        .setOnClickListener(
            view -> {
              // Every tap marks the notification read before any routing, but only when a history
              // id exists; an empty string counts as absent.
              if(pushModel!=null && pushModel.notificationHistoryId != null && !pushModel.notificationHistoryId.isEmpty()){
                setReadNotification(pushModel.notificationHistoryId);
              }

              // Delivery type takes precedence over type. For example, delivery_type "5" with type
              // "5" takes this task path, and the chat case below never runs. The survey fields
              // are written into the caller's bundle, which then travels on the PUSH_NEW_TASK
              // event.
              if ("9".equals(pushModel.delivery_type)
                  || "5".equals(pushModel.delivery_type)
                  || "6".equals(pushModel.delivery_type)
                  || "7".equals(pushModel.delivery_type)
                  || "558".equals(pushModel.verificationtype)) {
                bundle.putString("surveyid", pushModel.surveyid);
                bundle.putString("delivery_type", pushModel.delivery_type);
                // Store location and record id come from shared preferences and default to empty
                // strings when unset.
                bundle.putString("storelocationid", AppHelper.sp.getString("storelocationid", ""));
                bundle.putString("record_id", AppHelper.sp.getString("record_id", ""));
                // The TaskModel replaces whatever DataSingletonHelper held, separately from the
                // event. url fills both image and cint_survey_url.
                TaskModel taskModel = new TaskModel();
                taskModel.title = pushModel.title;
                taskModel.image = pushModel.url;
                taskModel.surveyid = pushModel.surveyid;
                taskModel.delivery_type = pushModel.delivery_type;
                taskModel.cint_survey_url = pushModel.url;
                taskModel.verificationtype = pushModel.verificationtype;
                DataSingletonHelper.getInstance().taskModel = taskModel;
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.bundle = bundle;
                messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.PUSH_NEW_TASK;
                EventBus.getDefault().post(messageEvent);
                dismissTopSheet();
                return;
              }
              // Guards the switch below: switching on a null String throws NullPointerException,
              // so null and empty types only dismiss the sheet.
              if (TextUtils.isEmpty(pushModel.type)) {
                dismissTopSheet();
                return;
              }
              // Java tries the labelled cases before default wherever default is written. So
              // default handles only types without a label, not 0, 12, 15, 16 or 21, which come
              // after it.
              switch (pushModel.type) {
                case "8":
                case "9":
                  // The timeline preferences are written again on tap, so they hold the tapped
                  // task even if another notification was shown in between.
                  AppHelper.sp.edit().putBoolean("reload_timeline", true).apply();
                  AppHelper.sp.edit().putString("task_id", pushModel.taskId).apply();
                  MessageEvent messageEvent = new MessageEvent();
                  messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.RELOAD_TIMELINE;
                  // The reload was posted when the sheet was shown. The tap posts PUSH_NEW_TASK
                  // with the task id, which opens the task history on the main screen.
                  messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.PUSH_NEW_TASK;
                  messageEvent.content = pushModel.taskId;
                  EventBus.getDefault().post(messageEvent);
                  dismissTopSheet();
                  break;
                case "5":
                  // Chat routing needs a logged-in user; otherwise the sheet just closes. from_id
                  // is sent as EXTRA_TO_ID, and the badge count is sent under
                  // onGetUnreadMsgCountSuccess.
                  if (PreferenceHelper.getInstance(BaseTopSheetActivity.this).getIsLogin()) {
                    MessageEvent chatEvent = new MessageEvent();
                    chatEvent.setSocketEvent("EVENT_RECEIVE_PUSH_NOTIFICATION");
                    Bundle chatBundle = new Bundle();
                    chatBundle.putString("EXTRA_NAME", pushModel.name);
                    chatBundle.putString("EXTRA_CHAT_PHOTO", pushModel.photo);
                    chatBundle.putInt("EXTRA_TO_ID", pushModel.from_id);
                    chatBundle.putInt("EXTRA_CHAT_TYPE", pushModel.chat_type);
                    chatBundle.putString("EXTRA_CHAT_CONTENT", pushModel.content);
                    chatBundle.putInt("onGetUnreadMsgCountSuccess", pushModel.badge);
                    chatEvent.bundle = chatBundle;
                    EventBus.getDefault().post(chatEvent);
                  }
                  dismissTopSheet();
                  break;

                case "6":
                  // The attendance intent starts only when the main activity is current. CLEAR_TOP
                  // brings that instance forward with is_attendance_control_noti set. The
                  // notification's own bundle is not forwarded.
                  if ("main_activity".equals(DataSingletonHelper.getInstance().currentActivity)) {
                    Intent mainIntent;
                    mainIntent = new Intent(BaseTopSheetActivity.this, MainQAndMeActivity.class);
                    Bundle attendanceBundle = new Bundle();

                    attendanceBundle.putBoolean("is_attendance_control_noti", true);

                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mainIntent.putExtras(attendanceBundle);
                    startActivity(mainIntent);
                  }
                  dismissTopSheet();

                  break;
                default:
                  // Routes by the screen recorded in DataSingletonHelper.currentActivity.
                  // main_activity gets the full bundle through MainQAndMeActivity. Any other
                  // recorded name except fragment_change_pass, and a null value, goes to
                  // LoginActivity with the same bundle.
                  if (DataSingletonHelper.getInstance().currentActivity != null) {
                    if (DataSingletonHelper.getInstance()
                        .currentActivity
                        .equals("fragment_change_pass")) {
                    } else if (DataSingletonHelper.getInstance()
                        .currentActivity
                        .equals("main_activity")) {
                      Intent mainIntent = new Intent(BaseTopSheetActivity.this, MainQAndMeActivity.class);
                      mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                      mainIntent.putExtras(bundle);
                      startActivity(mainIntent);
                    } else {
                      // The login screen (the retail login is the same job as this package's).
                      Intent loginIntent = new Intent(BaseTopSheetActivity.this, LoginActivity.class);
                      loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                      loginIntent.putExtras(bundle);
                      startActivity(loginIntent);
                    }
                  } else {
                    Intent loginIntent = new Intent(BaseTopSheetActivity.this, LoginActivity.class);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    loginIntent.putExtras(bundle);
                    startActivity(loginIntent);
                  }
                  dismissTopSheet();
                  break;

                case "0":
                  showDialogMessage(pushModel.title, pushModel.body);
                  dismissTopSheet();
                  break;

                case "12":
                  // Card status "2" shows the whole model in a NotificationDialog. Any other
                  // status asks for the card detail by itemId through GET_CARD_DETAIL.
                  if (pushModel.cardStatus.equals("2")) {
                    NotificationDialog notificationDialog = new NotificationDialog();
                    Bundle args = new Bundle();
                    args.putSerializable("push_model", pushModel);
                    notificationDialog.setArguments(args);
                    notificationDialog.show(getSupportFragmentManager(), "NotificationDialog");
                  } else {
                    MessageEvent cardDetailEvent = new MessageEvent();
                    cardDetailEvent.messageEventEnum = MessageEvent.MessageEventEnum.GET_CARD_DETAIL;
                    cardDetailEvent.content = pushModel.itemId;
                    EventBus.getDefault().post(cardDetailEvent);
                  }

                  dismissTopSheet();
                  break;
                case "15":
                case "16":
                  // Both survey types open SelfSurveyDetailActivity with the survey id and do not
                  // call dismissTopSheet.
                  gotoSurveyDetail(pushModel.surveyid);
                  break;

                case "21":
                  // Tap counterpart of the MembershipUpdateEvent posted at show time;
                  // dismissTopSheet is not called here either.
                  MessageEvent membershipEvent = new MessageEvent();
                  membershipEvent.messageEventEnum = MessageEvent.MessageEventEnum.MEMBERSHIP_UPDATE;
                  EventBus.getDefault().post(membershipEvent);
                  break;
              }
            });
  }

  /**
   * Only logs the id and posts ReadNotificationEvent; the read state changes wherever that event
   * is subscribed.
   */
  public void setReadNotification(String notificationID){
    Log.d("SET_READ_NOTIFICATION -> ", notificationID);
    EventBus.getDefault().post(new ReadNotificationEvent(notificationID));
  }

  private void gotoSurveyDetail(String surveyId) {
    Bundle args = new Bundle();
    args.putString("surveyid", surveyId);
    Intent intent = new Intent(this, SelfSurveyDetailActivity.class);
    intent.putExtras(args);
    startActivity(intent);
  }

  /**
   * Any exception from building or showing the dialog is printed and swallowed, so a type 0 tap
   * still goes on to dismissTopSheet.
   */
  public void showDialogMessage(String title, String msg) {
    try {
      BaseWhiteDialog dialog = new BaseWhiteDialog(title, msg, null, null, true, null, null);
      dialog.show(getSupportFragmentManager(), "");
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * Empty here and called last by most tap branches, so a subclass can override it to close its
   * sheet.
   */
  protected void dismissTopSheet() {
  }
}

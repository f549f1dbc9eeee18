/*
 * Shows an offline timeline as a RecyclerView list of OfflineModel rows: section titles,
 * check-ins, route-setting stops and saved survey tasks. The caller supplies the rows through
 * setTaskListOffline, and may also call setOfflineRecords and isAllCheckedOut. getItemViewType
 * maps each row's flags to the codes 0, 1, 4 or 2, and onCreateViewHolder turns those codes into
 * holders. A long press asks for confirmation, deletes the matching rows from the local database
 * through AppHelper.dbHelper, and posts a RELOAD_TASK_LIST_TAB_FRAGMENT event on EventBus. The
 * edit icon either reopens a check-in through the host activity, or loads the saved survey on an
 * io thread and starts SurveyQuestionActivity after filling the shared singletons. Actions that
 * depend on the host only do something when it is a MainActivity or a MainQAndMeActivity.
 */
package com.torraro.retail.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.activities.SurveyQuestionActivity;
import com.torraro.retail.database.bean.AnswerOfflineModel;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.fragment.question.custom.BottomSheetSaveTask;
import com.torraro.retail.helpers.ApiHelper;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.CheckInHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.models.JumpList;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.TaskQuestionModel;
import com.torraro.retail.models.TodayActionDataModel;
import com.torraro.retail.qandmev2.activities.MainQAndMeActivity;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.owner.torraro.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * setTaskListOffline must be called with a non-null list before the RecyclerView asks for the item
 * count, because getItemCount and getItemViewType read taskListOffline directly.
 */
public class RVAdapterTaskListOfflineTimeLine extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

	/**
	 * Used for strings, drawables and dialogs, and cast to the host activity to open screens and
	 * show the waiting indicator.
	 */
	public Activity mActivity;
	/**
	 * format1 gives day/month for the "checked in at" text, format2 gives hour:minute, and
	 * formatTaskList gives a two-line month-day and year stamp.
	 */
	private SimpleDateFormat format1, format2, formatTaskList;
	/**
	 * The rows on screen; every adapter position indexes this list. Binding also writes each
	 * check-in row's isCheckedOut flag here.
	 */
	private List<OfflineModel> taskListOffline;
	/**
	 * Only read when a check-in is deleted, to find the record stored right after it.
	 */
	private List<OfflineModel> offlineRecords;
	/**
	 * When true, every check-in badge is drawn in the checked-out colour.
	 */
	private boolean isAllCheckedOut;
	/**
	 * Holds the record_id while the delete dialog is open; the negative button resets it to null.
	 */
	private String removedTaskRecordId;
	/**
	 * Holds the check-in id while the delete dialog is open; the positive callback deletes by this
	 * field.
	 */
	private String removedCheckinRecordId;
	/**
	 * Denominator of the "n/total" badge; recounted on each setTaskListOffline.
	 */
	private int numOfCheckInItems;
	
	public RVAdapterTaskListOfflineTimeLine(Activity activity)
	{
		mActivity = activity;
		// Locale.US keeps the month abbreviations in English whatever the device language.
		formatTaskList = new SimpleDateFormat("MMM dd\nyyyy", Locale.US);
		format2 = new SimpleDateFormat("HH:mm", Locale.US);
		format1 = new SimpleDateFormat("dd/MM", Locale.US);
	}

	/**
	 * Provides a reference to the views for each data item
	 * Complex data items may need more than one view per item, and
	 * you provide access to all the views for a data item in a view holder
	 */
	class TaskListTitleHolder extends RecyclerView.ViewHolder
	{
		@BindView(R.id.title) TextView tv_title;

		TaskListTitleHolder(View view)
		{
			super(view);
			ButterKnife.bind(this, view);
		}
	}

	/**
	 * Provides a reference to the views for each data item
	 * Complex data items may need more than one view per item, and
	 * you provide access to all the views for a data item in a view holder
	 */
	class TaskListDoneHolder extends RecyclerView.ViewHolder
	{
		/**
		 * Inflates the same layout as the check-in holder, so the fields share ids. In task rows
		 * numPerTotal shows the publish time and address shows the date.
		 */
		@BindView(R.id.numPerTotal) TextView numPerTotal;
		@BindView(R.id.time_now) TextView address;
		@BindView(R.id.iv_edit_icon) ImageView iv_edit_icon;
		@BindView(R.id.store_name) TextView tvContent;
		@BindView(R.id.store_address) TextView tvMemo;
		@BindView(R.id.tv_task_name) TextView tv_task_name;
		TaskListDoneHolder(View view)
		{
			super(view);
			ButterKnife.bind(this, view);
		}
	}

	/**
	 * Provides a reference to the views for each data item
	 * Complex data items may need more than one view per item, and
	 * you provide access to all the views for a data item in a view holder
	 */
	class TaskListCheckInHolder extends RecyclerView.ViewHolder
	{
		@BindView(R.id.numPerTotal) TextView numPerTotal;
		@BindView(R.id.time_now) TextView address;
		@BindView(R.id.store_name) TextView tvContent;
		@BindView(R.id.store_address) TextView tvMemo;
		@BindView(R.id.iv_edit_icon) ImageView iv_edit_icon;
		@BindView(R.id.cv) CardView cv;
		@BindView(R.id.tv_checkin_time) TextView tv_checkin_time;
		@BindView(R.id.tv_survey_title) TextView tv_survey_title;
		@BindView(R.id.tv_task_name) TextView tv_task_name;

		TaskListCheckInHolder(View view)
		{
			super(view);
			ButterKnife.bind(this, view);
		}
	}
	/**
	 * Holder for planned route stops; its icon starts a new check-in for that stop.
	 */
	class RouteSettingHolder extends RecyclerView.ViewHolder
	{
		@BindView(R.id.tv_route_setting_count) TextView tv_route_setting_count;
		@BindView(R.id.tv_user_store_address) TextView tv_user_store_address;
		@BindView(R.id.iv_check_in_icon) ImageView iv_check_in_icon;

		RouteSettingHolder(View view)
		{
			super(view);
			ButterKnife.bind(this, view);
		}
	}

	@NotNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType)
	{
		// The codes match getItemViewType: 0 title, 1 check-in, 4 route setting, and every other
		// code, in practice 2, a task row.
		if (viewType == 0)
		{
			View taskListTitleView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.card_view_task_list_title_offline, parent, false);

			return new TaskListTitleHolder(taskListTitleView);
		}
		else if (viewType == 1)
		{
			View taskListCheckInView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.card_view_task_list_check_in_offline_timeline, parent, false);

			return new TaskListCheckInHolder(taskListCheckInView);
		}
		else if (viewType == 4)
		{
			View routeSetting = LayoutInflater.from(mActivity).inflate(R.layout.card_view_today_timeline_me_route_setting, parent, false);
			return new RouteSettingHolder(routeSetting);
		}
		else
		{
			// Task rows reuse the check-in card layout; only the holder class differs.
			View taskListDoneView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.card_view_task_list_check_in_offline_timeline, parent, false);

			return new TaskListDoneHolder(taskListDoneView);
		}
	}

	@SuppressLint("SetTextI18n")
	@Override
	public void onBindViewHolder(@NotNull final RecyclerView.ViewHolder holderin, @SuppressLint("RecyclerView") final int position)
	{
		if (holderin instanceof TaskListCheckInHolder)
		{
			final TaskListCheckInHolder holder = (TaskListCheckInHolder) holderin;
			holder.itemView.setTag(taskListOffline.get(position).id);
			// The numerator is the raw adapter position, so a title at 0 followed by two check-ins
			// shows "1/2" and "2/2".
			holder.numPerTotal.setText(position + "/" + numOfCheckInItems);
			if (!TextUtils.isEmpty(taskListOffline.get(position).checkin_time))
			{
				// checkin_time must hold epoch milliseconds as a decimal string for
				// Long.parseLong.
				holder.address.setText(format2.format(new Date(Long.parseLong(taskListOffline.get(position).checkin_time))));
			}

			// Primary text: the store name when it is non-blank, otherwise "checked in at" plus
			// the dd/MM check-in date.
			if (taskListOffline.get(position).store_name != null && taskListOffline.get(position).store_name.trim().length() > 0)
			{
				holder.tvContent.setText(taskListOffline.get(position).store_name);
			}
			else if (!TextUtils.isEmpty(taskListOffline.get(position).checkin_time))
			{
				holder.tvContent.setText(
						(mActivity.getString(R.string.txt_checked_in_at) + " " + format1.format(new Date(Long.parseLong(taskListOffline.get(position).checkin_time)))));
			}

			// Secondary text: the store address, falling back to the memo, and hidden when both
			// are blank.
			if (taskListOffline.get(position).store_address != null && taskListOffline.get(position).store_address.trim().length() > 0)
			{
				holder.tvMemo.setText(taskListOffline.get(position).store_address);
				holder.tvMemo.setVisibility(View.VISIBLE);
			}
			else if (taskListOffline.get(position).memo != null && taskListOffline.get(position).memo.trim().length() > 0)
			{
				holder.tvMemo.setText(taskListOffline.get(position).memo);
				holder.tvMemo.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.tvMemo.setVisibility(View.GONE);
			}

			// A check-in counts as still open (yellow) when it is the last row, or when the next
			// row is not a check-in, unless everything is checked out. Example with [check-in A,
			// check-in B, task]: A is followed by a check-in and turns blue, while B is followed
			// by a task and turns yellow. The flag written to the model only reflects rows that
			// have been bound.
			if (position + 1 == taskListOffline.size() && !isAllCheckedOut)
			{
				holder.numPerTotal.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.circle_yellow_checked_in_icon));
				taskListOffline.get(position).isCheckedOut = false;
			}
			else if (position + 1 < taskListOffline.size() && !taskListOffline.get(position + 1).isCheckInOffline && !isAllCheckedOut)
			{
				holder.numPerTotal.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.circle_yellow_checked_in_icon));
				taskListOffline.get(position).isCheckedOut = false;
			}
			else
			{
				holder.numPerTotal.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.circle_blue_checked_out_icon));
				taskListOffline.get(position).isCheckedOut = true;
			}

			//if enable_gps = 1 the edit icon opens the check-in, otherwise it is hidden and the check-in time is shown
			boolean isEnableGPS = "1".equals(AppHelper.sp.getString("enable_gps", "1"));
			if (isEnableGPS)
			{
				holder.iv_edit_icon.setOnClickListener(view -> onClickedEditTask(true, position));
			}
			else
			{
				holder.iv_edit_icon.setVisibility(View.GONE);
				Calendar mCalendarCheckInTime = Calendar.getInstance();
				try
				{
					// A null or non-numeric checkin_time throws here, which hides the time line
					// instead of failing the bind.
					mCalendarCheckInTime.setTimeInMillis(Long.valueOf(taskListOffline.get(position).checkin_time));
					Date checkInTime = mCalendarCheckInTime.getTime();
					holder.tv_checkin_time.setText(mActivity.getResources().getString(R.string.txt_checked_in_at) + " " + format1.format(checkInTime));
					holder.tv_checkin_time.setVisibility(View.VISIBLE);
				}
				catch (Exception e)
				{
					holder.tv_checkin_time.setVisibility(View.GONE);
					e.printStackTrace();
				}
			}

			// Shown with a "key_complete: " prefix, and hidden when the title is null or blank.
			String title = RVAdapterTaskList.getSurveyTitle(taskListOffline.get(position).task_title,
					taskListOffline.get(position).surveyEnglishName);
			if (title != null && title.trim().length() > 0)
			{
				holder.tv_survey_title.setVisibility(View.VISIBLE);
				holder.tv_survey_title.setText(mActivity.getString(R.string.key_complete) + ": " + title);
			}
			else
			{
				holder.tv_survey_title.setVisibility(View.GONE);
			}

			// Opens the delete confirmation. Returning false leaves the long click unconsumed.
			holder.itemView.setOnLongClickListener(v -> {
				deletedCheckInItem(position);
				return false;
			});
		}
		else if (holderin instanceof TaskListTitleHolder)
		{
			final TaskListTitleHolder holder = (TaskListTitleHolder) holderin;
			// Title rows only show their text and have no click handlers.
			holder.tv_title.setText(taskListOffline.get(position).title);
		}
		else
		{
			// Reached for view types 2 and 4; isRouteSetting separates the route holder from the
			// task holder in the same way getItemViewType does.
			if (taskListOffline != null && taskListOffline.get(position).isRouteSetting)
			{
				RouteSettingHolder holder = (RouteSettingHolder) holderin;
				// One-based stop number taken from the adapter position.
				holder.tv_route_setting_count.setText(String.valueOf(position + 1));
				holder.tv_user_store_address.setText(taskListOffline.get(position).store_address);
				holder.iv_check_in_icon.setVisibility(View.VISIBLE);

				// Copies the stop's store and contact fields into a new TodayActionDataModel for
				// the host's create-record screen. Other hosts ignore the click.
				holder.iv_check_in_icon.setOnClickListener(v -> {
					//prepare data for create new check-in
					TodayActionDataModel todayActionDataModel = new TodayActionDataModel();
					todayActionDataModel.storelocationid = taskListOffline.get(position).storelocationid;
					todayActionDataModel.latitude = taskListOffline.get(position).latitude;
					todayActionDataModel.longitude = taskListOffline.get(position).longitude;
					todayActionDataModel.storename = taskListOffline.get(position).store_name;
					todayActionDataModel.address = taskListOffline.get(position).store_address;
					todayActionDataModel.email = taskListOffline.get(position).email;
					todayActionDataModel.telephone = taskListOffline.get(position).telephone;
					todayActionDataModel.contact_person = taskListOffline.get(position).contact_person;

					//if click check-in -> open CreateRecordFragment
					if (mActivity instanceof MainActivity)
					{
						((MainActivity) mActivity).createCreateRecordFragment(todayActionDataModel);
					}
					else if (mActivity instanceof MainQAndMeActivity)
					{
						((MainQAndMeActivity) mActivity).createCreateRecordFragment(todayActionDataModel);
					}
				});
			}
			else
			{
				// Saved survey task rows.
				final TaskListDoneHolder holder = (TaskListDoneHolder) holderin;
				if (taskListOffline != null && taskListOffline.get(position) != null)
				{
					Log.d("OfflineTimeline", "saved_task_name in TaskListCheckInHolder finished_task: " + taskListOffline.get(position).finished_task);
					// finished_task "1" marks a submitted task; its name uses the normal title
					// colour, while unfinished names are shown in red_light.
					boolean isTaskFinished = "1".equals(taskListOffline.get(position).finished_task);
					if (!TextUtils.isEmpty(taskListOffline.get(position).saved_task_name))
					{
						holder.tv_task_name.setText(taskListOffline.get(position).saved_task_name);
						holder.tv_task_name.setTextColor(AppUtils.getColor(mActivity, isTaskFinished ? R.color.colorTitleCarView : R.color.red_light));
						holder.tv_task_name.setVisibility(View.VISIBLE);
					}
					else
					{
						holder.tv_task_name.setVisibility(View.GONE);
					}

					String surveyTitle = RVAdapterTaskList.getSurveyTitle(taskListOffline.get(position).task_title,
							taskListOffline.get(position).surveyEnglishName);
					// When the survey title is empty the content text is left unchanged.
					if (!TextUtils.isEmpty(surveyTitle))
						holder.tvContent.setText(surveyTitle);
					holder.tvMemo.setText(taskListOffline.get(position).task_description);
					// task_pubdate holds epoch milliseconds, optionally followed by an underscore
					// suffix that is cut off first: "12345_2" is parsed as 12345.
					if (!TextUtils.isEmpty(taskListOffline.get(position).task_pubdate))
					{
						String pubDate = taskListOffline.get(position).task_pubdate;
						if (pubDate.contains("_"))
						{
							pubDate = pubDate.substring(0, pubDate.indexOf("_"));
						}
						String timeString = format2.format(new Date(Long.parseLong(pubDate)));
						holder.numPerTotal.setText(timeString);
						String dateString = formatTaskList.format(new Date(Long.parseLong(pubDate)));
						holder.address.setText(dateString);
					}
					holder.itemView.setOnLongClickListener(v -> {
						// Task deletion is keyed by record_id, not by id as check-in deletion is.
						deletedTaskItem(position);
						return false;
					});

					//Disable check_icon image when task_title is audio upload fail
					if (taskListOffline.get(position).task_title.equals(mActivity.getString(R.string.key_audio_uploaded_unsuccessfully)))
						holder.iv_edit_icon.setVisibility(View.GONE);
					else
					{	//In the new UI, disable edit with tasks that have question submitted (record with finished_task = 1)
						if (isTaskFinished & AppHelper.isNewQAndMe())
						{
							holder.iv_edit_icon.setVisibility(View.GONE);
						}
						else
						{
							holder.iv_edit_icon.setVisibility(View.VISIBLE);
						}
						// The listener is attached even when the icon is hidden; a GONE view
						// receives no clicks.
						holder.iv_edit_icon.setOnClickListener(view -> onClickedEditTask(false, position));
					}
				}
			}
		}
	}

	/**
	 * Asks for confirmation, then deletes a check-in, its completed survey, and the record that
	 * follows it in offlineRecords.
	 */
	private void deletedCheckInItem(int position)
	{
		if (position < taskListOffline.size())
		{
			// Stored in a field because the positive callback deletes by the field, not by the
			// captured row.
			removedCheckinRecordId = taskListOffline.get(position).id;
			OfflineModel currentOffline = taskListOffline.get(position);

			DialogUtils.showAlertDialog(mActivity,
					mActivity.getString(R.string.key_delete_item),
					(dialog, which) -> {

						// Clears the completed-survey mark for this survey and store pair.
						CheckInHelper.Companion.deleteCompletedSurvey(currentOffline.task_surveyid, currentOffline.storelocationid);

						//delete the present record in sqlite database
						AppHelper.dbHelper.deleteRecord(removedCheckinRecordId);
						//also delete the record that follows it
						if (offlineRecords != null)
						{
							// If offlineRecords was never set, only the check-in record itself is
							// deleted; if the match is the last element, no following record
							// exists to delete.
							for (int i = 0; i < offlineRecords.size(); i++)
							{
								if (offlineRecords.get(i).id.equals(removedCheckinRecordId))
								{
									if (i + 1 < offlineRecords.size())
									{
										AppHelper.dbHelper.deleteRecord(offlineRecords.get(i + 1).id);
									}
								}
							}
						}
						// Also removes the task entry stored under the same id.
						AppHelper.dbHelper.deleteTask(removedCheckinRecordId);
						// The row is looked up by position when the user confirms, in the list
						// held at that moment.
						if(mActivity.getString(R.string.key_image_uploaded_unsuccessfully).equals(taskListOffline.get(position).task_title))
						{
							AppHelper.dbHelper.deleteAllImagesRetry();
						}
						// The adapter never edits taskListOffline itself, so the row only
						// disappears once a receiver of the event supplies a new list.
						sendNoti();
					},
					(dialog, which) -> removedCheckinRecordId = null, true);
		}
	}

	/**
	 * Confirms, then removes the saved survey answers and the offline task stored under the row's
	 * record_id.
	 */
	private void deletedTaskItem(int position)
	{
		//confirm remove
		if (position < taskListOffline.size())
		{
			removedTaskRecordId = taskListOffline.get(position).record_id;
			DialogUtils.showAlertDialog(
					mActivity,
					mActivity.getResources().getString(R.string.key_delete_item),
					(dialog, which) -> {
						//remove the record in sqlite database
						AppHelper.dbHelper.deleteSurveyIdRecord(removedTaskRecordId);
						AppHelper.dbHelper.deleteTaskOffline(removedTaskRecordId);
						if(mActivity.getString(R.string.key_image_uploaded_unsuccessfully).equals(taskListOffline.get(position).task_title))
						{
							AppHelper.dbHelper.deleteAllImagesRetry();
						}
						sendNoti();
					},
					(dialog, which) -> removedTaskRecordId = null, true);
		}
	}

	/**
	 * Posts the reload event on the default EventBus.
	 */
	private void sendNoti()
	{
		MessageEvent messageEvent = new MessageEvent();
		messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.RELOAD_TASK_LIST_TAB_FRAGMENT;
		EventBus.getDefault().post(messageEvent);
	}

	/**
	 * Reopens a saved check-in in the host's record editor; other hosts do nothing.
	 */
	private void openCheckInOffline(OfflineModel currentOffline)
	{
		if (mActivity instanceof MainActivity)
			((MainActivity) mActivity).editCreateRecordOffline(currentOffline);
		else if (mActivity instanceof MainQAndMeActivity)
			((MainQAndMeActivity) mActivity).editCreateRecordOffline(currentOffline);
	}

	/**
	 * Flags are checked in order of precedence: isTitle, then isCheckInOffline, then
	 * isRouteSetting. A row with none of these flags is a task (2).
	 */
	@Override
	public int getItemViewType(int position)
	{
		if (taskListOffline.get(position).isTitle)
		{
			return 0;
		}
		else if (taskListOffline.get(position).isCheckInOffline)
		{
			return 1;
		}
		else
		{
			if(taskListOffline.get(position).isRouteSetting)
			{
				return 4;
			}
			else
			{
				return 2;
			}
		}
	}

	@Override
	public int getItemCount()
	{
		return taskListOffline.size();
	}

	/**
	 * Does not trigger a redraw; the list only matters when a check-in is deleted.
	 */
	public void setOfflineRecords(List<OfflineModel> offlineRecords)
	{
		this.offlineRecords = offlineRecords;
	}

	public void setTaskListOffline(List<OfflineModel> taskListOffline)
	{
		// A null list is ignored, and the previous rows and count stay in place.
		if (taskListOffline != null)
		{
			this.taskListOffline = taskListOffline;
			//count number of checkIn items
			int counter = 0;
			for (int i = 0; i < taskListOffline.size(); i++)
			{
				if (taskListOffline.get(i).isCheckInOffline)
				{
					counter++;
				}
			}
			this.numOfCheckInItems = counter;
			// Every row is rebound because badges depend on the neighbouring rows and on the
			// count.
			notifyDataSetChanged();
		}
	}

	/**
	 * open Task List Question Offline
	 */
	private void openTaskListQuestionOffline(final String surveyId, final String record_id, final String saved_task_name, boolean isTaskFinished)
	{
		// Reads the stored survey text for surveyId and parses it off the main thread, then
		// handles the result on the main thread.
		Observable.fromCallable(() ->
		{
			showWaiting();
			String taskListQuestionString = AppHelper.dbHelper.getTaskListQuestion1(surveyId);
			return ApiHelper.parseTaskOffline(taskListQuestionString, null);
		})    // run in background thread
				.subscribeOn(Schedulers.io())
				// observe on android main ui thread
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(currentTaskQuestionModel -> {
					hideWaiting();
					// In RxJava 2 a null returned from fromCallable is delivered as an error, so a
					// missing survey normally reaches the error branch, which shows the same
					// "download task before" alert.
					if (currentTaskQuestionModel == null)
					{
						//show alert
						Dialog alertDialog =
								DialogUtils.showAlertDialog(
										mActivity,
										mActivity.getString(R.string.key_download_task_before),
										(di, i) -> di.dismiss());
						if (alertDialog != null)
							alertDialog.show();
						return;
					}

					// Shared survey state is set before the question screen starts.
					DataSingletonHelper.getInstance().currentSurveyId = currentTaskQuestionModel.surveyid;
					DataSingletonHelper.getInstance().currentTaskQuestionModel = currentTaskQuestionModel;
					SurveyQuestionSingleton.getInstance().setCheckOutAfterFinish(currentTaskQuestionModel.ask_for_checkout);
					SurveyQuestionSingleton.getInstance().setCloseToSavedOfflineTask(true);

					// With no questions, nothing opens and no message is shown.
					if (currentTaskQuestionModel.arrQuestionModel.size() > 0)
					{
						currentTaskQuestionModel.questionModel = currentTaskQuestionModel.arrQuestionModel.get(0);
						DataSingletonHelper.getInstance().currentQuestionModel = currentTaskQuestionModel.questionModel;
						// Rebuilds the first question's jump list from the answers saved for this
						// record.
						DataSingletonHelper.getInstance().currentQuestionModel.jump_list = getJumpList(record_id,
								currentTaskQuestionModel.arrQuestionModel);

						//start activity
						Bundle bundle = new Bundle();
						bundle.putBoolean("isDoingTaskOffline", true);
						bundle.putLong("recordIdOffline", -10);
						bundle.putString("tasklistsurveyid", surveyId);
						bundle.putString("saved_task_name", saved_task_name);
						bundle.putString("taskListOfflineSurveyIdRecordid", record_id);
						bundle.putBoolean("isEditTaskListOffline", true);
						bundle.putBoolean("finished_task", isTaskFinished);

						Intent intent = new Intent(mActivity, SurveyQuestionActivity.class);
						intent.putExtras(bundle);
						// CLEAR_TOP finishes any activities above an existing
						// SurveyQuestionActivity in the task.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mActivity.startActivity(intent);
					}

				}, error ->
						{
							hideWaiting();
							//show alert
							Dialog alertDialog =
									DialogUtils.showAlertDialog(
											mActivity,
											mActivity.getString(R.string.key_download_task_before),
											(di, i) -> di.dismiss());
							if (alertDialog != null)
								alertDialog.show();
						}
				);
	}

	/**
	 * Builds one JumpList per saved answer, in the order the database returns them; duplicate
	 * question ids are kept.
	 */
	private List<JumpList> getJumpList(String record_id, List<QuestionModel> arrQuestionModel)
	{
		List<AnswerOfflineModel> answers = AppHelper.dbHelper.getTaskListOfflineByRecordId(record_id);
		List<JumpList> jumpLists = new ArrayList<JumpList>();
		for (AnswerOfflineModel ansOffline : answers)
		{
			JumpList jumpList = new JumpList();
			jumpList.setQuestionid(ansOffline.questionid);
			jumpList.setPosition(getJumpListPosition(ansOffline.questionid, arrQuestionModel));
			jumpLists.add(jumpList);
		}
		return jumpLists;
	}

	/**
	 * Returns the index of the first question whose id matches. A null id, a null list or no match
	 * gives 0, the same value as a match at index 0.
	 */
	private Integer getJumpListPosition(String questionId, List<QuestionModel> arrQuestionModel)
	{
		if (questionId != null && arrQuestionModel != null)
		{
			for (QuestionModel question : arrQuestionModel)
			{
				if (questionId.equals(question.getQuestionId()))
				{
					return question.index;
				}
			}
		}
		return 0;
	}

	private void onClickedEditTask(boolean isCheckIn, int position)
	{
		// finished items open directly, others ask first what to do
		boolean isShowOption = !(position < taskListOffline.size() && "1".equals(taskListOffline.get(position).finished_task));
		if (isShowOption)
		{
			Bundle bundle = new Bundle();
			bundle.putInt("CHOICE_LIST", R.array.edit_option);
			bundle.putString("TITLE", mActivity.getString(R.string.key_what_would_like_to_do));
			BottomSheetSaveTask builderDialog = BottomSheetSaveTask.Companion.newInstance(bundle);
			if (!builderDialog.isAdded())
			{
				FragmentManager fragmentManager = null;
				if (mActivity instanceof MainActivity)
					fragmentManager = ((MainActivity) mActivity).getSupportFragmentManager();

				if (mActivity instanceof MainQAndMeActivity)
					fragmentManager = ((MainQAndMeActivity) mActivity).getSupportFragmentManager();

				builderDialog.show(fragmentManager, "BottomSheetSaveTask");
				// The sheet's three choices: save reopens the row, stop runs the normal delete
				// confirmation, cancel does nothing.
				builderDialog.setOnApplyListener(new BottomSheetSaveTask.OnForceCloseSurveyListener() {

					@Override
					public void onSavedTask()
					{
						// Rechecked because the list may have been replaced while the sheet was
						// open.
						if (position < taskListOffline.size())
						{
							if (isCheckIn)
							{
								openCheckInOffline(taskListOffline.get(position));
							}
							else
							{
								// Clears the stored questions for this survey before reopening it;
								// the task is passed as unfinished.
								AppHelper.dbHelper.deleteQuestion(taskListOffline.get(position).task_surveyid);
								openTaskListQuestionOffline(taskListOffline.get(position).task_surveyid,
										taskListOffline.get(position).record_id,
										taskListOffline.get(position).saved_task_name,
										false);
								// Runs before the survey screen starts, because the result is
								// delivered on the main thread only after this callback returns.
								DataSingletonHelper.getInstance().storeLocationId =
										taskListOffline.get(position).storelocationid;
							}
						}
					}

					@Override
					public void onStopTask()
					{
						if (isCheckIn)
							deletedCheckInItem(position);
						else
							deletedTaskItem(position);
					}

					@Override
					public void onCanCel()
					{
					}
				});
			}
		}
		else
		{
			// Finished rows skip the sheet. The task path passes true and leaves storeLocationId
			// untouched.
			if (isCheckIn)
				openCheckInOffline(taskListOffline.get(position));
			else
			{
				AppHelper.dbHelper.deleteQuestion(taskListOffline.get(position).task_surveyid);
				openTaskListQuestionOffline(taskListOffline.get(position).task_surveyid,
						taskListOffline.get(position).record_id,
						taskListOffline.get(position).saved_task_name,
						true);
			}
		}
	}

	/**
	 * Setter despite its name; it redraws every row so the badge colours update.
	 */
	public void isAllCheckedOut(boolean isAllCheckedOut)
	{
		this.isAllCheckedOut = isAllCheckedOut;
		notifyDataSetChanged();
	}

	/**
	 * Shows the host activity's waiting indicator; on any other host this does nothing.
	 */
	private void showWaiting()
	{
		if (mActivity instanceof MainActivity)
		{
			((MainActivity) mActivity).showWaiting();
		}
		if (mActivity instanceof MainQAndMeActivity)
		{
			((MainQAndMeActivity) mActivity).showWaiting();
		}
	}

	/**
	 * Counterpart of showWaiting; it runs on both the success and error paths of the survey load.
	 */
	private void hideWaiting()
	{
		if (mActivity instanceof MainActivity)
		{
			((MainActivity) mActivity).hideWaiting();
		}
		if (mActivity instanceof MainQAndMeActivity)
		{
			((MainQAndMeActivity) mActivity).hideWaiting();
		}
	}
}

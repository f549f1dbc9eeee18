/*
 * A dialog for reporting a store that could not be found: the user types a store name and attaches
 * photos, and if a selfie was taken it is kept first in the photo list. showDialog must run first,
 * because it binds the views and creates the lists and the adapter that every other method uses.
 * The Yes button checks the input against shared-preference flags. It then does one of three
 * things: saves an offline record, uploads the photos one at a time and then posts, or posts
 * directly. The host activity must forward its onActivityResult here so that new photos reach the
 * list. A successful post shows a confirmation whose Close button routes on the returned survey
 * ids.
 */
package com.torraro.retail.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.activities.BaseActivity;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.activities.TaskListAfterCheckinActivity;
import com.torraro.retail.adapters.RVAdapterImage;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.fragment.question.custom.CustomButton;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.interfaces.CancelClickListener;
import com.torraro.retail.interfaces.DeleteImageListener;
import com.torraro.retail.interfaces.ICheckInOfflineStatus;
import com.torraro.retail.models.Timeline.CheckInDataModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.owner.torraro.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.torraro.retail.helpers.AppHelper.sp;

public class SendNotFoundStoreNotificationDialog implements DeleteImageListener
{

	/**
	 * Store name the user types; a value that is blank after trimming blocks submission.
	 */
	@BindView(R.id.etStoreName)
	EditText etStoreName;
	/**
	 * Created in showDialog and dismissed by checkInOffline, btnNoClick or a successful response.
	 */
	private Dialog dialog;
	private Context mContext;


	@BindView(R.id.btn_yes)
	CustomButton btn_yes;

	/**
	 * Called only from the No button, after the dialog is dismissed.
	 */
	private CancelClickListener cancelClickListener;
	/**
	 * Static, so every instance shares it: the constructor clears it, it is set after show, and it
	 * is cleared again on dismiss.
	 */
	public static boolean isShowingDialog;
	/**
	 * Receives the local row id when a report is saved offline.
	 */
	private ICheckInOfflineStatus checkInOfflineStatus;

    /**
     * Local file paths in display order; when a selfie is taken it is inserted at index 0, and
     * checkInOffline and sendImages both rely on that position.
     */
    private ArrayList<String> imageLocalPaths;
    /**
     * Server URLs of uploaded store photos only; the selfie URL goes to selfieServerUrls instead.
     */
    private ArrayList<String> imageServerUrls;

	@BindView(R.id.rv_images)
	RecyclerView rv_images;

	private RVAdapterImage rvAdapterImage;

    /**
     * Index of the next photo to upload; it survives a failed upload, so pressing Yes again
     * resumes from that photo.
     */
    private int currentImg;

    private String tempUrl;
    /**
     * Set only when the first uploaded photo is the selfie.
     */
    private String selfieServerUrls;


	public void setCancelClickListener(CancelClickListener cancelClick)
	{
		this.cancelClickListener = cancelClick;
	}

	public void setCheckInOfflineStatus(ICheckInOfflineStatus status)
	{
		this.checkInOfflineStatus = status;
	}

	/**
	 * The context must be an Activity; uploads and responses also cast it to BaseActivity, and the
	 * Close routing casts it to MainActivity.
	 */
	public SendNotFoundStoreNotificationDialog(Context mContext)
	{
		this.mContext = mContext;
		isShowingDialog = false;
	}

	@SuppressLint("InflateParams")
	public void showDialog()
	{

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View dialog_view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_send_notification, null);
		// Binding runs through the generated ViewBinding class, which fills the view fields and
		// wires both buttons; nothing below can touch those views before this call.
		ButterKnife.bind(this, dialog_view);

		builder.setView(dialog_view);
		builder.setCancelable(false);

		// The builder's dismiss listener exists only from API 17, so on older devices only
		// btnNoClick and response clear the flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			builder.setOnDismissListener(dialog -> isShowingDialog = false);
		}
		dialog = builder.create();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Fresh lists on every show, so calling showDialog again drops the photos from any earlier
        // showing.
        imageLocalPaths = new ArrayList<>();
        imageServerUrls = new ArrayList<>();

        currentImg = 0;
        tempUrl = "";

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        rv_images.setLayoutManager(layoutManager);

        // Passing this as the DeleteImageListener routes thumbnail removals to onDeleteListener.
        rvAdapterImage = new RVAdapterImage((Activity) mContext, "fragment_store_not_found", this);

        // Each flag defaults to "0" when the preference is missing.
        rvAdapterImage.setIsShowAlbum(sp.getString("show_album", "0"));
        rvAdapterImage.setIsShowStore(sp.getString("show_capture_store", "0"));
        rvAdapterImage.setIsShowSelfie(sp.getString("show_capture_avatar", "0"));
        rv_images.setAdapter(rvAdapterImage);

		dialog.show();
		isShowingDialog = true;

	}

    private boolean isMultiClicked()
    {
        return SurveyQuestionSingleton.getInstance().isMultiClicked();
    }

	@OnClick
	void btnYesClick()
	{
        // A repeated click is ignored with no message.
        if(isMultiClicked())
        {
            return;
        }

        if(etStoreName.getText().toString().trim().equals(""))
        {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.key_enter_store_name_promt), Toast.LENGTH_SHORT)
                    .show();

            // Each rejected submission makes the button clickable again so the user can retry.
            btn_yes.setClickable(true);
        }
		else if(!sp.getString("mandatory_upload_selfie", "0").equals("0") /* bat chup hinh selfie*/
				&& !rvAdapterImage.isSelfieTaken)
        {

            // Any stored value other than "0" makes a selfie mandatory.
            BaseActivity.customToast((Activity) mContext, mContext.getString(R.string.key_pls_upload_myself_picture), Toast.LENGTH_SHORT)
                    .show();
            btn_yes.setClickable(true);
        }
		else if((imageLocalPaths.size() == 0
				|| (imageLocalPaths.size() == 1 && rvAdapterImage.isSelfieTaken))
				&& !sp.getString("mandatory_capture", "0")
				.equals("0"))/*bat chup hinh cua hang*/
        {
            // A list holding only the selfie counts as having no store photo; for example, one
            // path with a selfie taken fails this check when the flag is set.
            BaseActivity.customToast((Activity) mContext, mContext.getString(R.string.key_pls_upload_store_picture), Toast.LENGTH_SHORT)
                    .show();
            btn_yes.setClickable(true);
        }
		else
        {
            // Offline mode wins over everything else, so nothing is uploaded and paths are stored
            // locally.
            if (AppHelper.allowSelectStoreOffline() && !AppHelper.isOnline())
            {
                checkInOffline(checkInOfflineStatus);
            }
            else if(imageLocalPaths.size() != 0 && currentImg < imageLocalPaths.size())
            {
                // Photos are uploaded only while some remain past currentImg; once all have
                // uploaded, a retry goes straight to sendRequest.
                sendImages();
            }
            else
            {
                sendRequest();
            }
        }
	}

	private void checkInOffline(ICheckInOfflineStatus checkInOfflineStatus)
	{
		// Epoch milliseconds as text, also saved to preferences as the check-in time.
		String checkin_time = Calendar.getInstance().getTimeInMillis() + "";

        String selfieLocalPaths = "";
        String storeImgLocalPaths = "";
        if (imageLocalPaths != null && imageLocalPaths.size() > 0)
        {
            List<String> imgs = new ArrayList<>();
            for (String temp : imageLocalPaths)
            {
                // indexOf finds the first match, so a later entry equal to the first path is also
                // treated as the selfie.
                if (rvAdapterImage.isSelfieTaken && imageLocalPaths.indexOf(temp) == 0)
                {
                    selfieLocalPaths = temp;
                }
                else
				{
					imgs.add(temp);
				}
            }
            // The list's toString form is stored, for example paths [s, a, b] with a selfie give
            // selfie "s" and store images "[a, b]"; with no photos both stay "".
            storeImgLocalPaths = imgs.toString();
        }
        OfflineModel offlineModel = new OfflineModel(sp.getString("userid", ""), sp.getString("current_latitude", "0"),
                sp.getString("current_longitude", "0"), checkin_time, "0",
                selfieLocalPaths, storeImgLocalPaths, "0", "");
        // These records get the fixed storelocationid "-100" plus the typed name in place of a
        // known store.
        offlineModel.storelocationid = "-100";
        offlineModel.store_name = etStoreName.getText().toString();
        // The returned row id is what onSuccess receives.
        long offline_id = AppHelper.dbHelper.createRecord(offlineModel);
        // Online check-in state is cleared before the offline flag and time are written.
        AppUtils.clearOnlineCheckedIn();
        sp.edit().putBoolean("isCheckinOffline", true)
                .putString("checkin_time", checkin_time)
                .apply();

        if (checkInOfflineStatus != null)
		{
			checkInOfflineStatus.onSuccess(offline_id);
		}
        // On API 17 and later the dismiss listener clears isShowingDialog.
        dialog.dismiss();

	}

    /**
     * Uploads one image per call. Each success callback calls this again with the next currentImg,
     * and after the last image it calls sendRequest. An error stops there. With nothing left to
     * upload it does nothing.
     */
    private void sendImages()
    {
        if (imageLocalPaths.size() == 0||currentImg >= imageLocalPaths.size())
        {
        }
        else
        {
            ((BaseActivity) mContext).showWaiting();
            // One upload task per photo; the next is started only from this task's success
            // callback, so uploads never overlap.
            CustomRequest.ExecuteUploadFileToPhpServer async;
            async = new CustomRequest.ExecuteUploadFileToPhpServer(new CustomRequest.ReceiverAudioUrlFromServer()
            {
                @Override
                public void onReceiveAudioUrl(String result, Map<String, Integer> mapUploadInfor)
                {
                    ((BaseActivity) mContext).hideWaiting();
                    tempUrl = result;
                    // Index 0 is the selfie only when the adapter reports one taken; otherwise
                    // every result joins the store image list.
                    if (currentImg == 0 && rvAdapterImage.isSelfieTaken)
                    {
                        selfieServerUrls = tempUrl;
                    }
                    else
					{
						imageServerUrls.add(tempUrl);
					}
                    Log.d("Sang", "onReceiveAudioUrl imageServerUrls: " + imageServerUrls);
                    // With three photos, success at indexes 0 and 1 recurses, and after index 2
                    // currentImg becomes 3 and the request is sent.
                    currentImg++;
                    if(currentImg == imageLocalPaths.size() )
                    {
                        sendRequest();
                    }
                    else
					{
						sendImages();
					}
                }

                @Override
                public void onReceiveError(Exception ex)
                {
                    ((BaseActivity) mContext).hideWaiting();
                    // The dialog stays open, and Yes resumes the upload from this image.
                    BaseActivity.customToast((Activity) mContext, mContext.getString(R.string.key_image_uploaded_unsuccessfully), Toast.LENGTH_SHORT)
                            .show();
                }
            }, imageLocalPaths.get(currentImg));

            // The task runs asynchronously; the waiting indicator stays up until a callback hides
            // it.
            async.execute(new Void[0]);
        }
    }

    private void sendRequest()
    {
        Map<String, String> param = new HashMap<>();
        param.put("content", etStoreName.getText().toString());
        // The avatar is sent only when a selfie URL exists.
        if (selfieServerUrls != null && !selfieServerUrls.equals(""))
        {
            param.put("avatar", selfieServerUrls);
        }

        // URLs are joined with a trailing comma, for example [u1, u2] gives "u1,u2,".
        if (imageServerUrls.size() != 0)
        {
            StringBuilder results = new StringBuilder();
            for (int i = 0; i < imageServerUrls.size(); i++)
            {
                results.append(imageServerUrls.get(i)).append(",");
            }
            param.put("images", results.toString());
        }
		Log.e("Sang", "sendRequest: "+ param);
        ((BaseActivity) mContext).showWaiting();
        // Success is handed to response on the UI thread. Failure only hides the waiting
        // indicator, so the dialog stays open and Yes can resend, skipping uploads already done.
        HttpRetrofitClientBase.getInstance().executePost("/retail/NotFoundLocation", param, new BaseObserver<String>(true)
        {

            @Override
            public void onSuccess(final JSONObject result, String actionResponse)
            {
                ((BaseActivity) mContext).runOnUiThread(() -> response(result));
            }

            @Override
            public void onFailure(Throwable e, String message)
            {
                // Hiding is skipped if the context is gone.
                if (mContext != null) ((BaseActivity) mContext).runOnUiThread(() ->
                        ((BaseActivity) mContext).hideWaiting());
            }
        });
    }

	@OnClick
	void btnNoClick()
	{
		// No acts only while the dialog is visible, so the cancel listener fires at most once per
		// showing.
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
			isShowingDialog = false;
			if (cancelClickListener != null)
			{
				cancelClickListener.onCancelClickListener();
			}
		}
	}

    @Override
    public void onDeleteListener(int position)
    {
        // The position indexes imageLocalPaths, the same list the adapter is given.
        imageLocalPaths.remove(position);
        rvAdapterImage.setImageUrls(imageLocalPaths);
    }

    /**
     * Adds the photo from a picker or camera result, keyed by request code, then refreshes the
     * thumbnail strip.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A cancelled picker or camera adds nothing.
        if (resultCode == Activity.RESULT_CANCELED) return;

        // The shared static path takes priority; the intent extra fills it only when it is empty.
        if (TextUtils.isEmpty(AppHelper.mCurrentPhotoPath)) AppHelper.mCurrentPhotoPath = data != null ? data.getStringExtra("REQUEST_TAKE_PICTURE_FROM_CAMERA_PATH") : "";

        switch (requestCode)
        {
            // Code 904 appends the shared path when one is set.
            case 904:
                if (!TextUtils.isEmpty(AppHelper.mCurrentPhotoPath))
                {
                    imageLocalPaths.add(AppHelper.mCurrentPhotoPath);
                }
                break;

            // Code 905 resolves a content URI to a file path when no shared path is set; if no
            // path can be found, an alert is shown and the method returns before refreshing the
            // adapter.
            case 905:
                String mCurrentPhotoPath = (data != null ? data.getStringExtra("REQUEST_TAKE_PICTURE_FROM_CAMERA_PATH") : "");
                if (TextUtils.isEmpty(AppHelper.mCurrentPhotoPath)) {
                    if (data != null && data.getData() != null) {
                        Uri _uri = data.getData();
                        mCurrentPhotoPath = AppUtils.getRealPathFromURI(mContext, _uri);
                    }
                }
                else {
                    mCurrentPhotoPath = AppHelper.mCurrentPhotoPath;
                }

                if (TextUtils.isEmpty(mCurrentPhotoPath))
                {
                    DialogUtils.showAlertDialogOneButton(mContext, mContext.getString(R.string.key_file_not_found), null, false);
                    return;
                }

                imageLocalPaths.add(mCurrentPhotoPath);
                break;

            // Code 907 puts the path at index 0, shifting the others right, and marks a selfie
            // taken; for example [a, b] becomes [s, a, b].
            case 907:
                if (!TextUtils.isEmpty(AppHelper.mCurrentPhotoPath))
                {
                	if (imageLocalPaths.size() > 0)
					{
						ArrayList<String> newList = new ArrayList<>();
						newList.add(AppHelper.mCurrentPhotoPath);
						newList.addAll(imageLocalPaths);
						imageLocalPaths.clear();
						imageLocalPaths.addAll(newList);
					}
                	else
					{
						imageLocalPaths.add(AppHelper.mCurrentPhotoPath);
					}
                    rvAdapterImage.setIsSelfieTaken(true);
                }

                break;
        }
        // The refresh also runs for unmatched request codes, and the view scrolls to the newest
        // entry.
        rvAdapterImage.setImageUrls(imageLocalPaths);
		rvAdapterImage.notifyDataSetChanged();
		rv_images.scrollToPosition(imageLocalPaths.size() - 1);
    }

	private void response(final JSONObject mainResponse)
	{
		((BaseActivity) mContext).hideWaiting();

		// Any result other than "1" only hides the waiting indicator, leaving the dialog open.
		if (mainResponse.optString("result").equals("1"))
		{
			// A dialog that is already gone gets no confirmation.
			if (dialog != null && dialog.isShowing())
			{
				dialog.dismiss();
				isShowingDialog = false;
				JSONArray jSurveyIds = mainResponse.optJSONArray("surveyid");
				String requestId = "";
				// request_id is stored only when surveyid is also present; it goes into the
				// singleton check-in model and preferences, and record_id is cleared.
				if (mainResponse.has("surveyid"))
				{
					if (mainResponse.has("request_id"))
					{
						requestId = mainResponse.optString("request_id");
						CheckInDataModel checkInDataModel = SurveyQuestionSingleton.getInstance().getCheckInDataModel();
						if (checkInDataModel == null) checkInDataModel = new CheckInDataModel();
						checkInDataModel.request_id = requestId;
						SurveyQuestionSingleton.getInstance().setCheckInDataModel(checkInDataModel);

						sp.edit()
								.putString("request_id", requestId)
								.putString("record_id", "")
								.apply();
					}
				}
				// Copied into a final local so the Close lambda can read it.
				final String finalRequestId = requestId;
				androidx.appcompat.app.AlertDialog.Builder dialog;
				androidx.appcompat.app.AlertDialog alert;
				dialog = new androidx.appcompat.app.AlertDialog.Builder(mContext);
				dialog.setMessage(mContext.getResources().getString(R.string.key_request_sent))
						.setCancelable(false)
						.setPositiveButton(mContext.getResources().getString(R.string.key_close), (dialog1, id) ->
						{
							// A null array does nothing. An empty array opens the record fragment.
							// One entry opens its survey when the id is neither empty nor "0", and
							// otherwise opens the record fragment. More entries open the record
							// fragment and a task-list activity carrying the array as JSON.
							if (jSurveyIds != null)
							{
								if (jSurveyIds.length() == 0)
								{
									((MainActivity) mContext).createRecordFragment();
								}
								else if (jSurveyIds.length() == 1)
								{
									JSONObject objSurvey = jSurveyIds.optJSONObject(0);
									if (objSurvey != null)
									{
										if (objSurvey.optString("id") !=null && !objSurvey.optString("id").equals("") && !objSurvey.optString("id").equals("0"))
										{
											sp.edit().putBoolean("isTaskAfterCheckin", true).apply();
											Bundle bundle = new Bundle();
											bundle.putString("surveyid", objSurvey.optString("id"));
											bundle.putString("request_id", finalRequestId);
											((MainActivity) mContext).openSurvey(bundle);
											// After a survey opens, the record and store ids in
											// preferences are reset to "0".
											sp.edit().putString("record_id", "0").putString("storelocationid", "0").putString("curStoreLocationId", "0").apply();
										}
										else
										{
											try
											{
												sp.edit().putBoolean("isNotTaskAfterCheckin", true).apply();
												((MainActivity) mContext).createRecordFragment();
											}
											catch (Exception e)
											{
												e.printStackTrace();
											}
										}
									}
									else
									{
										try
										{
											sp.edit().putBoolean("isNotTaskAfterCheckin", true).apply();
											((MainActivity) mContext).createRecordFragment();
										}
										catch (Exception e)
										{
											e.printStackTrace();
										}
									}
								}
								else
								{
									((MainActivity) mContext).createRecordFragment();
									// The task-list activity gets request_id read straight from
									// the response, not finalRequestId.
									sp.edit().putBoolean("isTaskAfterCheckin", true).apply();
									Bundle bundle = new Bundle();
									bundle.putString("request_id", mainResponse.optString("request_id"));
									bundle.putString("taskListAfterCheckin", jSurveyIds.toString());
									Intent intent = new Intent(mContext, TaskListAfterCheckinActivity.class);
									intent.putExtras(bundle);
									mContext.startActivity(intent);
								}
							}
						});
				alert = dialog.create();
				alert.show();
			}
		}
	}
}

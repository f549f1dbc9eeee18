/*
 * Captures a limited number of photos, either with an embedded CameraView or with an external
 * capture intent, and returns their file paths to the caller. With the embedded camera, a shutter
 * tap starts a capture and a five-second retry timer. The picture callback cancels the timer, and
 * an RxJava chain resizes the bitmap on an IO thread, stamps the capture time in red, writes a
 * JPEG into the public DCIM directory and hands the path back on the main thread. Each saved or
 * returned path is added both to listImages and to the thumbnail adapter, and retake and delete
 * remove it from both. showConfirmImage switches between capture mode and review mode and stops
 * the camera on entering review, so each route back to capture restarts the camera and registers
 * its callbacks again.
 */
package com.torraro.retail.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.adapters.ImageFreeTextAdapter;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.ImageHelper;
import com.torraro.retail.utils.LoadingDialog;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.PermissionUtil;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.utils.VerifyCheckInCheckOut;
import com.bumptech.glide.Glide;
import com.google.android.cameraview.CameraView;
import com.owner.torraro.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static android.os.SystemClock.elapsedRealtime;

/**
 * Implements the permission callback so that the result of the CAMERA request, whether made
 * directly or through ConfirmationDialogFragment, arrives in onRequestPermissionsResult.
 */
public class CameraTestActivity extends AppCompatActivity implements
        ActivityCompat.OnRequestPermissionsResultCallback {

    private static final String TAG = "CameraTestActivity";
    /**
     * Request code used both by the direct request and by the dialog's request;
     * onRequestPermissionsResult matches on it.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1;
    private static final String FRAGMENT_DIALOG = "dialog";

    @BindView(R.id.camera)
    public CameraView mCameraView;
    @BindView(R.id.ll_review)
    public LinearLayout ll_review;
    @BindView(R.id.iv_show_confirm)
    public AppCompatImageView iv_show_confirm;
    @BindView(R.id.tv_retake)
    public TextView tv_retake;
    @BindView(R.id.tv_retake_more)
    public TextView tv_retake_more;
    @BindView(R.id.tv_use_photo)
    public TextView tv_use_photo;
    @BindView(R.id.take_picture)
    public AppCompatImageView take_picture;
    @BindView(R.id.turn)
    public ImageView turn;
    @BindView(R.id.rv_list_images)
    RecyclerView recyclerView;

    private ImageFreeTextAdapter adapter;
    /**
     * True from the moment a non-null picture is delivered until the save succeeds or fails; while
     * it is true every click is ignored, so a second capture cannot start during a save.
     */
    private boolean isTaken = false;
    /**
     * Holds the percentage read from preferences, then its complement after onCreate; that
     * complement is used both as the resize factor (scale / 100) and as the JPEG quality.
     */
    private int scale = 40;
    private Handler Handler = new Handler();

    /**
     * Only the first entry is read, to reset the flash before the facing is switched.
     */
    private static final int[] FLASH_OPTIONS = {0, 3, 1};

    private LoadingDialog progressDialog;
    /**
     * Path of the photo currently under review, or null in capture mode; retake deletes the file
     * at this path.
     */
    private String mFilePath;
    private boolean isCustomCamera;
    /**
     * Paths returned to the caller under "selectedItems", kept in the same order as the adapter's
     * items.
     */
    private List<String> listImages = new ArrayList<>();
    /**
     * Maximum number of photos; onCreate only lowers it, so it never exceeds 5.
     */
    private int limitPhoto = 5;
    /**
     * Kept so onDestroy can dispose a save still running and stop its subscriber from touching
     * destroyed views.
     */
    private Disposable saveDisposable;


    /**
     * Retry timer: if no picture cancels it within 5000 ms, onFinish captures again; the 1000 ms
     * ticks do nothing.
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            //do nothing
        }

        @Override
        public void onFinish() {
            Log.d(TAG, "retake camera ");
            if (mCameraView != null) {
                // The retry capture turns autofocus off before taking the picture.
                mCameraView.setAutoFocus(false);
                mCameraView.takePicture();
            }
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Drops null views, rapid repeat taps and any tap while a captured picture is still
            // being saved.
            if (v == null || isMultiClicked() || isTaken) return;

            // Checked on every click. If CAMERA is not granted, the check itself starts the
            // request or shows the rationale dialog, and the click is dropped.
            boolean isCheckPermission = checkCameraPermission(CameraTestActivity.this);
            if (!isCheckPermission) {
                Toast.makeText(CameraTestActivity.this, "No permission: CAMERA", Toast.LENGTH_LONG).show();
                return;
            }
            switch (v.getId()) {
                case R.id.turn:
                    if (mCameraView != null) {
                        if (Handler != null) {
                            // Normally the switch is posted 200 ms later and the break skips the
                            // immediate branch below; the immediate switch runs only when Handler
                            // is null.
                            Handler.postDelayed(() -> {
                                try {
                                    int facing = mCameraView.getFacing();
                                    mCameraView.setFlash(FLASH_OPTIONS[0]);
                                    // Toggles the facing: 1 becomes 0, and any other value becomes
                                    // 1.
                                    mCameraView.setFacing(facing == 1 ? 0 : 1);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            },  200);
                            break;
                        }
                        int facing = mCameraView.getFacing();
                        mCameraView.setFlash(FLASH_OPTIONS[0]);
                        mCameraView.setFacing(facing == 1 ? 0 : 1);
                    }

                    break;
                case R.id.take_picture:

                    // Saving writes to the public DCIM directory, so a capture without write
                    // permission is refused before it starts.
                    if (!PermissionUtil.checkAccessWriteSDCardPermissionGranted(CameraTestActivity.this)) {
                        Toast.makeText(CameraTestActivity.this, "No permission: WRITE_EXTERNAL_STORAGE",
                                Toast.LENGTH_LONG).show();
                        return;
                    }

                    if (mCameraView != null) {
                        if (progressDialog != null) {
                            // The dialog cannot be cancelled; the save path dismisses it when the
                            // bitmap is written, or onSavePhotoFailed dismisses it on failure.
                            progressDialog.show();
                        }

                        mCameraView.takePicture();
                        // Start time for the timing logs written during the save.
                        start = elapsedRealtime();

                        // Starts the 5-second retry; the picture listener cancels it once a
                        // non-null bitmap arrives.
                        countDownTimer.start();
                    }

                    break;
                case R.id.tv_retake_more:
                    // Refuses another photo once the limit is reached; for example, with
                    // limitPhoto 3 and three saved photos it shows the maximum-image dialog
                    // instead.
                    if (listImages.size() >= limitPhoto) {
                        @SuppressLint("StringFormatInvalid") Dialog dialog = DialogUtils.showAlertDialogOneButton(CameraTestActivity.this, String.format(AppUtils.getResourceString(CameraTestActivity.this, R.string.key_maximum_image), String.valueOf(limitPhoto)));
                        if (dialog != null) {
                            dialog.show();
                        }
                        return;
                    }

                    // External-camera mode: review stays visible and a new capture intent is
                    // launched with request code 102.
                    if (!isCustomCamera) {
                        showConfirmImage(true);
                        AppUtils.startTakePictureIntent(CameraTestActivity.this, 102);
                        break;
                    }

                    // Clearing the path keeps the current photo: unlike retake, nothing is deleted
                    // before returning to capture mode.
                    mFilePath = null;

                    showConfirmImage(false);

                    // Leaving review mode needs a restart, since showConfirmImage stopped the
                    // camera; the callbacks are registered again after each start.
                    mCameraView.start();
                    setupCameraCallbacks();

                    break;
                case R.id.tv_retake:
                    if (!isCustomCamera) finish();

                    showConfirmImage(false);

                    // Retake discards the reviewed photo entirely: the file is deleted and the
                    // path is removed from both listImages and the adapter.
                    if (!TextUtils.isEmpty(mFilePath)) {
                        File file = new File(mFilePath);
                        if (file.exists()) {
                            if (file.delete()) {
                                Log.i(TAG, " tv_retake File is deleted");
                            }
                        }

                        listImages.remove(mFilePath);
                        adapter.removeItem(mFilePath);
                        mFilePath = null;
                    }

                    if (isCustomCamera) {
                        mCameraView.start();
                        setupCameraCallbacks();
                    }
                    break;
                case R.id.tv_use_photo:
                    // With no photos, a toast is shown and the activity still finishes without
                    // setting a result.
                    if (listImages.isEmpty()) {
                        runOnUiThread(() -> Toast.makeText(CameraTestActivity.this, "No Photo to use!", Toast.LENGTH_SHORT).show());
                    } else {
                        Intent returnIntent = new Intent();
                        // The cast holds because listImages is created as an ArrayList and is
                        // never reassigned.
                        returnIntent.putStringArrayListExtra("selectedItems", (ArrayList<String>) listImages);
                        setResult(RESULT_OK, returnIntent);
                    }

                    finish();
                    break;
                default:
                    break;
            }

        }
    };
    private long start = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so the order here matters.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main_test);


        // Binding has to happen before the listeners are attached below, since the views are null
        // until then.
        ButterKnife.bind(this);
        tv_use_photo.setOnClickListener(mOnClickListener);
        tv_retake.setOnClickListener(mOnClickListener);

        progressDialog = new LoadingDialog(this);
        // Not cancellable, so only the save path, a failure or onDestroy can dismiss it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        take_picture.setOnClickListener(mOnClickListener);
        tv_retake_more.setOnClickListener(mOnClickListener);
        turn.setOnClickListener(mOnClickListener);

        // Starts in capture mode.
        showConfirmImage(false);

        if (!TextUtils.isEmpty(AppHelper.sp.getString("img_scale_percent", ""))) {
            // For example, a stored "30" gives 30, which becomes 70 below; with no stored value
            // the default 40 becomes 60. A non-numeric value makes parseInt throw.
            scale = Integer.parseInt(AppHelper.sp.getString("img_scale_percent", "40"));
        }
        Log.d(TAG, "oncreate scale: " + scale);
        //relatively inverse to percentage reduction
        scale = 100 - scale;

        initRecyclerView();

        // The extra is accepted only when below 5; for example, 3 sets the limit to 3, while 8
        // leaves it at 5.
        if (getIntent().getIntExtra("limitPhoto", 5) < 5) {
            limitPhoto = getIntent().getIntExtra("limitPhoto", 5);
        }

        // Without a mobile setting the external capture intent is used.
        isCustomCamera = DataSingletonHelper.getInstance().getMobileOtherSetting() != null && DataSingletonHelper.getInstance().getMobileOtherSetting().isCustomCamera();
        if (!isCustomCamera) {
            showConfirmImage(true);
            AppUtils.startTakePictureIntent(CameraTestActivity.this, 102);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles successful results for request code 102 (used by this class) and for 905 and
        // 904; any other result is ignored.
        if ((requestCode == 102 && resultCode == Activity.RESULT_OK)
                || (requestCode == 905 && resultCode == Activity.RESULT_OK)
                || (requestCode == 904 && resultCode == Activity.RESULT_OK))
            onSelfiePhotoTaken(resultCode, data);
    }

    /**
     * Picks the photo path from three sources: the "REQUEST_TAKE_PICTURE_FROM_CAMERA_PATH" extra,
     * AppHelper.mCurrentPhotoPath when no intent came back, or the real path of the returned Uri,
     * which overrides the extra.
     */
    private void onSelfiePhotoTaken(int resultCode, Intent data) {
        String uriPath = "";

        if (data != null) {
            uriPath = data.getStringExtra("REQUEST_TAKE_PICTURE_FROM_CAMERA_PATH"); // get file path from camera
        }

        // get the photo from gallery or camera
        if (data == null && AppHelper.mCurrentPhotoPath != null && !AppHelper.mCurrentPhotoPath.equals("") && resultCode != Activity.RESULT_CANCELED) { // case : camera

            uriPath = AppHelper.mCurrentPhotoPath;
        } else if (data != null && data.getData() != null && resultCode != Activity.RESULT_CANCELED) { // case : gallery (when user choose a photo on gallery)

            uriPath = AppUtils.getRealPathFromURI(this, data.getData()); // get real file path from gallery
        }

        // With no usable path an alert is shown and the screen stays in its current mode; nothing
        // is added to the list.
        if (TextUtils.isEmpty(uriPath)) {
            DialogUtils.showAlertDialogOneButton(this, AppHelper.getAppContext().getString(R.string.cannot_get_photo_local_path), null, false);
            return;
        }

        // Ends in the same state as a successful embedded save: capture unlocked, path under
        // review, thumbnail and list entry added.
        isTaken = false;
        mFilePath = uriPath;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        showConfirmImage(true);
        Glide.with(this).load(uriPath).into(iv_show_confirm);
        adapter.addPathImage(mFilePath);
        listImages.add(mFilePath);

    }

    /**
     * Builds the horizontal thumbnail strip with an empty list; tapping a thumbnail only previews
     * it and leaves mFilePath unchanged.
     */
    private void initRecyclerView() {
        // init adapter with an empty image list
        adapter = new ImageFreeTextAdapter(this, new ArrayList<>(), new ImageFreeTextAdapter.DeletedListener() {
            @Override
            public void onDeleted(String url, int pos) {
                onDeletedItem(url, pos);
            }

            @Override
            public void onItemClicked(String url) {
                Glide.with(CameraTestActivity.this).load(url).into(iv_show_confirm);
            }
        }, true);

        // init layout manager of recycler view
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Deletes the file for a removed thumbnail and removes its path from listImages. When the list
     * becomes empty it goes back to capturing; otherwise it previews a neighbouring photo.
     */
    private void onDeletedItem(String url, int pos) {
        Log.e(TAG, "onDeleted url: " + url + " - pos: " + pos);

        if (!TextUtils.isEmpty(url)) {
            File file = new File(url);
            if (file.exists()) {
                if (file.delete()) {
                    Log.i(TAG, "File is deleted");
                }
            }

            if (!listImages.isEmpty()) {
                Log.i(TAG, "onDeleted " + listImages);
                listImages.remove(url);

                if (listImages.isEmpty()) {
                    if (!isCustomCamera) {
                        showConfirmImage(true);
                        AppUtils.startTakePictureIntent(CameraTestActivity.this, 102);
                        return;
                    }

                    showConfirmImage(false);

                    mCameraView.start();
                    setupCameraCallbacks();
                } else {
                    // Previews the photo before the deleted position. For example, deleting pos 2
                    // from four photos leaves three and shows index 1; deleting pos 0 shows the
                    // new first photo.
                    if (pos > 0 && (pos - 1) < listImages.size()) {
                        Glide.with(this).load(listImages.get(pos - 1)).into(iv_show_confirm);
                    } else if (pos == 0) {
                        Glide.with(this).load(listImages.get(0)).into(iv_show_confirm);
                    }
                }

                // No photo stays under review after a delete, so a later retake deletes nothing.
                mFilePath = null;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the embedded camera after every pause, which also covers the return from the
        // permission prompt.
        if (isCustomCamera && checkCameraPermission(this) && mCameraView != null) {
            mCameraView.start();
            setupCameraCallbacks();
        }
    }

    /**
     * Returns true only if CAMERA is already granted. Otherwise it shows the rationale dialog, or
     * requests the permission directly, and returns false; the grant is then picked up in
     * onResume.
     */
    public static boolean checkCameraPermission(AppCompatActivity activity) {

        int permissionCamera = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA);
        if (permissionCamera != PackageManager.PERMISSION_GRANTED) {
            // If the user has previously rejected the permission,
            // display an explanation before asking again
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.CAMERA)) {
                ConfirmationDialogFragment
                        .newInstance(R.string.camera_permission_confirmation,
                                new String[]{Manifest.permission.CAMERA},
                                REQUEST_CAMERA_PERMISSION,
                                R.string.camera_permission_not_granted)
                        .show(activity.getSupportFragmentManager(), FRAGMENT_DIALOG);
            } else {
                // Otherwise request the permission directly
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.CAMERA},
                        REQUEST_CAMERA_PERMISSION);
            }

            return false;
        } else {
            //Already has permission for camera
            return true;
        }
    }

    @Override
    protected void onPause() {
        // Stopping before super releases the camera while the activity is going to the background.
        if (mCameraView != null) {
            mCameraView.stop();
        }
        super.onPause();
    }

    /**
     * Registers the capture, camera-switch failure and error listeners; it is called after each
     * start, and each call sets these listeners again.
     */
    private void setupCameraCallbacks() {
        mCameraView.setOnPictureTakenListener((bitmap, rotationDegrees) -> {
            // A null bitmap is ignored, so the retry timer keeps running and captures again after
            // 5 seconds.
            if (bitmap == null) return;

            isTaken = true;
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }

            // Posted to the main thread so the view change happens there, whichever thread
            // delivers the picture.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCameraView.setVisibility(View.GONE);
                    mCameraView.stop();
                }
            });


            startSavingPhoto(bitmap, rotationDegrees);
        });


        mCameraView.setOnTurnCameraFailListener(e -> Toast.makeText(this, "Switch Camera Failed. Does you device has a front camera?",
                Toast.LENGTH_SHORT).show());

        mCameraView.setOnCameraErrorListener(e -> Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show());
    }

    @SuppressLint("CheckResult")
    private void startSavingPhoto(Bitmap bitmap, int rotationDegrees) {
        // Resizes and rotates the bitmap with 1024, the negated rotation and scale / 100; for
        // example, with scale 60 the factor is 0.6.
        saveDisposable = Observable.fromCallable(() -> ImageHelper.getResizedAndRotateBitmap(bitmap
                ,1024, -rotationDegrees, scale / 100F))
                .map(this::bitmapToFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(path -> {
                    Log.e(TAG, "finish : " + (elapsedRealtime() - start));
                    // An empty path means bitmapToFile failed, either for lack of free space or
                    // because of an IO exception.
                    if (TextUtils.isEmpty(path)) {
                        onSavePhotoFailed();
                        return;
                    }
                    isTaken = false;
                    mFilePath = path;
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    showConfirmImage(true);

                    Glide.with(this).load(path).into(iv_show_confirm);
                    adapter.addPathImage(mFilePath);
                    listImages.add(mFilePath);


                    Log.i(TAG, "onPictureTaken time: " + (elapsedRealtime() - start));
                }, throwable -> {
                    Log.e(TAG, "startSavingPhoto: " + throwable.toString());
                    onSavePhotoFailed();
                });
    }

    /**
     * Unlocks capture, drops the progress dialog and returns to a running camera so the user can
     * try again.
     */
    private void onSavePhotoFailed() {
        isTaken = false;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Toast.makeText(this, "Cannot save photo!", Toast.LENGTH_SHORT).show();
        showConfirmImage(false);
        mCameraView.start();
        setupCameraCallbacks();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing before teardown stops a pending save from updating views after destroy.
        if (saveDisposable != null) {
            saveDisposable.dispose();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        System.gc();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // The request always asks for exactly CAMERA, so any other array shape throws.
            if (permissions.length != 1 || grantResults.length != 1) {
                throw new RuntimeException("Error on requesting camera permission.");
            }
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, R.string.camera_permission_not_granted,
                        Toast.LENGTH_SHORT).show();
            }
            // No need to start camera here; it is handled by onResume
        }
    }

    /**
     * @param bitmap bitmap to write
     * @return path of the image, empty string if an error occurs when writing the file
     */
    private String bitmapToFile(Bitmap bitmap) {
        Log.i(TAG, "bitmapToFile time: " + (elapsedRealtime() - start));

        // Saving requires more than 40 MB free, checked by checkFreeSpaceOfStorage; otherwise it
        // returns the empty failure path.
        if (!checkFreeSpaceOfStorage()) {
            return "";
        }

        // This method runs on the IO thread, so the dialog is dismissed through the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "bitmapToFile runOnUiThread: " + (elapsedRealtime() - start));
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });

        Date todayDate = Calendar.getInstance().getTime();
        // Locale.US keeps the timestamp digits ASCII for both the file name and the stamp.
        DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        String formattedDate = df.format(todayDate);


        // The name is "tts_" plus the MD5 result of "tts_" and the timestamp, with a .jpg suffix.
        String filename = "tts_" + (new VerifyCheckInCheckOut().MD5("tts_" + formattedDate)) + ".jpg";
        File file = null;


        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        try {
            file = new File(directory, filename);
            // The DCIM directory is created only when it is missing; a failed mkdirs is not
            // treated as an error here.
            if (!directory.exists() && directory.mkdirs()) {
                Log.d(TAG, "The path " + directory + " is created");
            }
            if (file.createNewFile()) {
                Log.d(TAG, "The file " + file + " is created");
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception createNewFile: " + e.toString());
            return "";
        }

        FileOutputStream out = null;
        ByteArrayOutputStream stream = null;
        byte[] bytes = null;

        Log.e(TAG, "scale: " + scale);
        // add date - time into bitmap
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(Color.RED);
        int textSize = 20;
        // smaller text for the front camera
        if (mCameraView.getFacing() == 1) {
            textSize = 10;
        }
        Log.d(TAG, "before file textSize: " + textSize);
        paint.setTextSize(textSize);
        int textWidth = (int) paint.measureText(formattedDate);
        int textHeight = (int) paint.getTextSize();
        Log.i(TAG, "bitmapToFile: " + bitmap.getWidth() + ", " + bitmap.getHeight());
        // Right-aligns the text with a margin of a third of its width; for example, text 150 px
        // wide on a 1024 px bitmap starts at x = 1024 - 200 = 824.
        int xPos = (bitmap.getWidth() - (textWidth + textWidth / 3));
        // The baseline sits one and a half text heights above the bottom: 30 px for size 20, 15 px
        // for size 10.
        int yPos = bitmap.getHeight() - textHeight * 3 / 2;
        canvas.drawText(formattedDate, xPos, yPos, paint);

        stream = new ByteArrayOutputStream();

        // The same inverted scale serves as JPEG quality; a stored 40 gives quality 60.
        bitmap.compress(Bitmap.CompressFormat.JPEG, scale, stream);
        bytes = stream.toByteArray();

        try {
            out = new FileOutputStream(file);

            out.write(bytes);
            out.flush();
            out.close();
            stream.close();
        } catch (Exception e) {
            Log.e(TAG, "Exception FileOutputStream: " + e.toString());
            return "";
        } finally {
            try {
                if (out != null) out.close();
                stream.close();

            } catch (Exception e) {
                Log.e(TAG, "Exception FileOutputStream close: " + e.toString());
            }
        }


        Log.d(TAG, "file: " + file.exists() + " size: " + file.length());

        // The resized bitmap is no longer needed once written, so its memory is released here.
        bitmap.recycle();

        return file.getAbsolutePath();
    }

    /**
     * Delegates debounce tracking to the shared singleton, so the rapid-tap check covers more than
     * this screen.
     */
    protected boolean isMultiClicked() {
        return SurveyQuestionSingleton.getInstance().isMultiClicked();
    }

    /**
     * Rationale dialog for a previously refused permission. OK re-requests the permissions passed
     * in; Cancel shows the not-granted message and finishes the host activity.
     */
    public static class ConfirmationDialogFragment extends DialogFragment {
        private Activity activity;

        /**
         * Values are stored in the arguments Bundle, which the fragment manager keeps when it
         * recreates the fragment.
         */
        public static ConfirmationDialogFragment newInstance(int message,
                                                             String[] permissions, int requestCode, int notGrantedMessage) {
            ConfirmationDialogFragment fragment = new ConfirmationDialogFragment();
            Bundle args = new Bundle();
            args.putInt("message", message);
            args.putStringArray("permissions", permissions);
            args.putInt("request_code", requestCode);
            args.putInt("not_granted_message", notGrantedMessage);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // The host is kept so the button handlers can request permissions and finish it.
            this.activity = (Activity) context;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Bundle args = getArguments();
            return new AlertDialog.Builder(activity)
                    .setMessage(args != null ? args.getInt("message") : 0)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        if (args != null) {
                            String[] permissions = args.getStringArray("permissions");
                            // OK with no permissions array throws, since there would be nothing to
                            // request.
                            if (permissions == null) {
                                throw new IllegalArgumentException();
                            }
                            ActivityCompat.requestPermissions(activity,
                                    permissions, args.getInt("request_code"));
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                        if (args != null) {
                            Toast.makeText(getActivity(),
                                    args.getInt("not_granted_message"), Toast.LENGTH_SHORT).show();
                            // Refusing the rationale closes the whole camera screen.
                            activity.finish();
                        }
                    })
                    .create();
        }

    }


    /**
     * Converts available bytes to whole megabytes (1048576 bytes each) and reports enough space
     * only above 40; for example, 41 MB gives true and exactly 40 MB gives false.
     */
    private boolean checkFreeSpaceOfStorage() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Before API 18 the int-based block counts are widened to long before multiplying, so
        // large volumes do not overflow.
        long bytesAvailable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                ? stat.getBlockSizeLong() * stat.getAvailableBlocksLong()
                : (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
        long megAvailable = bytesAvailable / 1048576;
        Log.e(TAG, "Available MB : " + megAvailable);

        //enough space only when more than 40MB is available
        if (megAvailable > 40) {
            return true;
        }
        return false;
    }

    /**
     * Switches between review mode (preview, retake and use visible) and capture mode (camera,
     * turn and shutter visible); ll_review follows review mode.
     */
    private void showConfirmImage(boolean isVisible) {
        iv_show_confirm.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        tv_retake.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        tv_use_photo.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mCameraView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        // Entering review stops the camera, but leaving it does not start the camera; callers call
        // start and setupCameraCallbacks themselves.
        if (isVisible)
            mCameraView.stop();
        ll_review.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        turn.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        take_picture.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }
}

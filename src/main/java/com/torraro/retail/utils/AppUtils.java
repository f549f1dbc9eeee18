package com.torraro.retail.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.owner.torraro.BuildConfig;
import com.owner.torraro.R;
import com.torraro.retail.activities.ElearningActivity;
import com.torraro.retail.activities.NewsActivity;
import com.torraro.retail.database.bean.AudioModel;
import com.torraro.retail.database.bean.CheckOutModel;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.database.bean.SurveyIdRecordModel;
import com.torraro.retail.helpers.ApiHelper;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.helpers.PreferenceHelper;
import com.torraro.retail.models.MessageModel;
import com.torraro.retail.models.NextSurvey;
import com.torraro.retail.models.PostAnswerAnswerModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.StatusInOutModel;
import com.torraro.retail.models.question.TaskListQuestionModel;
import com.torraro.retail.models.TaskModel;
import com.torraro.retail.models.Timeline.DataModel;
import com.torraro.retail.qandmev2.activities.LoginActivity;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.socket.io.SocketIO;
import com.torraro.retail.view.CustomProgressDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLException;

/**
 * Shared helpers of the app: formatting and parsing, files and images, intents for camera and
 * gallery, the download progress dialog, the online check-out and its offline queue, and the
 * hand-off of request errors to the screen on top (as MessageEvents).
 */
public class AppUtils {

    private static final String TAG = "AppUtils";

    public static final Gson gson = new Gson();

    /** Folder for downloaded attachments and videos. */
    public static final String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/QMeRetail";

    /** Preference holding the time (ms) the current task was opened; written when a task starts. */
    private static final String KEY_TASK_START_TIME = "task_start_time";

    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static CustomProgressDialog progressDialog;

    // ---------------------------------------------------------------------------------------------
    // Strings and numbers

    public static boolean isValidString(String value) {
        return value != null && !value.trim().isEmpty();
    }

    /** Like isValidString, but the text "null" also counts as missing. */
    public static boolean isValidStringIncludingNull(String value) {
        return isValidString(value) && !"null".equalsIgnoreCase(value.trim());
    }

    /** An id is valid when present and not "0", "null" or negative-one style placeholders. */
    public static boolean isValideId(String id) {
        return isValidStringIncludingNull(id) && !"0".equals(id.trim()) && !"-1".equals(id.trim());
    }

    /** Null and "" are the same value. */
    public static boolean isSameStrValue(String a, String b) {
        return (a == null ? "" : a).equals(b == null ? "" : b);
    }

    /** Two answers are for the same product when their answer id and h-answer id match. */
    public static boolean isSameProduct(PostAnswerAnswerModel a, PostAnswerAnswerModel b) {
        if (a == null || b == null) return false;
        return isSameStrValue(a.answerid, b.answerid) && isSameStrValue(a.hanswerid, b.hanswerid);
    }

    public static boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public static boolean isURL(String value) {
        if (value == null) return false;
        String v = value.trim().toLowerCase(Locale.US);
        return v.startsWith("http://") || v.startsWith("https://");
    }

    /** Digits with grouping separators or spaces; "" and bad input give 0. */
    public static double convertStringToDouble(String value) {
        if (!isValidString(value)) return 0;
        try {
            return Double.parseDouble(formatString1(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The whole number in the text (grouping separators allowed); "" and bad input give 0. */
    public static long convertStringToNumber(String value) {
        return (long) convertStringToDouble(value);
    }

    /** Removes grouping separators and spaces, so the text parses as a number. */
    public static String formatString1(String value) {
        if (value == null) return "";
        return value.replace(",", "").replace(" ", "").trim();
    }

    /** "1234.50" gives "1,234.5"; text that is not a number comes back as it is. */
    public static String formatDecimalNumber(String value) {
        if (!isValidString(value)) return "";
        try {
            return new DecimalFormat("#,###.##").format(Double.parseDouble(formatString1(value)));
        } catch (NumberFormatException e) {
            return value;
        }
    }

    /** Rounded to a whole number with thousands separators. */
    public static String formatDecimalNumberRound(double value) {
        return new DecimalFormat("#,###").format(Math.round(value));
    }

    /** Formats with the given DecimalFormat pattern (DataSingletonHelper.ALLOW_DECIMAL_COMMA). */
    public static String roundDecimalsFromDouble(double value, String pattern) {
        try {
            return new DecimalFormat(pattern).format(value);
        } catch (Exception e) {
            return new DecimalFormat("#,###").format(value);
        }
    }

    /**
     * Short form for charts and totals. With the login setting use_k_for_1000 = 1, thousands and
     * millions get K / M (1500 gives "1.5K"); otherwise the number gets thousands separators.
     */
    public static String formatLargeNumber(String value) {
        double number = convertStringToDouble(value);
        if (AppHelper.sp != null && AppHelper.sp.getInt("useKFor1000", 0) == 1) {
            DecimalFormat format = new DecimalFormat("#.#");
            double abs = Math.abs(number);
            if (abs >= 1_000_000_000d) return format.format(number / 1_000_000_000d) + "B";
            if (abs >= 1_000_000d) return format.format(number / 1_000_000d) + "M";
            if (abs >= 1_000d) return format.format(number / 1_000d) + "K";
        }
        return new DecimalFormat("#,###.##").format(number);
    }

    /** Up to two initials, e.g. "Nguyen Van An" gives "NA". */
    public static String getChars(String name) {
        if (!isValidString(name)) return "";
        String[] words = name.trim().split("\\s+");
        String first = words[0].substring(0, 1);
        if (words.length == 1) return first.toUpperCase(Locale.getDefault());
        String last = words[words.length - 1].substring(0, 1);
        return (first + last).toUpperCase(Locale.getDefault());
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        if (html == null) html = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /** Shuffles the list in place (answer options shown in random order) and returns it. */
    public static <T, L extends List<T>> L suffle(L list) {
        if (list != null) Collections.shuffle(list);
        return list;
    }

    /** The last path segment of a URL or path, e.g. ".../img/a.jpg" gives "a.jpg". */
    public static String getNameFromUrl(String url) {
        if (url == null) return "";
        String trimmed = url.trim();
        int query = trimmed.indexOf('?');
        if (query >= 0) trimmed = trimmed.substring(0, query);
        return trimmed.substring(trimmed.lastIndexOf('/') + 1);
    }

    // ---------------------------------------------------------------------------------------------
    // Dates

    public static String getDateTimeStamp(SimpleDateFormat format) {
        return format.format(new Date());
    }

    /** Today moved by the given number of days (negative: earlier), in the given format. */
    public static String getPreviousDateTimeStamp(SimpleDateFormat format, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, days);
        return format.format(calendar.getTime());
    }

    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_YEAR, days);
        return calendar.getTime();
    }

    /** Whole months from the first date to the second, e.g. March to May gives 2. */
    public static int calculateMonthDistance(Date from, Date to) {
        Calendar a = Calendar.getInstance();
        a.setTime(from);
        Calendar b = Calendar.getInstance();
        b.setTime(to);
        return (b.get(Calendar.YEAR) - a.get(Calendar.YEAR)) * 12 + b.get(Calendar.MONTH) - a.get(Calendar.MONTH);
    }

    /** The answer time sent with a question ("yyyy-MM-dd HH:mm:ss", now). */
    public static String getPubDate() {
        return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).format(new Date());
    }

    /** A stored time in milliseconds ("client_time") as "yyyy-MM-dd HH:mm:ss"; "" stays "". */
    public static String setTimeToDate(String millis) {
        if (!isValidString(millis)) return "";
        try {
            return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).format(new Date(Long.parseLong(millis.trim())));
        } catch (NumberFormatException e) {
            return millis;
        }
    }

    /** Parses a server date ("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" or ms); the current time when it can't. */
    public static Calendar convertStrToDate(String value) {
        Calendar calendar = Calendar.getInstance();
        Long millis = parseTimeMillis(value);
        if (millis != null) calendar.setTimeInMillis(millis);
        return calendar;
    }

    private static Long parseTimeMillis(String value) {
        if (!isValidString(value)) return null;
        String v = value.trim();
        if (v.matches("\\d+")) {
            long number = Long.parseLong(v);
            return number < 100_000_000_000L ? number * 1000 : number;
        }
        String[] patterns = {DATE_TIME_FORMAT, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy"};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(v).getTime();
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /**
     * When the current task was opened, in epoch milliseconds (now if no start was recorded): the
     * saved-task list reads the record's created_date back as a number.
     */
    public static String getTaskStartTime() {
        long start = AppHelper.sp.getLong(KEY_TASK_START_TIME, 0);
        return String.valueOf(start > 0 ? start : System.currentTimeMillis());
    }

    /** Seconds since the current task was opened (0 if no start was recorded). */
    public static long getTaskDoneDuration() {
        long start = AppHelper.sp.getLong(KEY_TASK_START_TIME, 0);
        if (start <= 0) return 0;
        return Math.max(0, (System.currentTimeMillis() - start) / 1000);
    }

    /**
     * Seconds (from currentTime, in seconds) until the first offline check-in reaches the
     * clear_offline_data_interval (seconds) after its check-in; 0 when none is still pending.
     */
    public static long getMinTimeCheckinForTimer(List<OfflineModel> records, long currentTime) {
        List<String> times = new ArrayList<>();
        if (records != null) {
            for (OfflineModel record : records) {
                times.add(isValideId(record.checkin_time) ? record.checkin_time : record.client_time);
            }
        }
        return minRemaining(times, currentTime);
    }

    /** As getMinTimeCheckinForTimer, for offline tasks (their created date or client time). */
    public static long getMinTimeForTimer(List<SurveyIdRecordModel> records, long currentTime) {
        List<String> times = new ArrayList<>();
        if (records != null) {
            for (SurveyIdRecordModel record : records) {
                times.add(isValidString(record.created_date) ? record.created_date : record.client_time);
            }
        }
        return minRemaining(times, currentTime);
    }

    private static long minRemaining(List<String> times, long currentTime) {
        long interval;
        try {
            interval = Long.parseLong(AppHelper.sp.getString("clear_offline_data_interval", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
        long min = 0;
        for (String time : times) {
            Long millis = parseTimeMillis(time);
            if (millis == null) continue;
            long remaining = millis / 1000 + interval - currentTime;
            if (remaining > 0 && (min == 0 || remaining < min)) min = remaining;
        }
        return min;
    }

    // ---------------------------------------------------------------------------------------------
    // Resources, screen and views

    public static String getResourceString(Context context, int resId) {
        return context.getString(resId);
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    public static int dpToPx(Resources resources, int dp) {
        return Math.round(dp * resources.getDisplayMetrics().density);
    }

    public static int getScreenWidthPixels() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /** Drops the focus of the focused field and hides the keyboard. */
    public static void clearFocusEditText(Activity activity) {
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        if (view != null) {
            view.clearFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** A route marker: a numbered circle with the store name beside it. */
    public static Bitmap getMarkerBitmapFromView(Context context, Object orderNumber, String name) {
        float density = context.getResources().getDisplayMetrics().density;
        String number = String.valueOf(orderNumber);
        String label = name == null ? "" : name;
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(12 * density);
        textPaint.setColor(Color.BLACK);
        float circle = 28 * density;
        float labelWidth = textPaint.measureText(label);
        int width = (int) (circle + 6 * density + labelWidth + 8 * density);
        int height = (int) circle;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(Color.RED);
        canvas.drawOval(new RectF(0, 0, circle, circle), circlePaint);
        Paint numberPaint = new Paint(textPaint);
        numberPaint.setColor(Color.WHITE);
        numberPaint.setTextAlign(Paint.Align.CENTER);
        float baseline = circle / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(number, circle / 2, baseline, numberPaint);
        Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.WHITE);
        canvas.drawRoundRect(new RectF(circle + 2 * density, 2 * density, width, height - 2 * density), 4 * density, 4 * density, backgroundPaint);
        canvas.drawText(label, circle + 6 * density, baseline, textPaint);
        return bitmap;
    }

    // ---------------------------------------------------------------------------------------------
    // Images

    /** Loads a URL or a local path with Glide; centerCrop or fitCenter. */
    public static void loadImageToImageView(Context context, ImageView imageView, String path, boolean isCenterCrop) {
        loadImageToImageViewLoading(context, null, imageView, path, isCenterCrop);
    }

    /** As loadImageToImageView; the loading view is shown until the image arrives or fails. */
    public static void loadImageToImageViewLoading(Context context, View loadingView, ImageView imageView, String path, boolean isCenterCrop) {
        if (context == null || imageView == null) return;
        if (loadingView != null) loadingView.setVisibility(View.VISIBLE);
        Object source = isURL(path) || path == null ? path : new File(path);
        com.bumptech.glide.RequestBuilder<Drawable> request = Glide.with(context).load(source)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (loadingView != null) loadingView.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (loadingView != null) loadingView.setVisibility(View.GONE);
                        return false;
                    }
                });
        if (isCenterCrop) {
            request.centerCrop().into(imageView);
        } else {
            request.fitCenter().into(imageView);
        }
    }

    /** A path that still has to be uploaded: present and not already a URL. */
    public static boolean hasLocalImage(String path) {
        return isValidString(path) && !"0".equals(path.trim()) && !isURL(path);
    }

    /** An image list field that holds at least one path. */
    public static boolean isValidLstImage(String images) {
        return !getTakenStoreImages(images).isEmpty();
    }

    /**
     * The image paths of a stored list: "[a, b]" (List.toString) or "a,b". "0", "" and "[]" give
     * an empty list.
     */
    public static List<String> getTakenStoreImages(String images) {
        List<String> list = new ArrayList<>();
        if (!isValidString(images)) return list;
        String value = images.trim();
        if (value.startsWith("[") && value.endsWith("]")) value = value.substring(1, value.length() - 1);
        for (String part : value.split(",")) {
            String path = part.trim();
            if (!path.isEmpty() && !"0".equals(path) && !"null".equals(path)) list.add(path);
        }
        return list;
    }

    // ---------------------------------------------------------------------------------------------
    // Files

    public static File getAlbumDir() {
        File dir = AppHelper.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = new File(AppHelper.getAppContext().getFilesDir(), "Pictures");
        if (!dir.exists() && !dir.mkdirs()) return null;
        return dir;
    }

    public static boolean checkingFileExist(String path) {
        return isValidString(path) && new File(path).exists();
    }

    public static void deleteFileExist(File file) {
        if (file != null && file.exists() && !file.delete()) {
            Log.w(TAG, "deleteFileExist: could not delete " + file);
        }
    }

    /** Saves text in the app's files folder under the given name. */
    public static void writeToFile(Context context, String fileName, String data) {
        try (OutputStreamWriter writer = new OutputStreamWriter(context.openFileOutput(fileName, Context.MODE_PRIVATE), StandardCharsets.UTF_8)) {
            writer.write(data == null ? "" : data);
        } catch (IOException e) {
            Log.e(TAG, "writeToFile: " + e);
        }
    }

    /** Text saved by writeToFile; "" if there is none. */
    public static String readFromFile(Context context, String fileName) {
        if (!isValidString(fileName)) return "";
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.openFileInput(fileName), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (builder.length() > 0) builder.append('\n');
                builder.append(line);
            }
        } catch (IOException e) {
            Log.e(TAG, "readFromFile: " + e);
        }
        return builder.toString();
    }

    /** The file path behind a content Uri; content that has none is copied into the cache. */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if (uri == null) return "";
        if ("file".equals(uri.getScheme())) return uri.getPath();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0 && isValidString(cursor.getString(index))) return cursor.getString(index);
            }
        } catch (Exception e) {
            Log.e(TAG, "getRealPathFromURI: " + e);
        }
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            if (in == null) return "";
            copyStream(in, out);
            return copy.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "getRealPathFromURI copy: " + e);
            return "";
        }
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
    }

    /** The audio files of a task, question id to path, from their stored JSON. */
    public static HashMap<String, String> convertAudioFilePathFromString(String json) {
        if (!isValidString(json)) return new HashMap<>();
        try {
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            HashMap<String, String> map = gson.fromJson(json, type);
            return map == null ? new HashMap<>() : map;
        } catch (Exception e) {
            return new HashMap<>();
        }
    }

    public static String convertHashMapToJsonString(Map<String, String> map) {
        return gson.toJson(map == null ? new HashMap<String, String>() : map);
    }

    /** The number of audio files waiting for another upload. */
    public static int getAudioRetryNumber(List<AudioModel> audioModels) {
        int count = 0;
        if (audioModels == null) return 0;
        for (AudioModel model : audioModels) {
            HashMap<String, String> files = model.getJsonAudioFilePath();
            count += files.isEmpty() ? 1 : files.size();
        }
        return count;
    }

    /** A Gson that leaves out the field of the given name (e.g. local image URLs). */
    public static Gson getGSonBuilder(final String excludedField) {
        return new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return f.getName().equals(excludedField);
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create();
    }

    // ---------------------------------------------------------------------------------------------
    // Intents

    /** Starts the camera; the photo goes to a new file whose path is kept in AppHelper.mCurrentPhotoPath. */
    public static void startTakePictureIntent(Activity activity, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File dir = getAlbumDir();
        if (dir != null) {
            File photo = new File(dir, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg");
            AppHelper.mCurrentPhotoPath = photo.getAbsolutePath();
            Uri uri;
            try {
                uri = FileProvider.getUriForFile(activity, BuildConfig.APPLICATION_ID + ".provider", photo);
            } catch (Exception e) {
                uri = Uri.fromFile(photo);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        PreferenceHelper.getInstance(activity).setGotoOtherApp(true);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Picks one image from the gallery. */
    public static void openGallery(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        PreferenceHelper.getInstance(activity).setGotoOtherApp(true);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Picks an image through the system chooser. */
    public static void onShowFileChooser(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        PreferenceHelper.getInstance(activity).setGotoOtherApp(true);
        activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.key_chooseFromLibrary)), requestCode);
    }

    /** Opens an e-learning task (as the task list does). */
    public static void openElearning(Activity activity, NextSurvey survey) {
        if (survey == null) return;
        Intent intent = new Intent(activity, ElearningActivity.class);
        TaskModel taskModel = new TaskModel();
        taskModel.surveyid = survey.getSurveyid();
        taskModel.displaytitle = survey.getTitle();
        taskModel.verificationtype = survey.getVerificationtype();
        Bundle bundle = new Bundle();
        bundle.putSerializable("task_model", taskModel);
        DataSingletonHelper.getInstance().taskModel = taskModel;
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /** Opens a news task online; null or empty ids open nothing. */
    public static void openNewsActivity(Activity activity, String surveyId, boolean isFromPush, String image) {
        if (surveyId == null || surveyId.isEmpty()) return;
        Intent intent = new Intent(activity, NewsActivity.class);
        intent.putExtra("surveyid", surveyId);
        intent.putExtra("isFromPush", isFromPush);
        intent.putExtra("image", image);
        activity.startActivity(intent);
    }

    /** Opens a news task from its downloaded copy. */
    public static void openTaskListNewsOffline(Activity activity, String surveyId, String image) {
        TaskListQuestionModel taskModel = AppHelper.dbHelper.getTaskListQuestion_v2(surveyId);
        if (taskModel == null) return;
        MessageModel message = ApiHelper.parseNewOffline(taskModel.questions);
        message.dateCreated = taskModel.updated_date;
        message.image = image;
        Intent intent = new Intent(activity, NewsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("messageModel", message);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    // ---------------------------------------------------------------------------------------------
    // Dialogs

    /**
     * The request failed: offers to do the task from its downloaded copy (the listener) or to
     * close. Shown at once.
     */
    public static AlertDialog showPopupCallApiFailure(Context context, DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.key_msg_network_unstable_and_execute_offline))
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.key_ok), listener)
                .setNegativeButton(context.getString(R.string.key_cancel), (d, which) -> d.dismiss())
                .create();
        dialog.show();
        return dialog;
    }

    /** The connection was lost; the listener runs on OK. Shown at once. */
    public static AlertDialog showPopupLostNetwork(Context context, DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.key_no_internet_connection))
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.key_ok), listener)
                .create();
        dialog.show();
        return dialog;
    }

    /** The download progress dialog (0-100), opened at the given percent. */
    @SuppressWarnings("deprecation")
    public static void showProgressDialog(Activity activity, String message, int percent) {
        if (activity == null || activity.isFinishing()) return;
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        progressDialog = new CustomProgressDialog(activity, 0);
        progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(message);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        progressDialog.setProgress(percent);
        DataSingletonHelper.getInstance().currentDownloadPercent = percent;
    }

    /**
     * Moves the download progress to at least the given percent, then adds the increment (at most
     * 100). Safe from any thread.
     */
    public static void updateProgressDialog(int increment, int percent) {
        DataSingletonHelper data = DataSingletonHelper.getInstance();
        data.currentDownloadPercent = Math.min(100, Math.max(data.currentDownloadPercent, percent) + increment);
        final int progress = data.currentDownloadPercent;
        runOnMain(() -> {
            if (progressDialog != null) progressDialog.setProgress(progress);
        });
    }

    /**
     * Closes the download progress dialog and resets the progress. isSuccess tells the user the
     * download finished; isError tells them it failed.
     */
    public static void dismissProgressDialog(Activity activity, boolean isSuccess, boolean isError) {
        DataSingletonHelper.getInstance().currentDownloadPercent = 0;
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) progressDialog.dismiss();
            } catch (Exception e) {
                Log.e(TAG, "dismissProgressDialog: " + e);
            }
            progressDialog = null;
        }
        if (activity == null || activity.isFinishing()) return;
        if (isSuccess) {
            DialogUtils.showAlertDialogOneButton(activity, activity.getString(R.string.key_download_success), null, true);
        } else if (isError) {
            DialogUtils.showAlertDialogOneButton(activity, activity.getString(R.string.key_connection_error), null, true);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Downloads

    /**
     * Downloads the files of the offline tasks (images, videos) into storagePath, skipping files
     * already there. Progress moves from its current value to 100; then the dialog closes.
     */
    public static void downloadImages(final Activity activity, final List<String> urls) {
        new Thread(() -> {
            int start = DataSingletonHelper.getInstance().currentDownloadPercent;
            int total = urls == null ? 0 : urls.size();
            boolean failed = false;
            for (int i = 0; i < total; i++) {
                String url = urls.get(i);
                try {
                    File file = new File(storagePath, getNameFromUrl(url));
                    if (!file.exists() || file.length() == 0) downloadToFile(url, file);
                } catch (Exception e) {
                    Log.e(TAG, "downloadImages " + url + ": " + e);
                    // Inline data: images (e.g. a click-map's urlimage) have nothing to download.
                    if (isURL(url)) failed = true;
                }
                updateProgressDialog(0, start + (100 - start) * (i + 1) / total);
            }
            final boolean hasError = failed;
            runOnMain(() -> dismissProgressDialog(activity, !hasError, hasError));
        }).start();
    }

    /** Downloads one attachment into storagePath through the system download manager. */
    public static void downloadImage(Activity activity, String url) {
        if (!isURL(url)) return;
        try {
            File dir = new File(storagePath);
            if (!dir.exists()) dir.mkdirs();
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url.trim()));
            request.setTitle(getNameFromUrl(url));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationUri(Uri.fromFile(new File(dir, getNameFromUrl(url))));
            DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            if (manager != null) manager.enqueue(request);
        } catch (Exception e) {
            Log.e(TAG, "downloadImage: " + e);
        }
    }

    private static void downloadToFile(String url, File file) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) dir.mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(60000);
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            copyStream(in, out);
        } catch (IOException e) {
            deleteFileExist(file);
            throw e;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The progressive stream URL of a Vimeo player config (request.files.progressive), the widest
     * one; "" when there is none.
     */
    public static String parseVimeoUrl(JSONObject config) {
        if (config == null) return "";
        try {
            JSONArray progressive = config.getJSONObject("request").getJSONObject("files").getJSONArray("progressive");
            String url = "";
            int bestWidth = -1;
            for (int i = 0; i < progressive.length(); i++) {
                JSONObject item = progressive.getJSONObject(i);
                if (item.optInt("width") > bestWidth) {
                    bestWidth = item.optInt("width");
                    url = item.optString("url");
                }
            }
            return url;
        } catch (JSONException e) {
            return "";
        }
    }

    /** Uploads a local file to the file server; the receiver gets its URL or the error. */
    public static void uploadFileToPhpServerTest(String path, CustomRequest.ReceiverAudioUrlFromServer receiver) {
        CustomRequest.ExecuteUploadFileToPhpServer task = new CustomRequest.ExecuteUploadFileToPhpServer(receiver, path);
        task.setIsCompress(true);
        task.execute();
    }

    // ---------------------------------------------------------------------------------------------
    // Location

    public static boolean isMockLocationOn(Location location, Context context) {
        if (location != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return location.isFromMockProvider();
        }
        return !"0".equals(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION));
    }

    public static void connectGoogleApiClient(GoogleApiClient client) {
        if (client != null && !client.isConnected() && !client.isConnecting()) client.connect();
    }

    /** Metres from the last known position to the given point; MAX_VALUE when either is unknown. */
    public static float distanceFromCurLocation(String latitude, String longitude) {
        try {
            return DataSingletonHelper.distance2Points(
                    Double.parseDouble(AppHelper.sp.getString("current_latitude", "")),
                    Double.parseDouble(AppHelper.sp.getString("current_longitude", "")),
                    Double.parseDouble(latitude), Double.parseDouble(longitude));
        } catch (Exception e) {
            return Float.MAX_VALUE;
        }
    }

    /** True when an earlier row has the same store position (its marker is already placed). */
    public static boolean isExistingLocation(List<DataModel> data, int index) {
        for (int i = 0; i < index && i < data.size(); i++) {
            if (data.get(i).location_latitude != null
                    && data.get(i).location_latitude.equals(data.get(index).location_latitude)
                    && data.get(i).location_longitude != null
                    && data.get(i).location_longitude.equals(data.get(index).location_longitude)) {
                return true;
            }
        }
        return false;
    }

    /** As isExistingLocation, for the recorded (check-in) position. */
    public static boolean isExistingLocation_v1(List<DataModel> data, int index) {
        for (int i = 0; i < index && i < data.size(); i++) {
            if (data.get(i).record_latitude != null
                    && data.get(i).record_latitude.equals(data.get(index).record_latitude)
                    && data.get(i).record_longitude != null
                    && data.get(i).record_longitude.equals(data.get(index).record_longitude)) {
                return true;
            }
        }
        return false;
    }

    /** True when an offline check-in exists for the store. */
    public static boolean isCheckin(String storeLocationId, List<OfflineModel> records) {
        if (records == null || storeLocationId == null) return false;
        for (OfflineModel record : records) {
            if (storeLocationId.equals(record.storelocationid)) return true;
        }
        return false;
    }

    /** The selected store exists in the list and has a name. */
    public static boolean isValidStoreName(int selectedPosition, StatusInOutModel model) {
        return model != null && model.lstStore != null && selectedPosition >= 0
                && selectedPosition < model.lstStore.size()
                && isValidString(model.lstStore.get(selectedPosition).store_name);
    }

    /** Whether the user may report a store that is not in the list (login permission). */
    public static boolean canAddNotFoundStore() {
        return "1".equals(AppHelper.sp.getString("canAddNotFoundStore", "0"));
    }

    // ---------------------------------------------------------------------------------------------
    // Check-out

    /**
     * Checks out of a store: posts the check-out (type "1" GPS, "2" manual, "3" logout) to
     * /retail/CheckOut as one JSON "params" field, the same form the offline queue replays.
     */
    public static void checkOutWithParams(BaseObserver<String> observer, String checkoutType, String recordId, String storeLocationId) {
        Map<String, String> params = new HashMap<>();
        params.put("params", buildCheckOutParams(checkoutType, recordId, storeLocationId).toString());
        HttpRetrofitClientBase.getInstance().executePost("/retail/CheckOut", params, observer);
    }

    private static JSONObject buildCheckOutParams(String checkoutType, String recordId, String storeLocationId) {
        JSONObject object = new JSONObject();
        try {
            object.put("record_id", recordId == null ? "" : recordId);
            object.put("storelocationid", storeLocationId == null ? "" : storeLocationId);
            object.put("checkout_type", checkoutType);
            object.put("checkout_time", String.valueOf(System.currentTimeMillis()));
            object.put("latitude", AppHelper.sp.getString("current_latitude", "0"));
            object.put("longitude", AppHelper.sp.getString("current_longitude", "0"));
        } catch (JSONException e) {
            Log.e(TAG, "buildCheckOutParams: " + e);
        }
        return object;
    }

    /**
     * The online check-out could not be sent: queues it (from the stored check-in of the user) in
     * the checkout table and marks isSaveCheckInOnline, so it is sent when the app is online again.
     */
    public static void saveOnlineCheckIn(String checkoutType) {
        String userId = AppHelper.sp.getString("userid", "");
        String checkIn = AppHelper.sp.getString("CheckInDataModel_" + userId, "");
        if (TextUtils.isEmpty(checkIn)) return;
        try {
            JSONObject json = new JSONObject(checkIn);
            String storeLocationId = json.optString("storelocationid");
            String recordId = json.optString("record_id");
            JSONObject params = buildCheckOutParams(checkoutType, recordId, storeLocationId);
            CheckOutModel model = new CheckOutModel(storeLocationId, params.toString());
            model.record_id = recordId;
            model.checkout_time = params.optString("checkout_time");
            model.panelistid = userId;
            AppHelper.dbHelper.createCheckOutRecord(model);
            AppHelper.sp.edit().putBoolean("isSaveCheckInOnline", true).apply();
        } catch (JSONException e) {
            Log.e(TAG, "saveOnlineCheckIn: " + e);
        }
    }

    /** Forgets the current online check-in of the user. */
    public static void clearOnlineCheckedIn() {
        AppHelper.sp.edit()
                .remove("CheckInDataModel_" + AppHelper.sp.getString("userid", ""))
                .putBoolean("is_checkin", false)
                .putString("curStoreLocationId", "")
                .putString("curStorelatitude", "0")
                .putString("curStorelongitude", "0")
                .apply();
    }

    /**
     * Sends the check-outs queued while offline, oldest first. From a connectivity change
     * (isFromNetworkChange) it waits for the user's online mode as well.
     */
    public static void autoCheckOutFromOfflineToOnline(boolean isFromNetworkChange) {
        if (isFromNetworkChange && !DataSingletonHelper.getInstance().netStatusByManual) return;
        List<CheckOutModel> queued = AppHelper.dbHelper.getAllCheckOut();
        if (queued == null || queued.isEmpty()) {
            AppHelper.sp.edit().putBoolean("isSaveCheckInOnline", false).apply();
            return;
        }
        for (final CheckOutModel model : queued) {
            Map<String, String> params = new HashMap<>();
            params.put("params", model.params);
            HttpRetrofitClientBase.getInstance().executePost("/retail/CheckOut", params, new BaseObserver<String>(false) {
                @Override
                public void onSuccess(JSONObject object, String jsonString) {
                    AppHelper.dbHelper.deleteCheckOut(model.storeLocationId);
                    if (AppHelper.dbHelper.getAllCheckOut().isEmpty()) {
                        AppHelper.sp.edit().putBoolean("isSaveCheckInOnline", false).apply();
                    }
                    MessageEvent event = new MessageEvent();
                    event.isCheckedOut = true;
                    event.messageEventEnum = MessageEvent.MessageEventEnum.CHECK_OUT_IN_CONFIRM_CHECKOUT_FRAGMENT;
                    EventBus.getDefault().post(event);
                }

                @Override
                public void onFailure(Throwable e, String msg) {
                    Log.e(TAG, "autoCheckOutFromOfflineToOnline: " + msg);
                }
            });
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Errors and session

    public static String getErrorMessage(Throwable e) {
        Context context = AppHelper.getAppContext();
        if (e instanceof UnknownHostException || e instanceof ConnectException
                || e instanceof SocketTimeoutException || e instanceof SSLException
                || e instanceof java.util.concurrent.TimeoutException) {
            return context.getString(R.string.key_msg_connection_eror);
        }
        if (e instanceof retrofit2.HttpException) {
            return context.getString(R.string.key_connection_error);
        }
        return e == null ? "" : e.getMessage();
    }

    public static boolean isErrorHttpException(int responseCode) {
        return responseCode >= 400;
    }

    /** Whether the internet (not only the app's server) answers. Blocking: call off the main thread. */
    public static boolean isServerReachable() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL("https://www.google.com").openConnection();
            connection.setConnectTimeout(1500);
            connection.setReadTimeout(1500);
            connection.setRequestMethod("HEAD");
            int code = connection.getResponseCode();
            return code > 0 && code < 500;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /** A request failed: the screen on top shows the message. */
    public static void sendRequestError(String message) {
        postMessage(MessageEvent.MessageEventEnum.REQUEST_ERROR, message);
    }

    /** The server refused a request: the screen on top shows its message. */
    public static void sendUnSuccessfulMsg(String message) {
        postMessage(MessageEvent.MessageEventEnum.UNSUCCESSFUL_MSG, message);
    }

    private static void postMessage(MessageEvent.MessageEventEnum type, String message) {
        MessageEvent event = new MessageEvent();
        event.messageEventEnum = type;
        event.content = message;
        EventBus.getDefault().post(event);
    }

    /**
     * The session is no longer valid: the user is logged out and sent to the login screen with
     * the server's message.
     */
    public static void reLogin(String message) {
        postMessage(MessageEvent.MessageEventEnum.RE_LOGIN, message);
        Context context = AppHelper.getAppContext();
        PreferenceHelper.getInstance(context).setIsLogIn(false);
        SocketIO.getInstance().disConnect();
        runOnMain(() -> {
            if (isValidString(message)) Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            Intent intent = new Intent(context, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        });
    }

    /** "Class.method:line" of the caller's caller, for logs. */
    public static String calledFrom() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        if (trace.length > 2) {
            StackTraceElement element = trace[2];
            String className = element.getClassName();
            return className.substring(className.lastIndexOf('.') + 1) + "." + element.getMethodName() + ":" + element.getLineNumber();
        }
        return "";
    }

    public static void logD(String message) {
        Log.d(TAG, message);
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        if (model.toLowerCase(Locale.US).startsWith(manufacturer.toLowerCase(Locale.US))) {
            return capitalize(model);
        }
        return capitalize(manufacturer) + " " + model;
    }

    private static String capitalize(String value) {
        if (value == null || value.isEmpty()) return "";
        return Character.toUpperCase(value.charAt(0)) + value.substring(1);
    }

    /** The survey ends after this question. */
    public static boolean isEndSurvey(QuestionModel questionModel) {
        return questionModel != null && ("-1".equals(questionModel.nextquestion) || questionModel.isLast);
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}

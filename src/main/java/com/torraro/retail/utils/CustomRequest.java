/*
 * Uploads a local file, usually a photo that is first downscaled and rewritten as JPEG, to a file
 * server as a multipart/form-data POST, and returns the "url" field of the JSON reply; it also
 * posts a survey answer request through the shared Retrofit client. Two AsyncTask classes run the
 * upload off the UI thread. One reports through a Handler message map and toggles the static
 * isShowErrorMessage flag that handleError checks. The other reports to a
 * ReceiverAudioUrlFromServer callback along with the stored exception. Both uploads build their
 * connection with getHttpURLConnection, append text parts through writeBytes and read their
 * settings from AppHelper.sp.
 */
package com.torraro.retail.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import com.torraro.retail.constants.AppConstant;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.interfaces.RequestListener;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.owner.torraro.R;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class CustomRequest {

    /**
     * Callback for ExecuteUploadFileToPhpServer, called on the UI thread from onPostExecute; the
     * url argument is the server's "url" value and the map is the task's own param field.
     */
    public interface ReceiverAudioUrlFromServer{
        void onReceiveAudioUrl(String url, Map<String, Integer> param);
        void onReceiveError(Exception e);
    }

    /**
     * Returns false whenever the caller's map already holds both "latitude" and "longitude" keys.
     * Otherwise it returns true only if enable_gps is "1" (an unset value counts as "1") and both
     * stored current coordinates are non-empty. For example, with a null map, enable_gps unset and
     * current_longitude empty, the result is false.
     */
    public static boolean enableLocation(Map<String,String> _param){
        if (_param != null && _param.containsKey("latitude")&& _param.containsKey("longitude")){
            return false;
        }
        return AppHelper.sp.getString("enable_gps", "1").equals("1")
                && !AppHelper.sp.getString("current_latitude", "").equals("")
                && !AppHelper.sp.getString("current_longitude", "").equals("") ;
    }

    /**
     * Prepares a POST connection with input and output enabled, caching off and a 20 second
     * connect timeout. The Content-Type header carries the boundary, so the caller must write its
     * part delimiters with that same boundary.
     */
    private static HttpURLConnection getHttpURLConnection(URL url, String boundary) throws IOException {
        int ctimeout = 20 * 1000;// connect timeout in milliseconds
        // The Firebase Performance wrapper records timing for this request; the code still uses
        // the result as a plain HttpURLConnection.
        final HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("ENCTYPE", "multipart/form-data");
        conn.setRequestProperty("Content-Type",
                "multipart/form-data;boundary=" + boundary);
        String apiAutorizationCode = AppHelper.sp.getString("api_authorization_code", "");
        // The Authorization header is sent only when a non-empty api_authorization_code is stored.
        if (!TextUtils.isEmpty(apiAutorizationCode)){
            conn.setRequestProperty("Authorization", apiAutorizationCode);
        }
        conn.setConnectTimeout(ctimeout);
        return conn;
    }


    /**
     * Returns "" when AppUtils.hasLocalImage rejects the path, "error" after any exception or a
     * status that AppUtils.isErrorHttpException flags, and the reply's "url" value on HTTP 200. A
     * non-200 status that is not flagged falls through and returns the builder as it stands.
     */
    private static String uploadFileToPhpServer(final String serverURL, final String param, String srcPath) {
        if (!AppUtils.hasLocalImage(srcPath)){
            return "";
        }
        StringBuilder fileRes = new StringBuilder();
        try {
            final String newLine = "\r\n";
            final String boundary = "*****";
            final String twoHyphens = "--";
            // Upper bound on each chunk read from the file: 1 MiB, raised to 4 MiB on KitKat and
            // older.
            int maxBufferSize = 1024*1024;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                maxBufferSize = 4*1024*1024;
            }
            File f = new File(srcPath);
            // Paths containing "DCIM/tts_" are sent unchanged. Any other image is decoded,
            // rotated, resized and written back over the same file as JPEG, so the source file on
            // disk is replaced.
            if (!srcPath.contains("DCIM/tts_")) {
                Bitmap bitmap = loadPrescaledBitmap(srcPath);
                if (bitmap != null) {
                    try {
                        // A non-numeric preference throws NumberFormatException before the file is
                        // opened; the catches below do not handle it, so the outer handler makes the
                        // whole upload return "error".
                        int qualityCompress = qualityReduction();
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100 - qualityCompress, bos);
                        bos.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        handleError(e.getMessage());
                        fileRes = new StringBuilder("error");
                    } catch (IOException e) {
                        e.printStackTrace();
                        handleError(e.getMessage());
                        fileRes = new StringBuilder("error");
                    }
                }
            }
            // The stream opens only after the rewrite above, so it reads the recompressed bytes.
            FileInputStream inputFile = new FileInputStream(f);
            URL url = new URL(serverURL);
            HttpURLConnection conn = getHttpURLConnection(url, boundary);
            DataOutputStream request = new DataOutputStream( conn.getOutputStream());
            // The opening delimiter is "--" plus the boundary. The part header names the field
            // after the param argument and sends the full local path as the filename.
            request.writeBytes(twoHyphens + boundary + newLine);
            String cc = "Content-Disposition: form-data; name=\"" + param
                    + "\";filename=\"" + srcPath + "\"";
            request.writeBytes(cc + newLine);
            request.writeBytes(newLine);
            // create a buffer of maximum size
            int bytesAvailable = inputFile.available();
            // For a local file, available() gives the bytes left to read, so the buffer is
            // allocated at its largest size and later chunks never exceed it. Example: a 2.5 MiB
            // file with a 1 MiB cap goes out as 1, 1 and 0.5 MiB chunks; then available() is 0,
            // read asks for 0 bytes, returns 0, and the loop stops.
            int bufferSize = Math.min(bytesAvailable, maxBufferSize);
            byte[] buffer = new byte[bufferSize];

            int bytesRead = inputFile.read(buffer, 0, bufferSize);
            // read file and write it into form...
            while (bytesRead > 0) {
                request.write(buffer, 0, bufferSize);
                bytesAvailable = inputFile.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = inputFile.read(buffer, 0, bufferSize);
            }

            request.writeBytes(newLine);
            // write form fields
            writeBytes(request, twoHyphens + boundary, newLine, "version", "49");
            writeBytes(request, twoHyphens + boundary, newLine, "panelistid", AppHelper.sp.getString("userid", ""));
            writeBytes(request, twoHyphens + boundary, newLine, "language", AppHelper.sp.getString("current_language", ""));
            writeBytes(request, twoHyphens + boundary, newLine, "accessKey", AppHelper.sp.getString("accessKey", ""));
            // A minute-stamp prefix plus a random UUID, sent with the same value under both
            // request_code and request_code_checking.
            String requestCode= getPrefixRequestCode() + UUID.randomUUID().toString();
            writeBytes(request, twoHyphens + boundary, newLine, "request_code", requestCode);
            writeBytes(request, twoHyphens + boundary, newLine, "request_code_checking", requestCode);
            writeBytes(request, twoHyphens + boundary, newLine, "request_time", String.valueOf(new Date().getTime()));

            // The url_version and identity_id parts are added only when the stored values are
            // non-empty.
            if (!TextUtils.isEmpty(AppHelper.sp.getString("url_version",""))){
                writeBytes(request, twoHyphens + boundary, newLine, "url_version", AppHelper.sp.getString("url_version", ""));
            }
            if (!TextUtils.isEmpty(AppHelper.sp.getString("key_device_id",""))){
                writeBytes(request, twoHyphens + boundary, newLine, "identity_id", AppHelper.sp.getString("key_device_id", ""));
            }
            // write closing boundary
            request.writeBytes(twoHyphens + boundary + twoHyphens + newLine);

            // getResponseCode sends the request if it has not gone yet and blocks until the status
            // line arrives, so the body must be complete before this call.
            if (conn.getResponseCode()==HttpURLConnection.HTTP_OK)
            {
                // Get Response
                InputStream is = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line;
                while ((line = reader.readLine()) != null)
                {
                    fileRes.append(line);
                }
                is.close();

                // The reply must be a JSON object with a string "url". A missing key or a non-JSON
                // body throws, and the outer catch turns it into "error".
                JSONObject jsonObject = new JSONObject(fileRes.toString());
                fileRes = new StringBuilder(jsonObject.getString("url"));
                Log.d("Sang","res url; "+ fileRes);
            }else if(AppUtils.isErrorHttpException(conn.getResponseCode())){
                inputFile.close();
                request.flush();
                request.close();
                handleError(AppHelper.getAppContext().getString(R.string.error_login));
                return "error";
            }

            inputFile.close();
            request.flush();
            request.close();

        } catch (Exception e) {
            e.printStackTrace();
            handleError(AppUtils.getErrorMessage(e));
            return "error";
        }
        return  fileRes.toString();
    }


    /**
     * Writes one text/plain form part. The second parameter receives the full delimiter ("--" plus
     * the boundary), so a call with name "version" and value "49" emits the delimiter line, the
     * Content-Disposition line, the Content-Type line, a blank line, "49" and a line break.
     */
    private static void writeBytes(DataOutputStream request, String twoHyphens, String newLine, String name, String value) throws IOException {
        request.writeBytes(twoHyphens + newLine);
        request.writeBytes("Content-Disposition: form-data; name=\""+name+"\""+newLine);
        request.writeBytes("Content-Type: text/plain"+newLine);
        request.writeBytes(newLine);
        request.writeBytes(value);
        request.writeBytes(newLine);
    }

    /**
     * Forwards the message only while the static flag is set: the ExcuteUploadFileToPhpServer
     * constructor sets it and its onPostExecute clears it. Because the flag is shared, one task
     * finishing also silences errors from any other task still running.
     */
    private static void handleError(String error){
        if (ExcuteUploadFileToPhpServer.isShowErrorMessage) {
            AppUtils.sendRequestError(error);
        }
    }


    /**
     * Posts surveyid and questionid to the AnswerElearning endpoint. On success it hides the
     * waiting state and passes the JSON on, but only when context is non-null. On failure it only
     * hides the waiting state. A null listener is tolerated in both branches.
     */
    public static void openSurvey(final Context context,String id, String question_id, final RequestListener listener) {
        Map<String, String> param = new HashMap<>();
        param.put("surveyid", id);
        param.put("questionid", question_id);
        HttpRetrofitClientBase.getInstance().executePost(
                "/RetailElearning/AnswerElearning",
                param,
                new BaseObserver<String>(true) {
                    @Override
                    public void onSuccess(JSONObject res, String message) {
                        // When context is null, this returns before hideWaiting, so the listener's
                        // waiting state is left as it is.
                        if (context == null) return;

                        if (listener != null) {
                            listener.hideWaiting();
                            listener.requestSuccess(res);
                        }

                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        if (listener != null) {
                            listener.hideWaiting();
                        }
                    }
                }
        );
    }

    /**
     * Runs uploadFileToPhpServer on a worker thread and hands the result to the caller's Handler
     * as a map inside a Message.
     */
    public static class ExcuteUploadFileToPhpServer extends AsyncTask<Void, Void, String> {

        private String mUrl;
        private String param;
        private String pathFile;
        private Handler handler;
        private LoadingDialog loading_dialog;
        /**
         * Static, so it is shared by every instance and read by handleError.
         */
        public static boolean isShowErrorMessage = false;
        /**
         * Sets the error flag before anything else. A LoadingDialog that fails to construct is
         * ignored and leaves the field null, which hideLoading checks.
         */
        public ExcuteUploadFileToPhpServer(Context context, Handler _handler, String _url, String _param,String _pathFile) {
            mUrl = _url;
            pathFile = _pathFile;
            handler = _handler;
            param = _param;
            isShowErrorMessage = true;
            try {
                loading_dialog = new LoadingDialog(context);
            } catch (Exception ignored) {
            }

            // A stored file_url replaces the URL passed in, with "//File/SaveFileRetail" appended.
            if (!TextUtils.isEmpty(AppHelper.sp.getString("file_url",""))){
                mUrl = AppHelper.sp.getString("file_url", "") + "//File/SaveFileRetail";
            }
        }

        /**
         * Dismisses the dialog only if it exists and is showing; exceptions from dismiss are
         * printed and swallowed.
         */
        private void hideLoading() {
            try {
                if (loading_dialog != null && loading_dialog.isShowing()) {
                    loading_dialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        protected String doInBackground(Void... voids) {
            return uploadFileToPhpServer(mUrl, param, pathFile);
        }

        @Override
        protected void onPostExecute(String res) {
            hideLoading();
            Message message = Message.obtain();
            Map<String, String> map = new HashMap<String, String>();
            if (res != null && res.equals("error")){
                map.put("error", res);
            }
            else{
                map.put("msg", res);
            }
            message.obj = map;
            handler.sendMessage(message);
            super.onPostExecute(res);
            isShowErrorMessage = false;
        }
    }

    /**
     * Upload task whose compression is opt-in through setIsCompress. The server URL is built from
     * getBaseFileUrl, and the result and any exception go to a ReceiverAudioUrlFromServer.
     */
    public static class ExecuteUploadFileToPhpServer extends AsyncTask<Void, Void, String> {

        private String pathFile;
        private Map<String, Integer> param;
        private String urlParam;
        private boolean isCompress;
        private ReceiverAudioUrlFromServer handler;
        /**
         * Written by handleException on the worker thread and read in onPostExecute. AsyncTask
         * makes work done in doInBackground visible to onPostExecute.
         */
        private Exception error;

        public ExecuteUploadFileToPhpServer(ReceiverAudioUrlFromServer _handler, String _pathFile) {
            pathFile = _pathFile;
            handler = _handler;
            param = new HashMap<>();
        }

        /**
         * Takes effect only if called before execute, because doInBackground reads the flag.
         */
        public void setIsCompress(boolean isCompress) {
            this.isCompress = isCompress;
        }



        @Override
        protected String doInBackground(Void... voids) {
            return uploadAudioToPhpServer();
        }

        @Override
        protected void onPostExecute(String res) {
            if (handler != null) {
                Log.e("Sang", "onPostExecute: "+ res);
                // Every result other than the literal "error" is treated as a URL and passed on
                // with the param map.
                if (!"error".equals(res)){
                    handler.onReceiveAudioUrl(res, param);
                } else {
                    handler.onReceiveError(error);
                }
            }
            super.onPostExecute(res);
        }

        /**
         * Every failure path here returns "error" and records an exception. A missing local file
         * records "File not found", a flagged status records the status code as its message, and
         * any other non-200 status records "HttpException".
         */
        private String uploadAudioToPhpServer() {
            if (!AppUtils.hasLocalImage(pathFile)){
                return handleException(new StringBuilder("error"), new Exception("File not found"));
            }

            StringBuilder fileRes = new StringBuilder();
            try {
                final String newLine = "\r\n";
                final String boundary = "*****";
                final String twoHyphens = "--";
                int maxBufferSize = 1024*1024;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    maxBufferSize = 4*1024*1024;
                }
                File f = new File(pathFile);
                // Recompression happens only when setIsCompress(true) was called. The rewritten
                // JPEG replaces the file at pathFile.
                if (isCompress) {
                    Bitmap bitmap = loadPrescaledBitmap(pathFile);
                    if (bitmap != null) {
                        try {
                            int qualityCompress = qualityReduction();
                            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100 - qualityCompress, bos);
                            bos.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            fileRes = new StringBuilder("error");
                        } catch (IOException e) {
                            e.printStackTrace();
                            fileRes = new StringBuilder("error");
                        }
                    }
                }
                FileInputStream inputFile;
                try {
                    // A file that cannot be opened returns "error" right away, before any
                    // connection is made.
                    inputFile = new FileInputStream(f);
                } catch (Exception e) {
                    return handleException(new StringBuilder("error"), e);
                }
                // When urlParam is empty and file_url is unset, the target is AppConstant.URL_MAIN
                // followed by "/File/SaveFileRetail".
                URL url = new URL(getBaseFileUrl() + (!TextUtils.isEmpty(urlParam) ? urlParam : ("/File/SaveFileRetail")));
                HttpURLConnection conn = getHttpURLConnection(url, boundary);
                DataOutputStream request = new DataOutputStream( conn.getOutputStream());
                request.writeBytes(twoHyphens + boundary + newLine);
                String cc = "Content-Disposition: form-data; name=\"" + "file"
                        + "\";filename=\"" + pathFile + "\"";
                request.writeBytes(cc + newLine);
                request.writeBytes(newLine);
                // create a buffer of maximum size
                int bytesAvailable = inputFile.available();
                int bufferSize = Math.min(bytesAvailable, maxBufferSize);
                byte[] buffer = new byte[bufferSize];

                int bytesRead = inputFile.read(buffer, 0, bufferSize);
                // read file and write it into form...
                while (bytesRead > 0) {
                    request.write(buffer, 0, bufferSize);
                    bytesAvailable = inputFile.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    bytesRead = inputFile.read(buffer, 0, bufferSize);
                }

                request.writeBytes(newLine);
                // write form fields
                writeBytes(request, twoHyphens + boundary, newLine, "version", "49");
                writeBytes(request, twoHyphens + boundary, newLine, "panelistid", AppHelper.sp.getString("userid", ""));
                writeBytes(request, twoHyphens + boundary, newLine, "language", AppHelper.sp.getString("current_language", ""));
                writeBytes(request, twoHyphens + boundary, newLine, "accessKey", AppHelper.sp.getString("accessKey", ""));
                String requestCode= getPrefixRequestCode() + UUID.randomUUID().toString();
                writeBytes(request, twoHyphens + boundary, newLine, "request_code", requestCode);
                writeBytes(request, twoHyphens + boundary, newLine, "request_code_checking", requestCode);
                writeBytes(request, twoHyphens + boundary, newLine, "request_time", String.valueOf(new Date().getTime()));
                // The extra app_id part with value "3" is added only when AppHelper.isPup() is
                // true.
                if (AppHelper.isPup()){
                    writeBytes(request, twoHyphens + boundary, newLine, "app_id", "3");
                }

                if (!TextUtils.isEmpty(AppHelper.sp.getString("url_version",""))){
                    writeBytes(request, twoHyphens + boundary, newLine, "url_version", AppHelper.sp.getString("url_version", ""));
                }
                if (!TextUtils.isEmpty(AppHelper.sp.getString("key_device_id",""))){
                    writeBytes(request, twoHyphens + boundary, newLine, "identity_id", AppHelper.sp.getString("key_device_id", ""));
                }
                // write closing boundary
                request.writeBytes(twoHyphens + boundary + twoHyphens + newLine);
                // Receive
                if (conn.getResponseCode()==HttpURLConnection.HTTP_OK)
                {
                    InputStream is = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    String line;
                    while ((line = reader.readLine()) != null)
                    {
                        fileRes.append(line);
                    }
                    is.close();

                    JSONObject jsonObject = new JSONObject(fileRes.toString());
                    fileRes = new StringBuilder(jsonObject.getString("url"));
                }
                else{
                    if(AppUtils.isErrorHttpException(conn.getResponseCode())){
                        inputFile.close();
                        request.flush();
                        request.close();
                        return handleException(new StringBuilder("error"), new Exception(conn.getResponseCode() + ""));
                    }
                    inputFile.close();
                    request.flush();
                    request.close();
                    return handleException(new StringBuilder("error"), new Exception("HttpException"));
                }
                inputFile.close();
                request.flush();
                request.close();
            } catch (Exception e) {
                return handleException(new StringBuilder("error"), e);
            }

            return  fileRes.toString();

        }

        // The error reaches the handler in onPostExecute, on the UI thread.
        private String handleException(StringBuilder res, Exception e) {
            // Keeps the exception for onPostExecute and returns the builder's text, which every
            // caller here passes as "error".
            error = e;
            return res.toString();
        }

    }
    /**
     * The stored img_scale_percent, the percent of JPEG quality to drop: 30 gives quality 70. An
     * unset preference means 40, as in ChatActivity. Read it before opening the photo for writing.
     */
    private static int qualityReduction() {
        String scalePercent = AppHelper.sp.getString("img_scale_percent", "");
        // Integer.valueOf throws NumberFormatException for non-numeric text. A value outside 0 to
        // 100 makes 100 minus the value fall outside the quality range that Bitmap.compress
        // accepts.
        return Integer.valueOf(TextUtils.isEmpty(scalePercent) ? "40" : scalePercent);
    }

    /**
     * Loads the bitmap, rotates it according to its EXIF orientation and
     * resizes it with a maximum size of 1024.
     *
     * @param filename
     *            The name of the file to load.
     *
     * @exception Exception
     *                Thrown if the file cannot be read.
     */
    public static Bitmap loadPrescaledBitmap(String filename) throws Exception {
        Bitmap bitmap = null;

        // An absent orientation tag reads as ORIENTATION_NORMAL. Mirrored orientations match no
        // case below and stay unrotated.
        int orientation = new ExifInterface(filename)
                .getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);


        BitmapFactory.Options options;
        File file = new File(filename);
        if (!file.exists()) {
            return null;
        }
        options = new BitmapFactory.Options();
        // This pass reads only the image dimensions into options. The full decode below samples
        // the image down while both sides stay at least 1024, the width it is resized to.
        options.inJustDecodeBounds = true;
        FileInputStream stream = new FileInputStream(file);

        BitmapFactory.decodeStream(stream, null, options);
        stream.close();

        options.inSampleSize = ImageHelper.calculateInSampleSize(options, 1024, 1024);
        // Turned off again so the second decode returns pixels instead of only the bounds.
        options.inJustDecodeBounds = false;
        FileInputStream is = new FileInputStream(file);
        bitmap = BitmapFactory.decodeStream(is, null, options);
        if (bitmap!=null) {
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = ImageHelper.rotateImage(bitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = ImageHelper.rotateImage(bitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    // A rotation of -90 degrees gives the same result as 270.
                    bitmap = ImageHelper.rotateImage(bitmap, -90);
                    break;
            }
            // The resize runs after rotation, so the 1024 limit applies to the image as it will be
            // displayed.
            bitmap = ImageHelper.getResizedBitmap(bitmap, 1024);

        }
        // The stream is closed whether or not decoding produced a bitmap. A failed decode returns
        // null, which both callers check before rewriting the file.
        is.close();
        // Registers the source file for deletion when the VM exits normally; the file itself is
        // not removed here.
        file.deleteOnExit();
        return bitmap;
    }

    /**
     * A non-empty stored file_url takes precedence; otherwise AppConstant.URL_MAIN is the base,
     * with no path added.
     */
    public static String getBaseFileUrl() {
        if (!TextUtils.isEmpty(AppHelper.sp.getString("file_url",""))){
            return AppHelper.sp.getString("file_url", "");
        }
        return AppConstant.URL_MAIN;
    }

    /**
     * Gives twelve digits (year, month, day, hour and minute) in the device's default time zone,
     * followed by a dot. Locale.ENGLISH keeps the digits ASCII. Two calls within the same minute
     * return the same prefix, and the UUID added by callers keeps each code unique.
     */
    public static String getPrefixRequestCode(){
        return new SimpleDateFormat("yyyyMMddHHmm." , Locale.ENGLISH).format(new Date());
    }
}

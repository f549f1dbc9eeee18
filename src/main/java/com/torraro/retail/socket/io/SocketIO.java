/*
 * Keeps one Socket.IO connection to the chat server and turns its replies into app events.
 * connectAndLogin checks stored login state, background state and network, calls connect (which
 * builds the socket once and attaches connection handlers), then schedules login 500 ms later on
 * the main thread. login emits a Base64 credential string and attaches the reply handlers. Most
 * reply handlers post the event name and arguments as a MessageEvent on the default EventBus;
 * login success goes to a SocketIOListener and delete-history replies go to a caller's
 * SocketListener. Socket, login and connection flags, and the login model are static, and
 * countConnect limits login retries to 5.
 */
package com.torraro.retail.socket.io;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.helpers.PreferenceHelper;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.Log;
import com.google.gson.Gson;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class SocketIO {

    /**
     * Shared instance, created by the first getInstance call and returned by every later one.
     */
    private static SocketIO mSocketIO;
    /**
     * Assigned only in initSocket and only while null, so every later connect reuses this same
     * socket.
     */
    private static Socket mSocket ;
    /**
     * Set true only by the onLoginSuccess handler; cleared on disconnect, connect error, connect
     * timeout and login error.
     */
    private static boolean mIsLogin = false;
    /**
     * Set by the connect handler and cleared by the same failure handlers; isConnected accepts
     * either this flag or the socket's own connected state.
     */
    private static boolean mIsConnected = false;
    /**
     * Parsed reply of the last successful login; isMyself compares its id.
     */
    private static com.torraro.retail.socket.io.ChatLoginModel chatLoginModel;

    private static Emitter.Listener onConnect;
    /**
     * Each listener field also marks its handler as attached: handlers are created and registered
     * only while the field is null, so repeated connect or login calls never add duplicate
     * handlers to the single socket.
     */
    private Emitter.Listener onLoginSuccess,getMsgSuccess, messageReadSuccess;
    private Emitter.Listener onDisconnect;
    private Emitter.Listener onConnectError;
    private Emitter.Listener onConnectTimeout;
    private Emitter.Listener onGetHistoryError;
    private Emitter.Listener onSearchHistorySuccess;
    private Emitter.Listener onSearchHistoryError;
    private Emitter.Listener onGetRecentError;
    private Emitter.Listener onGetRecentSuccess;
    private Emitter.Listener onLoginError;
    private Emitter.Listener onSendChatError;
    private Emitter.Listener onSendChatSuccess;
    private Emitter.Listener onGetHistorySuccess;
    private Emitter.Listener onMemberOnline;
    private Emitter.Listener searchFriendSuccess;
    private Emitter.Listener searchFriendError;
    private Emitter.Listener onEditMessageError;
    private Emitter.Listener onEditMessageSuccess;
    private Emitter.Listener onDeleteMessageSuccess;
    private Emitter.Listener onDeleteMessageError;
    private Emitter.Listener onEditedMessage;
    private Emitter.Listener onDeletedMessage;
    private Emitter.Listener setReadMsgSuccess;
    private Emitter.Listener setReadMsgError;
    private Emitter.Listener setUnReadMsgSuccess;
    private Emitter.Listener setUnReadMsgError;
    private Emitter.Listener onDeleteRecentSuccess;
    private Emitter.Listener onDeleteRecentError;
    private SocketIOListener mSocketIOListener;
    /**
     * Callback for delete-history replies, replaced on each deleteRecentChat call, so only the
     * latest caller hears the reply.
     */
    private SocketListener mDeleteRecentListener;

    /**
     * Counts login calls made while not connected; at 5, login stops retrying and posts
     * EVENT_OVER_RECONNECT. It is reset to 0 by login success and by disconnect.
     */
    private int countConnect = 0;


    public static SocketIO getInstance(){
        if (mSocketIO == null)
            mSocketIO = new SocketIO();
        return mSocketIO;
    }

    /**
     * Builds the socket if needed, attaches lifecycle handlers once, then starts connecting;
     * calling it again reuses the same socket.
     */
    public void connect(){
        Log.i("SocketIO", "connect ");
        initSocket();
        if(onConnect == null){
            onConnect = args -> {
                Log.e("SocketIO", "onConnected mIsLogin:" + mIsLogin);
                mIsConnected = true;
            };
            mSocket.on("connect", onConnect);
        }
        if(onDisconnect == null){
            onDisconnect = args -> {
                Log.e("SocketIO", "onDisconnect:" + Arrays.toString(args));
                sendEventBus("disconnect", args);
                mIsLogin = false;
                mIsConnected = false;
                countConnect=0;
            };
            mSocket.on("disconnect", onDisconnect);
        }
        if(onConnectError == null) {
            onConnectError = args -> {
                mIsConnected = false;
                mIsLogin = false;

                // A first argument whose text is exactly "timeout" is posted as a timeout event;
                // any other value is posted as error.
                if(args!=null&&args[0]!=null&&args[0].toString().equals("timeout")){
                    Log.e("SocketIO", "Reconnect:" + args[0]);
                    sendEventBus("timeout", args);
                }else{
                    sendEventBus("error", args);
                }
                // Retries only while fewer than 5 login retries are counted; this handler does not
                // increment countConnect, only login does.
                if(countConnect<5){
                    connectAndLogin();
                }
            };
            mSocket.on("connect_error", onConnectError);
        }
        if(onConnectTimeout == null) {
            onConnectTimeout = args -> {
                Log.e("SocketIO", "Socket timeout");
                mIsLogin= false;
                mIsConnected = false;
                sendEventBus("timeout", args);
                if(countConnect<5){
                    connectAndLogin();
                }

            };
            mSocket.on("connect_timeout", onConnectTimeout);
        }
        mSocket.connect();
    }

    public void connectAndLogin(){
        // connectAndLogin does nothing unless the user is stored as logged in, the app is not in
        // background, the device is online and no connection exists.
        if(!PreferenceHelper.getInstance(AppHelper.getAppContext()).getIsLogin()) return;
        if(PreferenceHelper.getInstance(AppHelper.getAppContext()).getIsBackGround()) return;
        if(!AppHelper.isOnline()) return;
        if(isConnected()) return;
        Log.i("SocketIO", "connectAndLogin " + AppUtils.calledFrom());
        connect();
        // If not yet logged in, the login is posted 500 ms later on the main looper. If the socket
        // is still not connected by then, login counts a retry and calls back into this method.
        if(mIsLogin) return;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Current date as eight digits (year, month, day) in US locale; it is hashed into
                // the login string, so the hash differs from day to day.
                String current = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(System.currentTimeMillis()));
                // Login type 2 with user and company ids from shared preferences, empty strings
                // when absent.
                SocketIO.this.login(2, AppHelper.sp.getString("userid",""), AppHelper.sp.getString("company_id",""), current);
            }
        }, 500);

    }

    /**
     * Only disconnects; the socket object is kept, so a later connect reuses it.
     */
    public void disConnect(){
        Log.i("SocketIO", "disConnect calledFrom: " + AppUtils.calledFrom());
        if(mSocket!= null)mSocket.disconnect();
    }

    private void initSocket(){
        if(mSocket == null){
            try {
                TrustManager[] trustAllCerts = new TrustManager[] {new X509TrustManager() {
                    @SuppressLint("TrustAllX509TrustManager")
                    @Override
                    public void checkClientTrusted(java.security.cert.X509Certificate[] chain,
                                                   String authType)  {
                    }

                    @Override
                    public void checkServerTrusted(java.security.cert.X509Certificate[] chain,
                                                   String authType) throws CertificateException {
                        if (chain == null) {
                            throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
                        }

                        if (!(chain.length > 0)) {
                            throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
                        }

                        try {
                            chain[0].checkValidity();
                        } catch (Exception e){
                            throw new CertificateException("Certificate not valid or trusted.");
                        }
                    }

                    @Override
                    public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                } };

                SSLContext mySSLContext = null;
                try {
                    mySSLContext = SSLContext.getInstance("TLS");
                    if (mySSLContext != null) {
                        mySSLContext.init(null, trustAllCerts, new SecureRandom());
                    }
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                }

                final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .build();

                // The same OkHttpClient serves as the default factory for both WebSocket and HTTP
                // calls, and is also passed in the options below.
                IO.setDefaultOkHttpWebSocketFactory(okHttpClient);
                IO.setDefaultOkHttpCallFactory(okHttpClient);

                final IO.Options options = new IO.Options();
                // forceNew gives this socket its own manager; the library itself then reconnects
                // up to 10 times, separate from the countConnect retries in this class.
                options.forceNew = true;
                options.reconnection = true;
                options.reconnectionAttempts = 10;

                options.webSocketFactory = okHttpClient;
                // The URL comes from HttpRetrofitClientBase; a malformed URL surfaces as an
                // unchecked RuntimeException.
                mSocket = IO.socket(HttpRetrofitClientBase.getInstance().getChatUrl(),options);

            } catch (URISyntaxException e) {
                throw new RuntimeException(e);
            }
        }

    }

    public boolean isConnected(){
        return (mSocket!= null && mSocket.connected())||mIsConnected;
    }

    public boolean isLogin(){
        return mSocket!= null && mIsLogin;
    }

    /**
     * When not connected, login does not emit. It calls connectAndLogin and counts one retry, up
     * to 5; after that it posts EVENT_OVER_RECONNECT. When connected and already logged in, it
     * returns at once.
     */
    public void login(int type, String userid, String companyid, String time) {
        if(!isConnected()){
            if(countConnect<5){
                connectAndLogin();
                countConnect++;
            }else{
                sendEventBus("EVENT_OVER_RECONNECT", new Object());
            }
            return;
        }else {
            // Already logged in on the current connection
            if (mIsLogin)
                return;
        }

        // Builds "type:userid:companyid:hash", where hash is the hex MD5 of userid, a fixed text
        // and the date. For example, type 2, user "17" and company "4" give "2:17:4:" followed by
        // 32 hex characters.
        String loginRaw = type+
                ":"+ userid+
                ":"+ companyid+
                ":"+ md5(userid + "LOGIN_SALT_PLACEHOLDER" + time);
        Log.i("SocketIO", "login: " + type + ":" + userid + ":" + companyid);

        // Android Base64 DEFAULT inserts line breaks and ends the output with a newline, and the
        // server receives it exactly as encoded.
        String loginParam = SocketUtils.sendingSideBase64(loginRaw);
        mSocket.emit("login", loginParam);
        // Reply handlers are attached on the first login; later logins find the fields set and add
        // nothing.
        registerEvent();
    }


    private void registerEvent(){
        loginEvent();
        sendChatEvent();
        getHistoryEvent();
        searchHistoryEvent();
        getRecentEvent();
        searchFriendEvent();
        getMsgEvent();
        setReadMsgEvent();
        setUnReadMsgEvent();
        onMemberOnline();
        deleteMessageEvent();
        onEditMessageEvent();
        onDeletedMessage();
        onEditedMessage();
        if(messageReadSuccess == null){
            messageReadSuccess = args -> sendEventBus("messageReadSuccess", args);
            mSocket.on("messageReadSuccess", messageReadSuccess);
        }

    }

    private void loginEvent(){
        if (onLoginSuccess == null) {
            // Parses args[0] as JSON into ChatLoginModel, marks the session logged in, notifies
            // the listener, requests the unread count and resets the retry count. If parsing
            // throws, the error is logged and none of these steps run.
            onLoginSuccess = args -> {
                try{
                    Log.i("SocketIO", "login success: " + args[0]);
                    chatLoginModel = new Gson().fromJson(args[0].toString(), ChatLoginModel.class);
                    mIsLogin = true;
                    if(mSocketIOListener != null) mSocketIOListener.loginSuccess(chatLoginModel);
                    getUnRead();
                    countConnect =0;
                }catch (Exception e){
                    Log.i("SocketIO", "login success Exception: " + e);
                }
            };
            mSocket.on("onLoginSuccess", onLoginSuccess);
        }
        if (onLoginError == null) {
            // Only clears the login flag and logs; nothing is posted to EventBus.
            onLoginError = args -> {
                try {
                    Log.e("SocketIO", "Receiving onLoginError:" + Arrays.toString(args));
                    mIsLogin = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };
            mSocket.on("onLoginError", onLoginError);
        }
    }

    private void sendChatEvent(){
        if (onSendChatSuccess == null) {
            onSendChatSuccess = args -> sendEventBus("onSendMessageSuccess", args);
            mSocket.on("onSendMessageSuccess", onSendChatSuccess);
        }
        if(onSendChatError == null){
            onSendChatError = args -> sendEventBus("onSendMessageError", args);
            mSocket.on("onSendMessageError", onSendChatError);
        }
    }

    private void getHistoryEvent(){
        if (onGetHistorySuccess == null) {
            onGetHistorySuccess = args -> {
                Log.e("SocketIO", "onGetHistorySuccess: " + args[0]);
                sendEventBus("onGetHistorySuccess", args);
            };
            mSocket.on("onGetHistorySuccess", onGetHistorySuccess);
        }
        if(onGetHistoryError == null){
            onGetHistoryError = args -> sendEventBus("onGetHistoryError", args);
            mSocket.on("onGetHistoryError", onGetHistoryError);
        }

    }

    private void searchHistoryEvent(){
        if (onSearchHistorySuccess == null) {
            onSearchHistorySuccess = args -> sendEventBus("onSearchHistorySuccess", args);
            mSocket.on("onSearchHistorySuccess", onSearchHistorySuccess);
        }
        if(onSearchHistoryError == null){
            onSearchHistoryError = args -> sendEventBus("onSearchHistoryError", args);
            mSocket.on("onSearchHistoryError", onSearchHistoryError);
        }
    }

    private void getRecentEvent(){
        if(onGetRecentSuccess == null){
            onGetRecentSuccess = args -> sendEventBus("onGetRecentSuccess", args);
            mSocket.on("onGetRecentSuccess", onGetRecentSuccess);
        }
        if(onGetRecentError == null){
            onGetRecentError = args -> sendEventBus("onGetRecentError", args);
            mSocket.on("onGetRecentError", onGetRecentError);
        }
    }

    /**
     * Called by deleteRecentChat before each emit; the handlers read mDeleteRecentListener when a
     * reply arrives, not when they are attached.
     */
    private void onDeleteRecentEventListener(SocketListener mSocketListener){
        mDeleteRecentListener = mSocketListener;
        if(onDeleteRecentSuccess == null){
            onDeleteRecentSuccess = args -> {
                // Copying the field into a local keeps the null check and the call on the same
                // reference.
                SocketListener listener = mDeleteRecentListener;
                if(listener != null) listener.onSuccess(args);
            };
            mSocket.on("onDeleteHistorySuccess", onDeleteRecentSuccess);
        }
        if(onDeleteRecentError == null){
            onDeleteRecentError = args -> {
                SocketListener listener = mDeleteRecentListener;
                if(listener != null) listener.onFailure(args);
            };
            mSocket.on("onDeleteHistoryError", onDeleteRecentError);
        }
    }

    private void onMemberOnline(){
        if(onMemberOnline == null){
            onMemberOnline = args -> sendEventBus("onMemberOnline", args);
            mSocket.on("onMemberOnline", onMemberOnline);
            // The logout handler is inline and sits inside the same null check, so it is attached
            // once, together with onMemberOnline.
            mSocket.on("onMemberLogout",  args -> {
                sendEventBus("onMemberLogout", args);
            });
        }
    }

    private void searchFriendEvent(){
        if(searchFriendSuccess == null){
            searchFriendSuccess = args -> sendEventBus("onSearchPeopleSuccess", args);
            mSocket.on("onSearchPeopleSuccess", searchFriendSuccess);
        }
        if(searchFriendError == null){
            searchFriendError = args -> sendEventBus("onSearchPeopleError", args);
            mSocket.on("onSearchPeopleError", searchFriendError);
        }
    }

    private void onEditMessageEvent(){
        if(onEditMessageSuccess == null){
            onEditMessageSuccess = args -> {
                sendEventBus("onEditMessageSuccess", args);
            };
            mSocket.on("onEditMessageSuccess", onEditMessageSuccess);
        }
        if(onEditMessageError == null){
            onEditMessageError = args -> sendEventBus("onEditMessageError", args);
            mSocket.on("onEditMessageError", onEditMessageError);
        }
    }

    private void onDeletedMessage(){
        if(onDeletedMessage == null){
            onDeletedMessage = args -> {
                sendEventBus("messageDeleted", args);
            };
            mSocket.on("messageDeleted", onDeletedMessage);
        }

    }
    private void onEditedMessage(){
        if(onEditedMessage == null){
            onEditedMessage = args -> {
                sendEventBus("messageEdited", args);
            };
            mSocket.on("messageEdited", onEditedMessage);
        }

    }

    private void deleteMessageEvent(){
        if(onDeleteMessageError == null){
            onDeleteMessageError = args -> sendEventBus("onDeleteMessageError", args);
            mSocket.on("onDeleteMessageError", onDeleteMessageError);
        }
        if(onDeleteMessageSuccess == null){
            onDeleteMessageSuccess = args -> sendEventBus("onDeleteMessageSuccess", args);
            mSocket.on("onDeleteMessageSuccess", onDeleteMessageSuccess);
        }
    }

    private void getMsgEvent(){
        if(getMsgSuccess == null){
            getMsgSuccess = args -> {
                sendEventBus("newMessage", args);
            };
            mSocket.on("newMessage", getMsgSuccess);
        }
    }

    /**
     * False until a login has succeeded, because chatLoginModel is null before then.
     */
    public boolean isMyself(int from) {
        return  (chatLoginModel != null && chatLoginModel.getId() == from);
    }

    /**
     * Request methods like this one emit whenever a socket object exists, whether or not it is
     * connected or logged in; the server's replies come back through the EventBus handlers above.
     */
    public void sendChat(int id_receiver, int type, String content, int content_type){
        if(mSocket != null)mSocket.emit("sendMessage", id_receiver, type, content, content_type);
    }

    public void editMessage(int id_message, String content){
        if(mSocket != null)mSocket.emit("editMessage", id_message, content);
    }

    public void getHistory(int chat_id, int chat_type, int from, int limit){
        if(mSocket != null)mSocket.emit("getHistory", chat_id, chat_type, from, limit);
    }

    public void searchHistory(int userId, int userType, int from, int limit) {
        if(mSocket != null){
            mSocket.emit("searchHistory", userId, userType, 0, 5);
        }
    }

    public void deleteMessage(int id) {
        if(mSocket != null)mSocket.emit("deleteMessage", id);

    }

    /**
     * The reply arrives as onGetUnreadMsgCountSuccess or onGetUnreadMsgCountError on EventBus;
     * login success also calls this method.
     */
    public void getUnRead(){
        if(mSocket != null)mSocket.emit("getUnreadMsgCount");
    }

    /**
     * friendID and the JSONArray are sent as they are; the reply comes back as
     * onSetMessageReadSuccess or onSetMessageReadError.
     */
    public void setReadMsg(int friendID, JSONArray array){
        if(mSocket != null){
            Log.d("Alex","setReadMsg array: " +array);
            mSocket.emit("setMessageRead", friendID, array);
        }
    }

    public void getRecent(String keyWord, int page){
        if(mSocket != null)mSocket.emit("getRecent", keyWord, page);
    }

    public void searchFriend(String text, int page , int perPage){
        if(mSocket != null)mSocket.emit("searchPeople", text, page, perPage);
    }

    /**
     * The callback is registered before the emit. With no socket, neither happens, so the listener
     * is never called.
     */
    public void deleteRecentChat(int id, int type, SocketListener mSocketListener){
        if(mSocket != null){
            onDeleteRecentEventListener(mSocketListener);
            mSocket.emit("deleteHistory", id , type);
        }
    }
    /**
     * Wraps the event name and arguments in a MessageEvent on the default EventBus. A listener's
     * Object[] is passed through as the varargs array itself, while a single object such as new
     * Object() becomes a one-element array.
     */
    private void sendEventBus(String event, Object... objects){
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.setSocketEvent(event);
        messageEvent.setArgs(objects);
        EventBus.getDefault().post(messageEvent);
    }

    /**
     * Stores the listener, which only login success calls, then starts connecting and logging in
     * unless already connected.
     */
    public void setSocketIOListener(SocketIOListener mSocketIOListener){
        this.mSocketIOListener = mSocketIOListener;
        if(isConnected())return;
        connectAndLogin();
    }

    private void setReadMsgEvent(){
        if(setReadMsgSuccess == null) {
            setReadMsgSuccess = args -> sendEventBus("onSetMessageReadSuccess", args);
            mSocket.on("onSetMessageReadSuccess", setReadMsgSuccess);
        }
        if(setReadMsgError == null) {
            setReadMsgError = args -> sendEventBus("onSetMessageReadError", args);
            mSocket.on("onSetMessageReadError", setReadMsgError);
        }
    }

    private void setUnReadMsgEvent(){
        if(setUnReadMsgSuccess == null) {
            setUnReadMsgSuccess = args -> sendEventBus("onGetUnreadMsgCountSuccess", args);
            mSocket.on("onGetUnreadMsgCountSuccess", setUnReadMsgSuccess);
        }
        if(setUnReadMsgError == null) {
            setUnReadMsgError = args -> sendEventBus("onGetUnreadMsgCountError", args);
            mSocket.on("onGetUnreadMsgCountError", setUnReadMsgError);
        }
    }

    /**
     * Returns lowercase hex MD5, two characters per byte and 32 in all; for example, byte 0x0A
     * becomes "a", padded to "0a". If MD5 is unavailable, it returns an empty string.
     */
    public static String md5(final String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update((input).getBytes());
            byte[] digest = md.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                String hex = Integer.toHexString(0xff & b);
                while (hex.length() < 2) hex = "0" + hex;
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}

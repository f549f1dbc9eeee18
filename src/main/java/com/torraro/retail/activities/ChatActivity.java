/*
 * Runs a one-to-one chat screen over a SocketIO connection: it loads message history in pages of
 * 20, shows it in a RecyclerView, and sends, edits and deletes messages and photos. Socket calls
 * return their results as MessageEvent objects on EventBus, and onMessageEvent dispatches them by
 * event name. lsChatSurveyModels is the same list instance the ChatAdapter renders, so each change
 * to it is followed by a notify call on the UI thread. page_Id, mChatId and mChatType carry the
 * paging and conversation state from one request to the next. Photos go through onActivityResult,
 * then startSavingPhoto, bitmapToFile and uploadImage, and the uploaded URL is sent as a chat
 * message.
 */
package com.torraro.retail.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.adapters.ChatAdapter;
import com.torraro.retail.event.NetworkStateChangeEvent;
import com.torraro.retail.fragment.question.custom.CustomEditText;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.helpers.PreferenceHelper;
import com.torraro.retail.models.ChatSurveyModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.socket.io.ChatContentModel;
import com.torraro.retail.socket.io.ChatMemberModel;
import com.torraro.retail.socket.io.SocketIO;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.CustomRequest;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.ImageHelper;
import com.torraro.retail.utils.Log;
import com.baoyz.actionsheet.ActionSheet;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.owner.torraro.R;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends BaseActivity implements ActionSheet.ActionSheetListener, ChatAdapter.IDeleteOrEdit {

    /**
     * Set in onResume and cleared in onStop; onNetworkStateChange does nothing while this is
     * false.
     */
    public boolean isResume = false;

    /**
     * Checked by the pull-to-refresh listener so that a new page is not requested while one is
     * loading; reset after a non-empty history page arrives.
     */
    private boolean isLoading = false;

    /**
     * Set when a pull-to-refresh requests a page and reset after a non-empty page arrives.
     */
    private boolean isRefresh = false;

    /**
     * Messages ordered oldest first. History pages are prepended and live messages are appended at
     * the end, so the last index is always the newest message shown.
     */
    private List<ChatContentModel> lsChatSurveyModels;

    /**
     * Offset for the next history request. 0 means the first page, whose reply clears the list. It
     * grows by 20 per non-empty page (0, 20, 40, …), and -1 marks that an empty page came back,
     * which stops further refreshes.
     */
    private int page_Id;

    /**
     * Conversation id used for history, sending and filtering incoming messages. It comes from
     * EXTRA_TO_ID, from the onSearchHistorySuccess reply, or from a push bundle.
     */
    private int mChatId;

    /**
     * Chat type of the last getHistory call, reused for refresh pages and read receipts.
     */
    private int mChatType;

    /**
     * True from onEditMessage until the edit is sent or cancelled, or an image pick replaces it;
     * it decides whether a send edits chatContentModelEdit or posts a new message.
     */
    private boolean isEditingMessage = false;
    /**
     * Set when an action-sheet option is picked, so that onDismiss keeps edit mode for that pick;
     * cleared again in onDismiss.
     */
    private boolean isClickingOptionImage = false;

    @BindView(R.id.ed_input_chat)
    CustomEditText ed_input_chat;

    @BindView(R.id.btn_send)
    ImageView btn_send;

    @BindView(R.id.choice_img)
    ImageView choice_img;

    @BindView(R.id.rv_chat)
    RecyclerView rv_chat;

    @BindView(R.id.ll_option)
    LinearLayout ll_option;

    @BindView(R.id.ll_album)
    LinearLayout ll_album;

    @BindView(R.id.ll_camera)
    LinearLayout ll_camera;

    @BindView(R.id.ll_location)
    LinearLayout ll_location;

    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;

    @BindView(R.id.imgCancelEdit)
    ImageView imgCancelEdit;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.tvOldMessage)
    TextView tvOldMessage;

    @BindView(R.id.rlEditMessage)
    RelativeLayout rlEditMessage;

    @BindView(R.id.tv_network_alert)
    TextView tv_network_alert;

    private ChatAdapter chatAdapter;

    /**
     * Message chosen for editing; its id is what editMessage sends.
     */
    private ChatContentModel chatContentModelEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound and the adapter is attached in initData before any history request,
        // because the replies write straight into the adapter's list.
        super.onCreate(savedInstanceState);
        Log.d("Alex", "onCreate chat screen: " + PreferenceHelper.getInstance(this).getIsChatScreen());
        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);
        initData();

        // When offline, only the title is filled from EXTRA_NAME and no history is requested here.
        if (AppHelper.isOnline()) {
            searchHistory();
        } else {
            tv_title.setText(getIntent() != null ? getIntent().getStringExtra("EXTRA_NAME") : "");
        }

        // Keep the last message visible when the list shrinks (e.g. keyboard shown)
        rv_chat.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (bottom < oldBottom) {
                if (rv_chat.getAdapter() != null) {
                    // The scroll is posted 100 ms later so that it runs after the shrinking layout
                    // pass; an empty adapter is skipped because position -1 is not valid.
                    if (rv_chat.getAdapter().getItemCount() > 0)
                        rv_chat.postDelayed(() -> rv_chat.smoothScrollToPosition(rv_chat.getAdapter().getItemCount() - 1), 100);
                }
            }
        });
    }

    /**
     * Handles the two launch forms made by the startActivity overloads. A ChatMemberModel JSON
     * extra starts a search by user id and type, whose onSearchHistorySuccess reply supplies
     * mChatId and then loads type-1 history. Otherwise the extras give the chat id directly, and
     * history is fetched at once if the socket is connected and logged in, or else deferred to the
     * SocketIO listener.
     */
    private void searchHistory() {
        if (getIntent() != null) {
            ChatMemberModel chatMemberModel = new Gson().fromJson(getIntent().getStringExtra("ChatMemberModel"), ChatMemberModel.class);
            // The waiting indicator is hidden again by onMessageEvent, which calls hideWaiting for
            // every event it receives.
            showWaiting();
            if (chatMemberModel != null) {
                tv_title.setText(chatMemberModel.getName());
                SocketIO.getInstance().searchHistory(chatMemberModel.getUser_id(), chatMemberModel.getUser_type(), 0, 0);
            } else {
                tv_title.setText(getIntent().getStringExtra("EXTRA_NAME"));
                mChatId = getIntent().getIntExtra("EXTRA_TO_ID", 0);
                int chatType = getIntent().getIntExtra("EXTRA_CHAT_TYPE", 0);
                if (SocketIO.getInstance().isConnected() && SocketIO.getInstance().isLogin()) {
                    getHistory(chatType);
                } else {
                    // The fetch is deferred into a listener on the SocketIO singleton, which is
                    // invoked with a login model; chatType is captured here because mChatType is
                    // only set inside getHistory.
                    SocketIO.getInstance().setSocketIOListener(chatLoginModel -> {
                        getHistory(chatType);
                    });
                }
            }
        }
    }

    private void initData() {
        // Paging starts at offset 0, so the first history reply replaces the list contents.
        page_Id = 0;

        lsChatSurveyModels = new ArrayList<>();
        ChatAdapter.WrapContentLinearLayoutManager layoutManager =
                new ChatAdapter.WrapContentLinearLayoutManager(this,
                        RecyclerView.VERTICAL, false);
        rv_chat.setLayoutManager(layoutManager);
        rv_chat.setHasFixedSize(true);
        rv_chat.setDrawingCacheEnabled(true);
        // The adapter receives the same list object that this activity mutates, which is why the
        // later code calls only notify methods after changing the list.
        chatAdapter = new ChatAdapter(lsChatSurveyModels, this, this);
        rv_chat.setAdapter(chatAdapter);
        chatAdapter.addChatList(lsChatSurveyModels);
        swipeContainer.setOnRefreshListener(() -> {
            // With page_Id at -1 there are no older messages, so the spinner is stopped at once.
            // While isLoading is true, the spinner is left running until the pending history reply
            // stops it.
            if (page_Id == -1) {
                swipeContainer.setRefreshing(false);
            } else {
                if (!isLoading) {
                    getHistory(mChatType);
                    isRefresh = true;
                }
            }
        });
    }

    @OnClick
    public void btnSendClick() {
        if (TextUtils.isEmpty(ed_input_chat.getText())) {
            Snackbar snackbar = Snackbar.make(ed_input_chat, "Input your text", Snackbar.LENGTH_SHORT);
            snackbar.show();
        } else {
            sendRealTimeChat(ed_input_chat.getText().toString().trim());
            ed_input_chat.setText("");
        }
    }

    private void sendRealTimeChat(final String strInput) {
        // If the socket is not yet connected and logged in, the text is captured in a listener and
        // sent once SocketIO invokes it.
        if (SocketIO.getInstance().isConnected() && SocketIO.getInstance().isLogin()) {
            handleEditOrSendMessage(strInput.trim());
        } else {
            SocketIO.getInstance().setSocketIOListener(chatLoginModel -> handleEditOrSendMessage(strInput));
        }
    }

    /**
     * In edit mode with a stored target, this hides the edit banner, leaves edit mode and sends
     * the new text for that message id; the result comes back as onEditMessageSuccess or
     * messageEdited. In edit mode without a target, nothing is sent. Otherwise a new message goes
     * to mChatId with a trailing 0, where the photo sends in this class pass 1.
     */
    private void handleEditOrSendMessage(final String strInput) {
        if (isEditingMessage) {
            if (chatContentModelEdit != null) {
                rlEditMessage.setVisibility(View.GONE);
                isEditingMessage = false;
                SocketIO.getInstance().editMessage(chatContentModelEdit.getId(), strInput);
            }
        } else {
            SocketIO.getInstance().sendChat(mChatId, 1, strInput, 0);
        }
    }

    @Override
    public void onDestroy() {
        // Besides hiding the keyboard, this resets paging and pauses Glide requests on the
        // application context.
        super.onDestroy();
        AppHelper.hideKeyboard(this);
        page_Id = 0;
        Glide.with(getApplicationContext()).pauseRequests();
    }

    @OnClick
    public void onChoiceImgClick() {
        // The sheet's other buttons map to index 0 (take photo) and index 1 (library) in
        // onOtherButtonClick; this activity is also its dismiss listener.
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(getString(R.string.key_cancel))
                .setOtherButtonTitles(getString(R.string.key_takePhoto), getString(R.string.key_chooseFromLibrary))
                .setCancelableOnTouchOutside(true).setListener(this).show();
    }

    @OnClick
    public void llLocationClick() {
    }

    @OnClick
    public void llAlbumClick() {
        // Gallery pick with request code 912; the preference flag is set before control leaves the
        // app.
        AppUtils.openGallery(this, 912);
        PreferenceHelper.getInstance(this).setGotoOtherApp(true);
    }

    @OnClick
    public void llCameraClick() {
        // Camera capture with request code 913, with the same preference flag as the gallery path.
        AppUtils.startTakePictureIntent(this, 913);
        PreferenceHelper.getInstance(this).setGotoOtherApp(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not inspected: a non-empty AppHelper.mCurrentPhotoPath marks a
        // camera result and takes priority, and otherwise a returned Uri is resolved to a file
        // path. Either choice needs a result code other than RESULT_CANCELED.
        final ChatSurveyModel chatChoiceModel = new ChatSurveyModel();

        if (AppHelper.mCurrentPhotoPath != null && !AppHelper.mCurrentPhotoPath.equals("") && resultCode != Activity.RESULT_CANCELED) {
            chatChoiceModel.message_content = AppHelper.mCurrentPhotoPath;
        } else if (data != null && data.getData() != null && resultCode != Activity.RESULT_CANCELED) {
            chatChoiceModel.message_content = AppHelper.mCurrentPhotoPath;
            chatChoiceModel.message_content = AppUtils.getRealPathFromURI(this, data.getData());
        }

        if (chatChoiceModel.message_content != null && !chatChoiceModel.message_content.equals("")) {
            isEditingMessage = false;
            // When online, the photo is resized, recompressed and uploaded, and its URL is sent
            // later. When offline, the local path itself is sent with the photo flag 1.
            if (AppHelper.isOnline()) {
                showWaiting();
                startSavingPhoto(chatChoiceModel.message_content);
            } else {
                SocketIO.getInstance().sendChat(mChatId, 1, chatChoiceModel.message_content, 1);
            }
        } else {
            isEditingMessage = false;
        }

        // The camera path is cleared after every result, so a later gallery result is not taken
        // for a camera capture.
        AppHelper.mCurrentPhotoPath = "";
    }

    @OnClick
    public void onCloseClick() {
        onBackPressed();
    }

    @OnClick
    public void onCancelEdit() {
        // Leaves edit mode first, because cancelEditText only resets the input field and the
        // banner.
        isEditingMessage = false;
        cancelEditText();
    }

    private void cancelEditText() {
        ed_input_chat.setText("");
        rlEditMessage.setVisibility(View.GONE);
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
        // A dismissal with no option picked ends edit mode. After a pick, edit mode is kept and
        // onActivityResult clears it; the flag is then reset for the next sheet.
        if (!isClickingOptionImage)
            isEditingMessage = false;

        isClickingOptionImage = false;
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        isClickingOptionImage = true;
        PreferenceHelper.getInstance(this).setGotoOtherApp(true);
        switch (index) {
            case 0:
                AppUtils.startTakePictureIntent(this, 913);
                break;
            case 1:
                // Index 1 opens an image picker wrapped in a chooser with the gallery request code
                // 912, after marking in DataSingletonHelper that the image is not from the camera.
                DataSingletonHelper.getInstance().isFromCamera = false;

                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(Intent.createChooser(intent, "Complete action using"), 912);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
        PreferenceHelper.getInstance(this).setChatScreen(true);
        // When online, the alert banner is hidden and the socket is asked to connect and log in
        // again each time the screen resumes.
        if (AppHelper.isOnline()) {
            tv_network_alert.setVisibility(View.GONE);
            SocketIO.getInstance().connectAndLogin();
        } else {
            tv_network_alert.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isResume = false;
        PreferenceHelper.getInstance(this).setChatScreen(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkStateChange(NetworkStateChangeEvent networkStateChangeEvent) {
        // Events are ignored while the screen is stopped. A restored connection triggers a
        // reconnect and login and hides the offline banner.
        if (isResume) {
            hideWaiting();
            if (networkStateChangeEvent.isConnected()) {
                SocketIO.getInstance().connectAndLogin();
                tv_network_alert.setVisibility(View.GONE);
            } else {
                tv_network_alert.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The member is passed as a JSON string, which searchHistory parses back with Gson.
     */
    public static void startActivity(Activity activity, String ChatMemberModel) {
        final Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("ChatMemberModel", ChatMemberModel);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    /**
     * Passes the chat id directly, so searchHistory skips the search step and requests history for
     * this chat id and type.
     */
    public static void startActivity(Activity activity, int chat_id, String name, int chat_type) {
        final Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("EXTRA_CHAT_TYPE", chat_type);
        intent.putExtra("EXTRA_TO_ID", chat_id);
        intent.putExtra("EXTRA_NAME", name);
        activity.startActivity(intent);
    }

    private void getHistory(int chat_type) {
        // Stores the type so that refresh pages and read receipts reuse it; 20 is the page size
        // that also advances page_Id.
        mChatType = chat_type;
        SocketIO.getInstance().getHistory(mChatId, chat_type, page_Id, 20);
    }

    /**
     * Runs on an EventBus background thread, so adding to or clearing the shared list and every
     * view update are posted through runOnUiThread.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(MessageEvent messageEvent) {
        if (messageEvent != null && !TextUtils.isEmpty(messageEvent.getSocketEvent())) {
            final Object[] args = messageEvent.getArgs();
            // Any socket event, errors included, ends the waiting indicator before it is
            // dispatched.
            hideWaiting();
            switch (messageEvent.getSocketEvent()) {
                case "EVENT_RECEIVE_PUSH_NOTIFICATION":
                    // The bundle keys match the extras of the id-based startActivity, and
                    // resumeFromBackground switches this screen to that conversation.
                    Bundle bundle = messageEvent.bundle;
                    ChatContentModel chatContentPush = new ChatContentModel();
                    chatContentPush.setName(bundle.getString("EXTRA_NAME"));
                    chatContentPush.setChat_id(bundle.getInt("EXTRA_TO_ID"));
                    chatContentPush.setChat_type(bundle.getInt("EXTRA_CHAT_TYPE"));
                    chatContentPush.setPhoto(bundle.getString("EXTRA_CHAT_PHOTO"));
                    resumeFromBackground(chatContentPush);
                    break;

                case "EVENT_OVER_RECONNECT":
                    runOnUiThread(() -> {
                    });
                    break;

                case "onSendMessageSuccess":
                    // The server echoes the sent message as JSON in args[0], and that echo, not
                    // the local input, is what gets shown.
                    Log.e("ChatActivity", "EVENT_SEND_MESSAGE_SUCCESS: " + args[0].toString());
                    Gson gson = new Gson();
                    ChatContentModel chatContentModel = gson.fromJson(args[0].toString(), ChatContentModel.class);
                    runOnUiThread(() -> {
                        lsChatSurveyModels.add(chatContentModel);
                        // The new row is announced as an insertion. The row before it is rebound too.
                        chatAdapter.notifyItemInserted(lsChatSurveyModels.size() - 1);
                        // The previous row is rebound only when the list has more than two
                        // entries. For example, with 3 items row 2 is inserted and row 1 is
                        // rebound, but with 2 items row 0 is left as it is.
                        if (lsChatSurveyModels.size() > 2)
                            chatAdapter.notifyItemChanged(lsChatSurveyModels.size() - 2);
                        rv_chat.smoothScrollToPosition(lsChatSurveyModels.size() - 1);
                    });

                    break;
                case "onGetHistorySuccess":
                    runOnUiThread(() -> swipeContainer.setRefreshing(false));
                    Type chatHistoryType = new TypeToken<ArrayList<ChatContentModel>>() {
                    }.getType();
                    // The clear and the later addAll are both posted to the main thread in order,
                    // so the list is emptied before the first page is inserted.
                    if (page_Id == 0)
                        runOnUiThread(() -> {
                            lsChatSurveyModels.clear();
                            chatAdapter.notifyDataSetChanged();
                        });
                    List<ChatContentModel> tmpList = new Gson().fromJson(args[0].toString(), chatHistoryType);
                    // An empty page sets page_Id to -1, which makes later pulls stop the spinner
                    // without a request.
                    if (tmpList.isEmpty())
                        page_Id = -1;
                    else {
                        // The page is reversed and prepended at index 0, so each older page lands
                        // above the messages already shown. For example, pages at offsets 0 and 20
                        // end up as the 20 older messages followed by the 20 newer ones.
                        Collections.reverse(tmpList);
                        runOnUiThread(() -> {
                            lsChatSurveyModels.addAll(0, tmpList);
                            chatAdapter.addChatList(lsChatSurveyModels);
                            if (page_Id <= 20)
                                rv_chat.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
                        });
                        // Marks as read the messages in this page that are unread and not sent by
                        // the current user.
                        setReadMsg(mChatType, tmpList, null);
                        page_Id += 20;
                        isRefresh = false;
                        isLoading = false;
                    }
                    break;

                case "onSearchHistorySuccess":
                    // The search reply carries the chat id as text in args[0]; history is then
                    // loaded with type 1.
                    mChatId = Integer.valueOf(args[0].toString());
                    getHistory(1);
                    break;

                case "newMessage":
                    Gson newMessageGson = new Gson();
                    ChatContentModel newMessage = newMessageGson.fromJson(args[0].toString(), ChatContentModel.class);
                    // Only messages for the open conversation are shown and marked read at once;
                    // others raise the in-app notification from BaseActivity.
                    if (newMessage.getChat_id() == mChatId) {
                        setReadMsg(mChatType, null, newMessage);
                        runOnUiThread(() -> {
                            lsChatSurveyModels.add(newMessage);
                            // With more than two items, the previous row is rebound. The new row
                            // is announced as an insertion.
                            if (lsChatSurveyModels.size() > 2) {
                                chatAdapter.notifyItemChanged(lsChatSurveyModels.size() - 2);
                            }
                            chatAdapter.notifyItemInserted(lsChatSurveyModels.size() - 1);
                            rv_chat.smoothScrollToPosition(lsChatSurveyModels.size() - 1);
                        });
                    } else {
                        runOnUiThread(() -> showNewMessageNotiFragment(newMessage, true));
                    }
                    break;
                case "messageReadSuccess":
                    Gson readMessageGson = new Gson();
                    ChatContentModel readMessageChatContent = readMessageGson.fromJson(args[0].toString(), ChatContentModel.class);
                    // Only the newest shown message can take the read status. For example, a
                    // receipt for an earlier id leaves the list unchanged.
                    if (lsChatSurveyModels.isEmpty())
                        break;
                    ChatContentModel lastContentModel = lsChatSurveyModels.get(lsChatSurveyModels.size() - 1);
                    if (lastContentModel.getId() == readMessageChatContent.getId()) {

                        lastContentModel.setStatus(readMessageChatContent.getStatus());
                        lsChatSurveyModels.set(lsChatSurveyModels.size() - 1, lastContentModel);
                        runOnUiThread(() -> chatAdapter.notifyItemChanged(lsChatSurveyModels.size() - 1));
                    }

                    break;

                case "onSetMessageReadSuccess":
                    // After read receipts are accepted, the unread count is requested again.
                    getUnreadCount();
                    break;

                case "error":
                case "disconnect":
                case "timeout":
                    hideWaiting();
                    // args[0] holds the text shown in the toast.
                    runOnUiThread(() -> Toast.makeText(ChatActivity.this, args[0].toString(), Toast.LENGTH_LONG).show());
                    break;

                case "messageDeleted":
                // Deletions made elsewhere and confirmations of this user's own deletion both take
                // the same path.
                case "onDeleteMessageSuccess":
                    handleDeleteMessage(args);
                    break;

                case "onDeleteMessageError":
                    runOnUiThread(() -> Toast.makeText(ChatActivity.this, getString(R.string.delete_message_has_problem), Toast.LENGTH_LONG).show());
                    break;

                case "messageEdited":
                // Remote edits and confirmations of this user's own edit both update the row in
                // place.
                case "onEditMessageSuccess":
                    handleEditMessage(args);
                    break;

                case "onEditMessageError":
                    runOnUiThread(() -> Toast.makeText(ChatActivity.this, getString(R.string.edit_has_problem), Toast.LENGTH_LONG).show());
                    break;
            }
        }
    }

    private void handleDeleteMessage(final Object[] args) {
        runOnUiThread(() -> {
            // Expects args[0] to be an Integer message id, which is unboxed inside the UI task;
            // the adapter removes the row by id.
            final int messageId = (int) args[0];
            chatAdapter.deleteMessage(messageId);
        });
    }

    /**
     * Searches the list by id, copies the new content into the first matching message and rebinds
     * only that row; an unknown id changes nothing.
     */
    private void handleEditMessage(Object[] args) {
        final Gson chatEditMessageGson = new Gson();
        ChatContentModel editedMessage = chatEditMessageGson.fromJson(args[0].toString(), ChatContentModel.class);
        for (int i = 0; i < lsChatSurveyModels.size(); i++) {
            ChatContentModel chatContentModel = lsChatSurveyModels.get(i);
            if (editedMessage.getId() == chatContentModel.getId()) {
                chatContentModel.setContent(editedMessage.getContent());
                final int position = i;
                runOnUiThread(() -> chatAdapter.notifyItemChanged(position));
                break;
            }
        }
    }

    @SuppressLint("CheckResult")
    private void startSavingPhoto(final String fileImagePath) {
        // Loads a prescaled bitmap on an io thread, passes it to getResizedBitmap with 800, writes
        // it back over the same file through bitmapToFile, and then uploads on a computation
        // thread. Any exception, such as a non-numeric scale preference, ends in the error
        // handler, which hides the spinner and sends nothing.
        Observable<String> observable = Observable.fromCallable(() -> CustomRequest.loadPrescaledBitmap(fileImagePath)).
                map(bitmap -> {
                    Bitmap newBitmap = ImageHelper.getResizedBitmap(bitmap, 800);
                    return bitmapToFile(newBitmap, fileImagePath);
                });

        observable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .subscribe(filePath -> {
                    Log.e("ChatActivity", "finish filePath : " + filePath);
                    uploadImage(filePath);
                }, throwable -> {
                    Log.e("ChatActivity", "startSavingPhoto: " + throwable.toString());
                    hideWaiting();
                });
    }

    private String bitmapToFile(Bitmap bitmap, String pathSavePhoto) {
        // JPEG quality is 100 minus the stored scale percent, which defaults to "40". For example,
        // the default gives quality 60, and a stored "25" gives 75.
        String scale_percent = "40";

        if (!TextUtils.isEmpty(AppHelper.sp.getString("img_scale_percent", "")))
            scale_percent = AppHelper.sp.getString("img_scale_percent", "");

        int realSize = 100 - Integer.valueOf(scale_percent);
        // The compressed image overwrites the file it was loaded from, so the upload sends the
        // smaller file under the same path.
        File file = new File(pathSavePhoto);
        Log.i("ChatActivity", "bitmapToFile: " + bitmap.getWidth() + ", " + bitmap.getHeight());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, realSize, bytes);
        byte[] bitmapdata = bytes.toByteArray();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(bitmapdata);
            fos.flush();
            fos.close();
            Log.d("ChatActivity", "file: " + file.exists());
            // The absolute path is returned on success; a write failure is logged and falls
            // through to return an empty string.
            return file.getAbsolutePath();

        } catch (Exception e) {
            Log.e("ChatActivity", "Exception FileOutputStream: " + e.toString());
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                Log.e("ChatActivity", "Exception FileOutputStream close: " + e.toString());
            }
        }

        return "";
    }

    private void uploadImage(String pathPhoto) {
        // On success the response's "url" field is sent to mChatId as a message with the photo
        // flag 1. A missing field reports a generic error, and a request failure only hides the
        // spinner.
        BaseObserver baseObserver = new BaseObserver<String>(true) {
            @Override
            public void onSuccess(final JSONObject result, String message) {
                Log.e("Alex", "onSuccess: " + message);
                try {
                    ChatActivity.this.hideWaiting();
                    final String urlPhoto = result.getString("url");
                    SocketIO.getInstance().sendChat(ChatActivity.this.mChatId, 1, urlPhoto, 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppHelper.getMessageError(ChatActivity.this, "");
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                Log.e("Alex", "errorMsg: " + errorMsg);
                ChatActivity.this.hideWaiting();
            }
        };
        HttpRetrofitClientBase.getInstance().executeUploadImage(pathPhoto, baseObserver);
    }

    private void resumeFromBackground(final ChatContentModel chatContentPush) {
        // Switches the screen to the pushed conversation and resets paging to 0, so the history
        // reply replaces the current list.
        mChatId = chatContentPush.getChat_id();
        page_Id = 0;
        showWaiting();
        // Only isConnected is checked here, unlike the isLogin check in searchHistory; when
        // disconnected, the fetch is deferred to the SocketIO listener.
        if (SocketIO.getInstance().isConnected()) {
            getHistory(chatContentPush.getChat_type());
        } else {
            SocketIO.getInstance().setSocketIOListener(chatLoginModel -> {
                getHistory(chatContentPush.getChat_type());
            });
        }
    }

    /**
     * With no single message, it collects the ids of the list's entries that have status 0 and
     * were not sent by the current user; with a single message, only its id is used. The array is
     * sent even when it is empty.
     */
    private void setReadMsg(int chat_type, List<ChatContentModel> tmpList, ChatContentModel chatContentModel) {
        JSONArray jsonArray = new JSONArray();
        if (chatContentModel == null) {
            for (int i = 0; i < tmpList.size(); i++) {
                ChatContentModel model = tmpList.get(i);
                if (model != null) {
                    if (model.getStatus() == 0 && !SocketIO.getInstance().isMyself(model.getFrom_id())) {
                        jsonArray.put(model.getId());
                    }
                }
            }
        } else {
            jsonArray.put(chatContentModel.getId());
        }
        SocketIO.getInstance().setReadMsg(chat_type, jsonArray);
    }

    private void getUnreadCount() {
        SocketIO.getInstance().getUnRead();
    }

    @Override
    protected void restartChatFormTopPopUp(ChatContentModel chatContentModel) {
        // Relaunches this screen for the conversation picked from the pop-up and finishes the
        // current instance.
        ChatActivity.startActivity(this, chatContentModel.getChat_id(), chatContentModel.getName(), chatContentModel.getChat_type());
        finish();
    }

    @Override
    public void onDeleteMessage(final ChatContentModel chatContentModel) {
        String negative = getString(R.string.key_no);
        String positive = getString(R.string.key_yes);
        // The deletion is only requested after the user confirms; the list changes later, when
        // onDeleteMessageSuccess or onDeleteMessageError arrives.
        DialogUtils.showAlertDialog(this, getString(R.string.delete_this_message), positive, negative, (dialog, which) -> SocketIO.getInstance().deleteMessage(chatContentModel.getId()), true);
    }

    @Override
    public void onEditMessage(ChatContentModel chatContentModel) {
        // Content type 0 is edited as text: the banner shows the old text and the input is
        // prefilled. Any other type clears the field and reopens the image sheet, where picking a
        // photo sends a new photo message and ends edit mode.
        this.chatContentModelEdit = chatContentModel;
        isEditingMessage = true;
        if (chatContentModel.getContent_type() == 0) {
            rlEditMessage.setVisibility(View.VISIBLE);
            tvOldMessage.setText(chatContentModel.getContent());
            ed_input_chat.setText(chatContentModel.getContent());
        } else {
            cancelEditText();
            onChoiceImgClick();
        }
    }
}

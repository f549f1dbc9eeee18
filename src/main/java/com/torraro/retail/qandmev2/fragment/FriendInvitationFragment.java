/*
 * Shows the user's referral code and bonus points and offers five actions: copy the code, share an
 * invite message through the system chooser or a Facebook share dialog, open a help page, or open
 * the invited-friends screen. Values come from AppHelper.sp under REFERRAL_CONTENT, REFERRAL_CODE,
 * SHARE_PAGE and REFERRAL_POINT, each defaulting to an empty string. initData loads them in
 * onActivityCreated, after onCreateView has bound the views, and both share handlers use the
 * message and link stored at that time.
 */
package com.torraro.retail.qandmev2.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.qandmev2.activities.FriendInvitedActivity;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.owner.torraro.R;

public class FriendInvitationFragment extends Fragment {

    /**
     * Filled by initData; the Facebook path uses link as the shared URL and both share paths use
     * message.
     */
    String link;
    String message;
    private String refMeCode;
    private String pointRef;
    @BindView(R.id.tvCodeBonus)
    TextView tvCodeBonus;
    @BindView(R.id.tvHelpTip)
    TextView tvHelpTip;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_invitation, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the bound TextViews and getView() are available to initData.
        initData();
    }

    @OnClick(R.id.btnFriendList)
    void friendClick() {
        Intent intent = new Intent(getActivity(), FriendInvitedActivity.class);
        getActivity().startActivity(intent);
    }

    @OnClick(R.id.tvHelpTip)
    void tipClick() {
        try {
            // Any exception, such as no app able to handle the view intent, is caught and logged
            // instead of ending the screen.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse("https://app.example/moi-ban-be-nhan-diem-thuong-mobile"));
            getActivity().startActivity(browserIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @OnClick(R.id.rlInviteByMessage)
    void inviteByMessage() {
        shareIntent();
    }

    private void shareIntent() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        sendIntent.setType("text/plain");
        // A null chooser title leaves the system's default heading in place.
        Intent shareIntent = Intent.createChooser(sendIntent, null);
        getActivity().startActivity(shareIntent);
    }

    @OnClick(R.id.rlInviteByFacebook)
    void shareByFacebook() {
        shareToFacebook();
    }

    private void shareToFacebook() {

        // The link becomes the shared URL and the message becomes the quote; AUTOMATIC lets the
        // SDK pick how the dialog is shown.
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(link))
                .setQuote(message)
                .build();
        ShareDialog shareDialog = new ShareDialog(getActivity());
        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }

    private void initData() {

        message = AppHelper.sp.getString("REFERRAL_CONTENT", "");
        refMeCode = AppHelper.sp.getString("REFERRAL_CODE", "");
        link = AppHelper.sp.getString("SHARE_PAGE", "");
        pointRef = AppHelper.sp.getString("REFERRAL_POINT", "");
        tvCodeBonus.setText(refMeCode);
        // The tip is built as HTML so the point amount and the trailing link text each get their
        // own font color; with pointRef "50" the middle reads <font color=#f0661a>50</font>
        // between the two string resources.
        tvHelpTip.setText(
                Html.fromHtml(
                        getView().getContext().getString(R.string.msg_invite_friend) +
                                " <font color=#f0661a>" + pointRef + "</font> " +
                                getView().getContext().getString(R.string.msg_invite_friend_1) +
                                ". <font color=#17579e> Xem chi tiết</font>"));
    }

    @OnClick(R.id.tvCodeBonus)
    void copyClick() {
        copyToClipBoard(getActivity(), tvCodeBonus.getText().toString());
    }

    /**
     * If the clipboard service is unavailable the copy is skipped but the toast still appears; any
     * exception is caught and logged.
     */
    private void copyToClipBoard(Context context, String code) {
        try {
            ClipboardManager clipboard = (ClipboardManager)
                    context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Code", code);
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
            }

            Toast.makeText(context, " Đã sao chép", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

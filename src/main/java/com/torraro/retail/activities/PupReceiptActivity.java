/*
 * Lets the user find an order for a survey, view its details and submit it. On start it posts the
 * survey_id extra to the order list endpoint and shows the result in a list fragment; searches
 * from that fragment post the list request again with an offset and keyword. Confirming a chosen
 * answer, or scanning a QR code that starts with order@, fetches the order detail and pushes a
 * detail fragment. Confirming on the detail submits the id, type and scanned order id saved by the
 * detail request, together with the question id from the list response.
 */
package com.torraro.retail.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.event.NetworkStateChangeEvent;
import com.torraro.retail.pup.fragment.PupReceiptDetailFragment;
import com.torraro.retail.pup.fragment.PupReceiptFragment;
import com.torraro.retail.pup.model.OrderDetailResult;
import com.torraro.retail.pup.model.OrderFinderReceiptModel;
import com.torraro.retail.pup.model.OrderFinderResult;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.GeneralHelper;
import com.torraro.retail.utils.Log;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.owner.torraro.R;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PupReceiptActivity extends BaseActivity implements PupReceiptFragment.OnSearchListener {
    /**
     * id, type and scanOderId are written by getOrderDetailInfo and read by submitOrderInfo, so a
     * submit sends whatever the latest detail request used.
     */
    private String id;

    private String type;

    /**
     * Set from the list response's question and added as questionid to both the detail and submit
     * requests when non-empty.
     */
    private String questionId;

    /**
     * True until the first list response arrives; that response creates the list fragment, and
     * later responses reload it in place.
     */
    private boolean firstload = true;

    /**
     * Kept so a new lost-network popup is only created when none is currently showing.
     */
    private Dialog mLostNetworkDialog;

    /**
     * Whether the server's question enables QR scanning; back navigation reads it to restore the
     * scan icon that the detail request hides.
     */
    private boolean isScan = false;

    private String scanOderId;
    @BindView(R.id.iv_close)
    ImageView iv_close;
    @BindView(R.id.iv_scan)
    AppCompatImageView iv_scan;

    @BindView(R.id.tv_title)
    TextView tv_title;
    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_pup_info);
        ButterKnife.bind(this);

        // Offset 0 with an empty keyword asks for the first page with no keyword; no request is
        // made when the survey_id extra is missing or empty.
        getOrderListInfo(0, "");
    }

    @OnClick({R.id.iv_close})
    public void ivCloseClick() {
        onBackPressed();
    }

    public void onBackPressed() {
        // changeFragment puts every fragment on the back stack, so the list alone is one entry.
        // With the detail on top there are two, and back pops to the list; otherwise a confirm
        // dialog opens in which one callback only dismisses and the other finishes the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            iv_scan.setVisibility(isScan ? View.VISIBLE : View.GONE);
            getSupportFragmentManager().popBackStack();
        } else {
            String message = getString(R.string.key_alert_title_close_survey);
            GeneralHelper.showConfirmAlertDialog(this, getString(R.string.key_alert_title_confirm), message, (dialog, which) -> dialog.dismiss(), (dialog, which) ->  finish());
        }
    }

    @OnClick({R.id.iv_scan})
    public void startScan() {
        // The scan runs in CustomScannerActivity, and its result comes back through
        // onActivityResult.
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setCaptureActivity(CustomScannerActivity.class);
        integrator.setBeepEnabled(false).setPrompt(getString(R.string.key_start_scan));
        integrator.initiateScan();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that are not from the scanner, so those are
        // ignored here.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if (scanningResult != null) {
            String scanContent = scanningResult.getContents();
            Log.d("code", scanContent);

            if (!TextUtils.isEmpty(scanContent)) {
                // Only content starting with order@ is treated as an order id. For order@A12 the
                // found-order message is built with the full text, and order@ is then removed from
                // the message before display, so A12 is shown.
                boolean isCorrectOrderId = scanContent.startsWith("order@");
                String message = String.format(getString(R.string.key_we_found_the_order_id), scanContent);

                if (!isCorrectOrderId) {
                    message = getString(R.string.key_can_not_found_order_id);
                }

                AlertDialog.Builder dialog = new AlertDialog.Builder(this);

                String finalMessage = message;
                // Continue scanning is always offered and relaunches the scanner; the dialog
                // cannot be cancelled, so one of its buttons must be used.
                dialog.setMessage(finalMessage.replace("order@","")).setTitle(getString(R.string.key_notifications)).setCancelable(false).setNegativeButton(getString(R.string.key_continue_scanning), (dialog12, which) -> {
                            startScan();
                            dialog12.dismiss();
                        });

                // Confirm is added only for a valid id and passes the full scanned text;
                // getOrderDetailInfo strips order@ itself.
                if (isCorrectOrderId) {
                    dialog.setPositiveButton(getString(R.string.key_alert_title_confirm),
                            (dialog1, which) -> {
                                getOrderDetailInfo(null, scanContent);
                                dialog1.dismiss();
                            });
                }

                AlertDialog alert = dialog.create();
                alert.show();

                // Dialog buttons can only be reached after show, so their caps setting is changed
                // here, guarded against a null button.
                if (alert.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                    alert.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
                }
                if (alert.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
                    alert.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
                }
            }
        }
    }

    @OnClick(R.id.tv_confirm)
    public void confirmClick() {
        // The fragment currently in R.id.content decides the action: on the list with an answer
        // chosen it loads that order's detail, and on the detail it submits.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);

        if (fragment != null && fragment instanceof PupReceiptFragment) {
            PupReceiptFragment pupReceiptFragment = (PupReceiptFragment) fragment;

            if (pupReceiptFragment.getAnswer() != null) {
                getOrderDetailInfo(pupReceiptFragment.getAnswer(), "");
            }
        }

        if (fragment instanceof PupReceiptDetailFragment) {
            submitOrderInfo();
        }
    }

    /**
     * The order is sent one way only. A non-empty RFIDCode is sent as order_id; otherwise the
     * model's id is sent as id. The model's type is added when present.
     */
    private void getOrderDetailInfo(OrderFinderReceiptModel orderFinderReceiptModel, String RFIDCode) {
        iv_scan.setVisibility(View.GONE);
        showWaiting();
        Map<String, String> params = new HashMap<>();
        // Clearing the saved values first means a submit never mixes fields from an earlier
        // selection.
        id = null; type = null; scanOderId = null;

        if (TextUtils.isEmpty(RFIDCode)) {
            if (orderFinderReceiptModel != null) {
                params.put("id", orderFinderReceiptModel.getId());
            }
        } else {
            // For order@A12 this leaves A12, which is both sent and saved in scanOderId for the
            // submit.
            if (RFIDCode.startsWith("order@")) {
                RFIDCode = RFIDCode.replace("order@", "");
            }

            scanOderId = RFIDCode;
            params.put("order_id", RFIDCode);
        }

        if (orderFinderReceiptModel != null) {
            id = orderFinderReceiptModel.getId();

            if (orderFinderReceiptModel.getType_2() != null) {
                type = orderFinderReceiptModel.getType_2().toString();
                params.put("type", orderFinderReceiptModel.getType_2().toString());
            }
        }

        if (!TextUtils.isEmpty(questionId)) {
            params.put("questionid", questionId);
        }

        // The whole response is parsed into OrderDetailResult, and the title and fragment change
        // run on the UI thread. On failure only the waiting indicator is removed.
        BaseObserver baseObserver = new BaseObserver<String>(true) {
            @Override
            public void onSuccess(JSONObject jsonResult, String data) {
                hideWaiting();

                Gson gson = new Gson();
                OrderDetailResult result = gson.fromJson(jsonResult.toString(), OrderDetailResult.class);

                runOnUiThread(()-> {
                    tv_title.setText(result.getTitle());
                    changeFragment(PupReceiptDetailFragment.Companion.newInstance(result));
                });
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                hideWaiting();
            }

        };

        HttpRetrofitClientBase.getInstance().executePost("/retail/OrderFinderDetail", params, baseObserver);
    }

    /**
     * Sends survey_id, the given offset and a fixed limit of 20; keyword is only added when
     * non-empty.
     */
    private void getOrderListInfo(int offset, String keyword) {
        if (getIntent() == null || TextUtils.isEmpty(getIntent().getStringExtra("survey_id"))) {
            return;
        }
        showWaiting();
        Map<String, String> params = new HashMap<>();
        params.put("survey_id", getIntent().getStringExtra("survey_id"));
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(20));

        if (!TextUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }

        BaseObserver<String> baseObserver = new BaseObserver<String>(true) {
            @Override
            public void onSuccess(JSONObject jsonResult, String data) {
                hideWaiting();

                Gson gson = new Gson();
                OrderFinderResult result = gson.fromJson(jsonResult.toString(), OrderFinderResult.class);

                // questionId keeps its previous value when the response has no question.
                if (result.getQuestion() != null) {
                    questionId = result.getQuestion().getQuestionId();
                }

                runOnUiThread(()-> {
                   // Scanning is enabled only when the question's qr_code_scanner field equals the
                   // string 1.
                   isScan = result.getQuestion() != null && "1".equals(result.getQuestion().qr_code_scanner);
                    iv_scan.setVisibility(isScan ? View.VISIBLE : View.GONE);
                    tv_title.setText(result.getTitle());

                    if (firstload) {
                        firstload = false;
                        changeFragment(PupReceiptFragment.Companion.newInstance(result));
                    } else {
                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);

                        // Later pages or searches are handed to the existing list fragment. If the
                        // detail fragment is showing, the response only updates the title and the
                        // scan icon.
                        if (fragment instanceof PupReceiptFragment) {
                            ((PupReceiptFragment) fragment).loadData(result);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                hideWaiting();
            }

        };

        HttpRetrofitClientBase.getInstance().executePost("/retail/OrderFinderList", params, baseObserver);
    }

    /**
     * Sends only the values saved by the last detail request plus questionId, skipping any that
     * are null or empty.
     */
    private void submitOrderInfo() {
        showWaiting();

        Map<String, String> params = new HashMap<>();

        if (id != null) {
            params.put("id", id);
        }
        if (!TextUtils.isEmpty(questionId)) {
            params.put("questionid", questionId);
        }
        if (type != null) {
            params.put("type", type);
        }
        if (!TextUtils.isEmpty(scanOderId)) {
            params.put("order_id", scanOderId);
        }

        BaseObserver<String> baseObserver = new BaseObserver<String>(true) {
            @Override
            public void onSuccess(JSONObject jsonResult, String data) {
                hideWaiting();
                runOnUiThread(() -> {
                    try {
                        // The server's msg is shown in a non-cancellable alert whose button
                        // finishes the activity. A response without msg throws JSONException,
                        // which is printed, and no alert appears.
                        Dialog alert = DialogUtils.showAlertDialog(PupReceiptActivity.this, jsonResult.getString("msg"),
                                (dialog, which) -> finish());
                        alert.show();
                        alert.setCancelable(false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                hideWaiting();
            }

        };

        HttpRetrofitClientBase.getInstance().executePost("/retail/SubmitOrderFinder", params, baseObserver);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkStateChange(NetworkStateChangeEvent event) {
        // Runs on the main thread; the popup appears only when the window is shown and the event
        // reports no connection.
        View v = getWindow().getDecorView().getRootView();
        boolean isViewShown = v.isShown();

        if (event != null && isViewShown && !event.isConnected()) {
            if (mLostNetworkDialog == null || !mLostNetworkDialog.isShowing()) {
                mLostNetworkDialog = AppUtils.showPopupLostNetwork(PupReceiptActivity.this, (dialog, which) -> dialog.dismiss());
                mLostNetworkDialog.show();
            }
        }
    }

    private void changeFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        // Each fragment goes on the back stack that onBackPressed counts. The animations are set
        // before replace because they apply only to operations added after them.
        // commitAllowingStateLoss lets a response that arrives after state is saved still switch
        // fragments.
        manager.beginTransaction()
                .addToBackStack(null)
                .setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                .replace(R.id.content, fragment)
                .commitAllowingStateLoss();
        // Running pending transactions at once makes the new fragment visible to findFragmentById,
        // which confirmClick and later list responses rely on.
        manager.executePendingTransactions();
    }

    @Override
    public void onSearch(int offset, String text) {
        // Called by the list fragment for searches and further pages; since firstload is already
        // false, the response reloads the existing fragment.
        getOrderListInfo(offset, text);
    }

}

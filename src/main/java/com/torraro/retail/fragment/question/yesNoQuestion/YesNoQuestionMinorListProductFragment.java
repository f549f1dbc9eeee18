/*
 * Shows one page of a yes/no product-list question and rebuilds that page whenever a local
 * broadcast with action "filterCategory" arrives. onCreate registers the receiver and onDestroy
 * unregisters it, with isRegisterReceiver keeping each call from repeating. onViewCreated builds
 * the adapter from questionModel and the inherited lstAnswer. The receiver later refills that same
 * list from the broadcast's JSON and hands it back to the adapter. setQuestion has to run before
 * the view is created for the question to reach the adapter.
 */
package com.torraro.retail.fragment.question.yesNoQuestion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.ButterKnife;

import com.torraro.retail.adapters.RVAdapterYesNoListProductQuestion;
import com.torraro.retail.fragment.question.base.BaseQuestionFragment;
import com.torraro.retail.models.AnswerModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.utils.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.owner.torraro.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

public class YesNoQuestionMinorListProductFragment extends YesNoQuestionMinorFragment{
    private RVAdapterYesNoListProductQuestion rvAdapterYesNoQuestion;
    IntentFilter filterReceiverFilter;
    public boolean isRegisterReceiver;
    private QuestionModel questionModel;
    /**
     * Full decoded list from the latest broadcast, rebuilt on every receipt; only this fragment's
     * page of it is copied into lstAnswer.
     */
    private List<AnswerModel> parentLstAnswer;
    BroadcastReceiver filterReceiver;

    /**
     * Writes nothing to the saved-state bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filterReceiverFilter = new IntentFilter("filterCategory");
        filterReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("Alex", "onReceive:" + intent);
                Bundle bundle = intent.getExtras();
                // Broadcasts that arrive while the inherited lstAnswer is null are ignored; the
                // default page size of 8 survives only when the intent carries no extras.
                if (lstAnswer != null) {
                    int numOfList = 8;
                    parentLstAnswer = new ArrayList<>();
                    if (lstAnswer != null) {
                        // The list is cleared in place rather than replaced, so the object handed
                        // to the adapter in initData is the one being refilled.
                        lstAnswer.clear();
                    } else {
                        lstAnswer = new ArrayList<>();
                    }
                    Type answerType = new TypeToken<List<AnswerModel>>() {
                    }.getType();
                    if (bundle != null) {
                        String strListAnswer = bundle.getString("lst_answer");
                        // The "lst_answer" extra holds a JSON array of AnswerModel; when the key
                        // is missing Gson returns null and the parent list stays empty.
                        List<AnswerModel> lstProduct = new Gson().fromJson(strListAnswer, answerType);
                        if (lstProduct != null) {
                            parentLstAnswer.addAll(lstProduct);
                        }
                        // A missing "NUM_OF_LIST" key reads as 0, so the loop copies nothing and
                        // the page comes out empty.
                        numOfList = bundle.getInt("NUM_OF_LIST");
                    }
                    // Take the page of answers that belongs to this fragment's position
                    for (int i = 0; i < numOfList; i++) {
                        // Pages are contiguous slices: with order 2 and numOfList 8, p runs from
                        // 16 to 23, and if only 20 answers arrived just indices 16 to 19 are
                        // taken.
                        int p = order * numOfList + i;
                        if (p < parentLstAnswer.size()) {
                            lstAnswer.add(parentLstAnswer.get(p));
                        }
                    }

                    // Relies on initData having already created the adapter.
                    rvAdapterYesNoQuestion.setListAnswerEnhance(lstAnswer);
                }
            }
        };
        // Registering in onCreate keeps the fragment listening for filter broadcasts until
        // onDestroy.
        registerReceiver();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver();
        super.onDestroy();
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_yes_no_question, container, false);
        // Binds the layout's views onto this fragment, including rv_content, which initData fills.
        ButterKnife.bind(this, view);
        Timber.d("Current screen: %s", YesNoQuestionMinorListProductFragment.class.getSimpleName());

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    private void initData() {
        rvAdapterYesNoQuestion = new RVAdapterYesNoListProductQuestion(activity);
        rvAdapterYesNoQuestion.setItemChangeListener(itemChangeListener);
        // Both display flags come from questionModel's show_prev_qty and insertCopyButton, with
        // null passed in when no question has been set.
        rvAdapterYesNoQuestion.setData(questionModel, lstAnswer, lstHorizontalAnswer,
                BaseQuestionFragment.isShowPreviousQty(questionModel != null ? questionModel.show_prev_qty : null),
                BaseQuestionFragment.showCopyButton(questionModel != null ? questionModel.insertCopyButton : null));

        // The adapter gets the same order that the receiver uses to pick this fragment's page.
        rvAdapterYesNoQuestion.setOrder(order);
        LinearLayoutManager llm = new LinearLayoutManager(activity.getBaseContext());
        rv_content.setLayoutManager(llm);
        rvAdapterYesNoQuestion.setListAnswerEnhance(lstAnswer);
        rv_content.setAdapter(rvAdapterYesNoQuestion);
    }

    public void registerReceiver() {
        // Repeated calls register the receiver once; unregisterReceiver clears the flag so a later
        // call can register it again.
        if (!isRegisterReceiver) {
            isRegisterReceiver = true;
            LocalBroadcastManager.getInstance(activity.getBaseContext())
                    .registerReceiver(filterReceiver, filterReceiverFilter);
        }
    }

    public void unregisterReceiver() {
        if (isRegisterReceiver) {
            isRegisterReceiver = false;
            LocalBroadcastManager.getInstance(activity.getBaseContext()).unregisterReceiver(filterReceiver);
        }
    }

    @Override
    public void setQuestion(QuestionModel questionModel) {
        this.questionModel = questionModel;
    }
}

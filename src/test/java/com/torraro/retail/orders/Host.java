package com.torraro.retail.orders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torraro.retail.AppHost;
import com.torraro.retail.activities.SurveyQuestionActivity;
import com.torraro.retail.qandmev2.activities.MainQAndMeActivity;
import com.torraro.stub.BackendServer;

import java.util.function.BooleanSupplier;

/** The shared test host, and opening a product survey as the main screen does. */
final class Host {
    private Host() {
    }

    static BackendServer startServer() {
        return AppHost.startServer();
    }

    static void waitUntil(BooleanSupplier condition, long ms) {
        AppHost.waitUntil(condition, ms);
    }

    static Intent awaitStarted(Activity from, long ms) {
        return AppHost.awaitStarted(from, ms);
    }

    static Activity start(Intent intent) throws Exception {
        return AppHost.start(intent);
    }

    static void userPause() {
        AppHost.userPause();
    }

    static Activity logIn(String email, String password) throws Exception {
        return AppHost.logIn(email, password);
    }

    /** Logs in and opens a survey from the main screen the way its task list does (TaskDetail, then the survey screen). */
    static SurveyQuestionActivity openSurvey(String surveyId) throws Exception {
        MainQAndMeActivity main = (MainQAndMeActivity) logIn("binh.tran@example.com", "Binh#2024");
        Bundle bundle = new Bundle();
        bundle.putString("surveyid", surveyId);
        bundle.putString("storelocationid", "S1");
        main.openSurvey(bundle);
        Intent intent = awaitStarted(main, 10000);
        return (SurveyQuestionActivity) start(intent);
    }
}

package com.torraro.retail.orders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torraro.retail.activities.SurveyQuestionActivity;
import com.torraro.retail.qandmev2.activities.MainQAndMeActivity;
import com.torraro.stub.BackendServer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

/** The shared test host (package com.torraro.retail) reached from this package, and opening a product survey. */
final class Host {
    private Host() {
    }

    private static Object call(String name, Class<?>[] types, Object... args) throws Exception {
        Method m = Class.forName("com.torraro.retail.AppHost").getDeclaredMethod(name, types);
        m.setAccessible(true);
        try {
            return m.invoke(null, args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Exception) throw (Exception) e.getCause();
            throw (Error) e.getCause();
        }
    }

    static BackendServer startServer() throws Exception {
        return (BackendServer) call("startServer", new Class<?>[0]);
    }

    static void waitUntil(BooleanSupplier condition, long ms) throws Exception {
        call("waitUntil", new Class<?>[]{BooleanSupplier.class, long.class}, condition, ms);
    }

    static Intent awaitStarted(Activity from, long ms) throws Exception {
        return (Intent) call("awaitStarted", new Class<?>[]{Activity.class, long.class}, from, ms);
    }

    static Activity start(Intent intent) throws Exception {
        return (Activity) call("start", new Class<?>[]{Intent.class}, intent);
    }

    static void userPause() throws Exception {
        call("userPause", new Class<?>[0]);
    }

    static Activity logIn(String email, String password) throws Exception {
        return (Activity) call("logIn", new Class<?>[]{String.class, String.class}, email, password);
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

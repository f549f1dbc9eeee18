/*
 * Lets the user pick the app language from ten labels, painting the current one orange and the
 * rest black. Each label pairs an int code (1 to 4 or 1000 to 1005) with a language string. A
 * click on a label that is not already current moves the highlight at once, then either posts the
 * choice to /retail/ChangeLanguage when online or applies it directly when offline. Applying
 * stores current_language in AppHelper.sp, sets the locale through Lingver and restarts into
 * MainQAndMeActivity in a fresh task. savedLanguage keeps the code shown at creation so a failed
 * request can roll the highlight back.
 */
package com.torraro.retail.fragment.commonMain;

import static com.torraro.retail.helpers.AppHelper.getAppContext;
import static com.torraro.retail.helpers.AppHelper.sp;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.qandmev2.activities.MainQAndMeActivity;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.owner.torraro.R;
import com.yariksoffice.lingver.Lingver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LanguageFragment extends Fragment {
    /**
     * Key of the boolean extra that restartApp puts into the restart intent, always set to true.
     */
    public static String IS_REFRESH_MENU_AFTER_CHANGING_LANGUAGE = "IS_REFRESH_MENU_AFTER_CHANGING_LANGUAGE";
    /**
     * Set in onAttach by casting the context, so attaching to anything other than a MainActivity
     * throws ClassCastException.
     */
    private MainActivity activity;
    private int currentLanguage;// code of the selected language
    private int savedLanguage;// code of the language shown when the view was created
    /**
     * Holds the ButterKnife binding so onDestroyView can release the views.
     */
    private Unbinder unbinder;

    @BindView(R.id.tv_english)
    TextView tv_english;
    @BindView(R.id.tv_thai)
    TextView tv_thai;
    @BindView(R.id.tv_vietnam)
    TextView tv_vietnam;
    @BindView(R.id.tv_chinese)
    TextView tv_chinese;
    @BindView(R.id.tv_indonesian_language)
    TextView tv_indonesian_language;
    @BindView(R.id.tv_taiwan)
    TextView tv_taiwan;
    @BindView(R.id.tv_malaysian_language)
    TextView tv_malaysian_language;
    @BindView(R.id.tv_tagalog)
    TextView tv_tagalog;
    @BindView(R.id.tv_myanmar)
    TextView tv_myanmar;
    @BindView(R.id.tv_japanese)
    TextView tv_japanese;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_language, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Maps the stored language string to its code; an empty or unknown value falls back to
        // English (1). For example "ja" gives 1005, which paints tv_japanese orange.
        if (sp.getString("current_language", "").equals("en")) {
            changeColor(1);
        } else if (sp.getString("current_language", "").equals("th")) {
            changeColor(2);
        }else if (sp.getString("current_language", "").equals("in")) {
            changeColor(1000);
        }else if (sp.getString("current_language", "").equals("ms")) {
            changeColor(1001);
        }else if (sp.getString("current_language", "").equals("zh_cn")) {
            changeColor(1002);
        }else if (sp.getString("current_language", "").equals("zh_tw")) {
            changeColor(1003);
        } else if (sp.getString("current_language", "").equals("vi")) {
            changeColor(3);
        } else if (sp.getString("current_language", "").equals("tl")) {
            changeColor(4);
        } else if (sp.getString("current_language", "").equals("my_MM")) {
            changeColor(1004);
        } else if (sp.getString("current_language", "").equals("ja")){
            changeColor(1005);
        } else  {
            changeColor(1);
        }
        // Taken after changeColor has set currentLanguage, so it holds the code that matches the
        // stored string.
        savedLanguage = currentLanguage;
        return view;
    }

    /**
     * Every handler below repeats this pattern. A click on the current language does nothing.
     * Otherwise the code and highlight change at once, then the string goes to the server or is
     * applied locally. Example: with Thai (2) current, tapping English sets 1, paints English
     * orange and, if online, calls sendLanguageRequest("en").
     */
    @OnClick
    public void llEnglishClick() {
        if (currentLanguage != 1) {
            currentLanguage = 1;
            changeColor(1);
            if (AppHelper.isOnline()) {
                sendLanguageRequest("en");
            } else {
                // Offline path: nothing is sent, and the language is stored and the app restarts
                // immediately.
                changeLanguage(activity, "en");
            }
        }
        return;
    }

    @OnClick
    public void llThaiClick() {
        if (currentLanguage != 2) {
            currentLanguage = 2;
            changeColor(2);
            if (AppHelper.isOnline()) {
                sendLanguageRequest("th");
            } else {
                changeLanguage(activity, "th");
            }
        }
        return;
    }

    @OnClick
    public void llVietNamClick() {
        if (currentLanguage != 3) {
            currentLanguage = 3;
            changeColor(3);
            if (AppHelper.isOnline()) {
                sendLanguageRequest("vi");
            } else {
                changeLanguage(activity, "vi");
            }
        }
        return;
    }

    @OnClick
    public void llMalayClick() {
        // Malay uses code 1001 and string "ms", the same pair onCreateView maps back.
        if (currentLanguage != 1001) {
            currentLanguage = 1001;
            changeColor(1001);
            if (AppHelper.isOnline()) {
                sendLanguageRequest("ms");
            } else {
                changeLanguage(activity, "ms");
            }
        }
        return;
    }

    @OnClick
    public void llChineseClick() {
        if (currentLanguage != 1002) {
            currentLanguage = 1002;
            changeColor(1002);
            if (AppHelper.isOnline()) {
                sendLanguageRequest("zh_cn");
            } else {
                changeLanguage(activity, "zh_cn");
            }
        }
        return;
    }

    @OnClick
    public void llTaiwanClick() {
        if (currentLanguage != 1003) {
            currentLanguage = 1003;
            changeColor(1003);
            if (AppHelper.isOnline()) {
                sendLanguageRequest("zh_tw");
            } else {
                changeLanguage(activity, "zh_tw");
            }
        }
        return;
    }

    @OnClick
    public void llTagalogClick() {
        if (currentLanguage != 4) {
            currentLanguage = 4;
            changeColor(4);
            if (AppHelper.isOnline()) {
                sendLanguageRequest("tl");
            } else {
                changeLanguage(activity, "tl");
            }
        }
        return;
    }

    /**
     * Indonesian sends "in", which onCreateView maps to 1000 and tv_indonesian_language.
     */
    @OnClick
    public void llIndoClick() {
        if (currentLanguage != 1000) {
            currentLanguage = 1000;
            changeColor(1000);
            if (AppHelper.isOnline()) {
                sendLanguageRequest("in");
            } else {
                changeLanguage(activity, "in");
            }
        }
        return;
    }

    @OnClick
    public void llMyanmarClick() {
        // Myanmar sends "my_MM"; changeLanguage turns it into a locale with language "my" and no
        // country.
        if (currentLanguage != 1004) {
            currentLanguage = 1004;
            changeColor(1004);
            if (AppHelper.isOnline()) {
                sendLanguageRequest("my_MM");
            } else {
                changeLanguage(activity, "my_MM");
            }
        }
        return;
    }

    @OnClick
    public void llJapaneseClick() {
        // Japanese uses code 1005 and string "ja", which changeLanguage passes straight to
        // setLocale.
        if (currentLanguage != 1005) {
            currentLanguage = 1005;
            changeColor(1005);
            if (AppHelper.isOnline()) {
                sendLanguageRequest("ja");
            } else {
                changeLanguage(activity, "ja");
            }
        }
        return;
    }


    /**
     * Also writes currentLanguage, which is how onCreateView and the failure rollback set it. All
     * ten labels go black first, so a known code leaves exactly one orange and an unknown code
     * leaves none. Colours are resolved from activity, so the fragment must be attached.
     */
    private void changeColor(int position) {
        currentLanguage = position;
        tv_english.setTextColor(ContextCompat.getColor(activity, R.color.black));
        tv_thai.setTextColor(ContextCompat.getColor(activity, R.color.black));
        tv_vietnam.setTextColor(ContextCompat.getColor(activity, R.color.black));
        tv_chinese.setTextColor(ContextCompat.getColor(activity, R.color.black));
        tv_indonesian_language.setTextColor(ContextCompat.getColor(activity, R.color.black));
        tv_taiwan.setTextColor(ContextCompat.getColor(activity, R.color.black));
        tv_malaysian_language.setTextColor(ContextCompat.getColor(activity, R.color.black));
        tv_tagalog.setTextColor(ContextCompat.getColor(activity, R.color.black));
        tv_myanmar.setTextColor(ContextCompat.getColor(activity, R.color.black));
        tv_japanese.setTextColor(ContextCompat.getColor(activity, R.color.black));
        switch (position) {
            case 1:
                tv_english.setTextColor(ContextCompat.getColor(activity, R.color.colorOrange));
                break;
            case 2:
                tv_thai.setTextColor(ContextCompat.getColor(activity, R.color.colorOrange));
                break;
            case 3:
                tv_vietnam.setTextColor(ContextCompat.getColor(activity, R.color.colorOrange));
                break;

            case 1000:
                tv_indonesian_language.setTextColor(ContextCompat.getColor(activity, R.color.colorOrange));
                break;

            case 1001:
                tv_malaysian_language.setTextColor(ContextCompat.getColor(activity, R.color.colorOrange));
                break;

            case 1002:
                tv_chinese.setTextColor(ContextCompat.getColor(activity, R.color.colorOrange));
                break;

            case 1003:
                tv_taiwan.setTextColor(ContextCompat.getColor(activity, R.color.colorOrange));
                break;

            case 4:
                tv_tagalog.setTextColor(ContextCompat.getColor(activity, R.color.colorOrange));
                break;

            case 1004:
                tv_myanmar.setTextColor(ContextCompat.getColor(activity, R.color.colorOrange));
                break;

            case 1005:
                tv_japanese.setTextColor(ContextCompat.getColor(activity, R.color.colorOrange));
                break;

        }
    }

    /**
     * Shows the waiting indicator and posts the language together with a fixed device type "1",
     * version "49" and the OS SDK level; the success and failure callbacks both hide the indicator
     * when activity is set.
     */
    public void sendLanguageRequest(final String language) {
        activity.showWaiting();
        Map<String, String> params = new HashMap<>();
        params.put("language", language);
        params.put("devicetype", "1");
        params.put("version", "49");
        params.put("os", "" + Build.VERSION.SDK_INT);
        // accessKey and panelistid are sent only when the stored value is neither empty nor "0";
        // for example a stored accessKey of "0" is left out.
        if (!sp.getString("accessKey", "").equals("") && !sp.getString("accessKey", "").equals("0"))
            params.put("accessKey", sp.getString("accessKey", ""));
        if (!sp.getString("userid", "").equals("") && !sp.getString("userid", "").equals("0"))
            params.put("panelistid", sp.getString("userid", ""));
        HttpRetrofitClientBase.getInstance().executePost("/retail/ChangeLanguage", params, new BaseObserver<String>(true) {
            @Override
            public void onSuccess(JSONObject result, String response) {
                // With no activity nothing is applied and a generic error toast is shown through
                // the application context.
                if (activity == null) {
                    Toast.makeText(getAppContext(), R.string.txt_having_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                activity.hideWaiting();
                activity.runOnUiThread(() -> {
                    // A fragment that has detached by the time the UI runnable executes applies
                    // nothing.
                    if (!isAdded()) return;
                    // The highlight is redrawn only while a view exists; the language is applied
                    // in either case.
                    if (getView() != null) {
                        changeColor(currentLanguage);
                    }
                    changeLanguage(activity, language);
                });
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // Rolls back to the code from view creation. Example: saved 2, tapped 1 and the
                // request fails, so Thai is orange again and currentLanguage is 2. Without a view
                // only the field is reset.
                if (activity != null) {
                    activity.hideWaiting();
                    activity.runOnUiThread(() -> {
                        if (getView() != null) {
                            changeColor(savedLanguage);
                        } else {
                            currentLanguage = savedLanguage;
                        }
                    });
                }
            }
        });
    }

    // Change language of APP
    public void changeLanguage(Context context, String language) {
        // Stores the app's own language string, not a locale tag, because onCreateView compares
        // against these strings.
        sp.edit().putString("current_language", language).apply();
        // Maps the strings that are not plain locale codes: zh_cn becomes zh/CN, zh_tw becomes
        // zh/TW, tl becomes fil/PH and my_MM becomes my. Every other string, such as "ja", is
        // passed as it is.
        if (language.equals("zh_cn")) {
            Lingver.getInstance().setLocale(activity, "zh", "CN");
        } else if (language.equals("zh_tw")) {
            Lingver.getInstance().setLocale(activity, "zh", "TW");
        }
        else if (language.equals("tl")) {
            Lingver.getInstance().setLocale(activity, "fil", "PH");
        }
        else if (language.equals("my_MM")) {
            Lingver.getInstance().setLocale(activity, "my");
        }
        else {
            Lingver.getInstance().setLocale(activity, language);
        }
        // Restarts so every screen is rebuilt under the new locale.
        restartApp();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and reset make a repeated call do nothing.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    private void restartApp() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_REFRESH_MENU_AFTER_CHANGING_LANGUAGE,true);
        // NEW_TASK together with CLEAR_TASK removes the existing activities, so MainQAndMeActivity
        // starts alone in a new task with the refresh flag set.
        startActivity(new Intent(activity, MainQAndMeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtras(bundle));
    }

}

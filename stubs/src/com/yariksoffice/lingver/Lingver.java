// Stand-in for Lingver (com.yariksoffice.lingver.Lingver): keeps the app's chosen locale in preferences and
// applies it to the default Locale, the application's resources and each activity as it is created.
package com.yariksoffice.lingver;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

public class Lingver {

    private static final String PREFS = "lingver_locale";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_VARIANT = "variant";

    private static Lingver instance;

    private final SharedPreferences prefs;
    private Locale locale;

    private Lingver(Application application, Locale defaultLocale) {
        prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String language = prefs.getString(KEY_LANGUAGE, null);
        locale = language == null ? defaultLocale
                : new Locale(language, prefs.getString(KEY_COUNTRY, ""), prefs.getString(KEY_VARIANT, ""));
    }

    public static Lingver init(@NonNull Application application, @NonNull String defaultLanguage) {
        return init(application, new Locale(defaultLanguage));
    }

    public static Lingver init(@NonNull Application application, @NonNull Locale defaultLocale) {
        // A second init (a new Application in the same process, as under test) replaces the first.
        final Lingver lingver = new Lingver(application, defaultLocale);
        // Lingver itself refuses a second init with an IllegalStateException, whereas this stub
        // lets the later instance win.
        instance = lingver;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                // Only the locale is applied here, whereas Lingver also resets the activity's
                // title from its manifest label so the title shows in the new language.
                lingver.apply(activity);
            }
            @Override public void onActivityStarted(@NonNull Activity activity) { }
            @Override public void onActivityResumed(@NonNull Activity activity) { }
            @Override public void onActivityPaused(@NonNull Activity activity) { }
            @Override public void onActivityStopped(@NonNull Activity activity) { }
            @Override public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) { }
            @Override public void onActivityDestroyed(@NonNull Activity activity) { }
        });
        application.registerComponentCallbacks(new ComponentCallbacks() {
            @Override public void onConfigurationChanged(@NonNull Configuration newConfig) {
                lingver.apply(application);
            }
            @Override public void onLowMemory() { }
        });
        lingver.apply(application);
        return lingver;
    }

    public static Lingver getInstance() {
        if (instance == null) throw new IllegalStateException("Lingver should be initialized first");
        return instance;
    }

    public void setLocale(@NonNull Context context, @NonNull String language) {
        setLocale(context, new Locale(language));
    }

    public void setLocale(@NonNull Context context, @NonNull String language, @NonNull String country) {
        setLocale(context, new Locale(language, country));
    }

    public void setLocale(@NonNull Context context, @NonNull Locale locale) {
        this.locale = locale;
        prefs.edit()
                .putString(KEY_LANGUAGE, locale.getLanguage())
                .putString(KEY_COUNTRY, locale.getCountry())
                .putString(KEY_VARIANT, locale.getVariant())
                .apply();
        apply(context);
        Context app = context.getApplicationContext();
        if (app != null && app != context) apply(app);
    }

    @NonNull
    public Locale getLocale() {
        return locale;
    }

    @NonNull
    public String getLanguage() {
        return locale.getLanguage();
    }

    @SuppressWarnings("deprecation")
    private void apply(Context context) {
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        if (Build.VERSION.SDK_INT >= 24) {
            configuration.setLocales(new LocaleList(locale));
        } else {
            configuration.setLocale(locale);
        }
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}

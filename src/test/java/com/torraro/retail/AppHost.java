package com.torraro.retail;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import com.owner.torraro.R;
import com.torraro.retail.qandmev2.adapters.RVAdapterTaskList;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.socket.io.SocketIO;
import com.torraro.stub.BackendServer;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests need around the app: the stand-in server, the host's start-up, and waiting for replies. */
public final class AppHost {

    private AppHost() {
    }

    /** Starts the stand-in backend and points the app at it, with the app's process state fresh. */
    public static BackendServer startServer() {
        freshEventBus();
        resetClickWindow();
        com.torraro.retail.helpers.DataSingletonHelper.getInstance().blueUserInfo = null;
        BackendServer server = BackendServer.start().pointAppHere();
        HttpRetrofitClientBase.getInstance().resetRetrofit();
        return server;
    }

    /**
     * The app keeps its chat socket in statics: it is closed without its listeners and forgotten, so that the
     * stopped server's disconnect reaches no later test's screens and each test connects anew.
     */
    public static void closeChatSocket() {
        try {
            java.lang.reflect.Field socket = SocketIO.class.getDeclaredField("mSocket");
            socket.setAccessible(true);
            io.socket.client.Socket open = (io.socket.client.Socket) socket.get(null);
            if (open != null) {
                open.off();
                open.close();
            }
            for (java.lang.reflect.Field f : SocketIO.class.getDeclaredFields()) {
                if (!java.lang.reflect.Modifier.isStatic(f.getModifiers()) || java.lang.reflect.Modifier.isFinal(f.getModifiers())) continue;
                f.setAccessible(true);
                f.set(null, f.getType() == boolean.class ? (Object) false : null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A new process has a new default event bus; tests share one JVM, where the screens of earlier
     * tests stay subscribed and a main-thread poster left with a queued event never runs again.
     */
    private static void freshEventBus() {
        try {
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The first shown view under root, depth first, that is a {@code cls} and meets the test, or null. */
    public static <T extends View> T first(View root, Class<T> cls, java.util.function.Predicate<T> test) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (cls.isInstance(root) && test.test(cls.cast(root))) return cls.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = first(group.getChildAt(i), cls, test);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first shown view under root whose text is text, or null. */
    public static TextView withText(View root, String text) {
        return first(root, TextView.class, view -> text.contentEquals(view.getText()));
    }

    /** Waits until the activity's window shows the text, laid out as the screen would; returns its view. */
    public static TextView awaitText(Activity activity, String text) {
        try {
            waitUntil(() -> {
                layout(activity);
                return withText(activity.getWindow().getDecorView(), text) != null;
            }, 10000);
        } catch (AssertionError e) {
            throw new AssertionError("\"" + text + "\" not shown; shown: " + texts(activity.getWindow().getDecorView()));
        }
        return withText(activity.getWindow().getDecorView(), text);
    }

    /** The texts of the shown text views under a view, depth first. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) return out;
        if (root instanceof TextView) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) out.addAll(texts(group.getChildAt(i)));
        }
        return out;
    }

    /** Lays the window out as a phone screen would, so lists bind their rows. */
    public static void layout(Activity activity) {
        layout(activity.getWindow().getDecorView());
    }

    /** Lays a window's root view out at 1080x1920. */
    public static void layout(View decor) {
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    /**
     * Taps a view as a user would: after a pause, on its window laid out as a 1080x1920 phone (a scroll view
     * scrolled to it, as a user scrolls); fails where the view isn't shown, has no size, lies outside the window,
     * is disabled, or shows neither a text (or hint) nor an image, in itself or its children.
     */
    public static void tap(View view) {
        userPause();
        View root = view.getRootView();
        layout(root);
        if (!view.isShown()) throw new AssertionError(name(view) + " is not shown");
        Rect shown = new Rect();
        if (!view.getGlobalVisibleRect(shown) || !new Rect(0, 0, 1080, 1920).contains(shown.centerX(), shown.centerY())) {
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            layout(root);
        }
        assertOnScreen(view, name(view));
        if (!view.isEnabled() || !view.isClickable()) throw new AssertionError(name(view) + " is disabled");
        if (!showsSomething(view)) throw new AssertionError(name(view) + " shows neither a text nor an image");
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps row {@code position} of a list (a menu entry) as a user would: the row must show, with a size, in its
     * window laid out at 1080x1920; the list handles the tap.
     */
    public static void tapRow(android.widget.AdapterView<?> list, int position) {
        userPause();
        layout(list.getRootView());
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        String what = "row " + position + " of " + name(list);
        if (row == null || !row.isShown()) throw new AssertionError(what + " is not shown");
        assertOnScreen(row, what);
        if (!showsSomething(row)) throw new AssertionError(what + " shows neither a text nor an image");
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fails where a shown view has no size or its middle lies outside the 1080x1920 window. */
    private static void assertOnScreen(View view, String what) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError(what + " has no size: " + view.getWidth() + "x" + view.getHeight());
        }
        Rect shown = new Rect();
        if (!view.getGlobalVisibleRect(shown) || !new Rect(0, 0, 1080, 1920).contains(shown.centerX(), shown.centerY())) {
            throw new AssertionError(what + " lies outside the window: " + shown);
        }
    }

    /** Whether a shown view, or a shown child of it, shows a text, a hint or an image a user can find. */
    private static boolean showsSomething(View view) {
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) return false;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().toString().trim().length() > 0) return true;
            if (text.getHint() != null && text.getHint().toString().trim().length() > 0) return true;
            for (android.graphics.drawable.Drawable d : text.getCompoundDrawables()) if (isImage(d)) return true;
            if (view instanceof android.widget.CompoundButton
                    && isImage(((android.widget.CompoundButton) view).getButtonDrawable())) return true;
        }
        if (view instanceof android.widget.ImageView && isImage(((android.widget.ImageView) view).getDrawable())) return true;
        if (view.getBackground() != null && isPicture(view.getBackground().getCurrent())) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (showsSomething(group.getChildAt(i))) return true;
        }
        return false;
    }

    /** A picture (a bitmap or a vector icon), as opposed to a plain box of colour behind a control. */
    private static boolean isPicture(android.graphics.drawable.Drawable drawable) {
        return drawable instanceof android.graphics.drawable.BitmapDrawable
                || (drawable != null && drawable.getClass().getSimpleName().contains("Vector"));
    }

    /** An image that draws something: not missing, nor a fully transparent colour. */
    private static boolean isImage(android.graphics.drawable.Drawable drawable) {
        if (drawable == null) return false;
        if (drawable instanceof android.graphics.drawable.ColorDrawable) {
            return ((android.graphics.drawable.ColorDrawable) drawable).getAlpha() > 0;
        }
        return true;
    }

    /** Frames drawn while a view slides (a drawer, a pager's page): Robolectric draws none by itself. */
    public static void frames(View view) {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.computeScroll();
        }
    }

    private static String name(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException noResourceId) {
            return view.getClass().getSimpleName();
        }
    }

    /**
     * The survey screens' double-tap guard keeps the last tap time in a singleton, while each test's
     * clock starts again: a time from an earlier test would swallow this test's taps.
     */
    public static void resetClickWindow() {
        try {
            java.lang.reflect.Field f = com.torraro.retail.utils.SurveyQuestionSingleton.class.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            f.setLong(com.torraro.retail.utils.SurveyQuestionSingleton.getInstance(), Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The first shown list under root whose adapter is of the given type, or null. */
    public static RecyclerView list(View root, Class<?> adapterType) {
        return first(root, RecyclerView.class, list -> adapterType.isInstance(list.getAdapter()));
    }

    /** Waits for the main screen's task list, then taps the card of task {@code surveyId} (the card's tag). */
    public static void tapTask(Activity main, String surveyId) {
        RecyclerView[] tasks = new RecyclerView[1];
        waitUntil(() -> (tasks[0] = list(main.getWindow().getDecorView(), RVAdapterTaskList.class)) != null
                && tasks[0].getAdapter().getItemCount() > 0, 10000);
        for (int i = 0; i < tasks[0].getAdapter().getItemCount(); i++) {
            tasks[0].scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            RecyclerView.ViewHolder holder = tasks[0].findViewHolderForAdapterPosition(i);
            if (holder != null && surveyId.equals(holder.itemView.getTag())) {
                tap(holder.itemView.findViewById(R.id.rl_click));
                return;
            }
        }
        throw new AssertionError("no task card " + surveyId);
    }

    /** The waits' timeouts are a desk machine's; a loaded CI machine runs the suite several times slower. */
    private static final int SLOWER_MACHINE = 4;

    /** Runs the main looper until the condition holds (replies arrive on background threads). */
    public static void waitUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis * SLOWER_MACHINE;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Like waitUntil, with the clock moving on, so that the screens' delayed steps run. */
    public static void waitAsTimePasses(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis * SLOWER_MACHINE;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next app screen the activity started (system intents such as permission requests are passed over). */
    public static Intent awaitStarted(Activity from, long timeoutMillis) {
        Intent[] next = new Intent[1];
        waitUntil(() -> {
            Intent intent;
            while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null) {
                    next[0] = intent;
                    return true;
                }
            }
            return false;
        }, timeoutMillis);
        return next[0];
    }

    /** Starts the activity an intent names, as Android would. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        assertNotNull(intent.getComponent());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The time a user takes between two taps (the app ignores taps less than a second apart). */
    public static void userPause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Logs in from the launcher as a user would and returns the screen the app opens after it. */
    public static Activity logIn(String email, String password) throws ClassNotFoundException {
        Activity login = LauncherTest.startLauncher();
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        tap(login.findViewById(R.id.btn_login));
        return start(awaitStarted(login, 10000));
    }
}

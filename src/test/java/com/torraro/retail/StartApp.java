package com.torraro.retail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torraro.stub.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (not a test: surefire's name patterns skip it): starts the stand-in server
 * and the manifest's launcher under Robolectric, saves its screen as target/start.png and prints its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = AppHost.startServer();
        System.out.println("Stand-in server at " + server.baseUrl());
        Activity activity = LauncherTest.startLauncher();
        AppHost.waitUntil(() -> !server.requests("/api/App/AppSetting").isEmpty(), 5000);
        View root = activity.getWindow().getDecorView();
        File png = savePng(root, "target/start.png");
        System.out.println("Started " + activity.getClass().getName() + "; screen saved as " + png.getAbsolutePath());
        printTexts(root);
        server.stop();
    }

    /** Lays a window out at 1080x1920 and saves it as a PNG (a test class that calls it runs with native graphics). */
    public static File savePng(View root, String path) throws java.io.IOException {
        AppHost.layout(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(path);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText();
            if (text.length() == 0 && view instanceof EditText && tv.getHint() != null) text = "[" + tv.getHint() + "]";
            if (text.length() > 0) System.out.println("  " + view.getClass().getSimpleName() + ": " + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}

package com.solvalin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (README): runs the app from LauncherActivity against the stand-in API server, starts
 * each activity that the app asks for, then prints the texts of the screen it lands on and saves
 * a screenshot as target/start-screen.png. Not a test: surefire's default patterns skip it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next;
        long quietUntil = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < quietUntil) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                activity = TestSupport.startActivity(next);
                quietUntil = System.currentTimeMillis() + 5000;
            }
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        TestSupport.shownTexts(root, texts);
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        for (String text : texts) {
            System.out.println("  " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }
}

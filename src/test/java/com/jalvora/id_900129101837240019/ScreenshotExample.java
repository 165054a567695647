package com.jalvora.id_900129101837240019;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Example (not part of the test run): opens the app from its launcher on the stand-in server, as a
 * user would, and saves its first screen to target/screenshot.png. The navigation mode comes from
 * the property "navigation" (slideright, gridmenu, swipetabs).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenshotExample extends AppTest {

    @Test
    public void firstScreen() throws IOException {
        Activity activity = startApp(System.getProperty("navigation"));
        settle(2000);
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

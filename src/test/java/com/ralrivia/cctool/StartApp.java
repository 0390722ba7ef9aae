/*
 * Launches InitActivity and idles the main looper. It then prints the text of each visible
 * TextView, depth first, or the bracketed hint when the text is empty. Finally it lays the window
 * out at 1080 by 1920 pixels and tries to draw it into a PNG under target. The drawing step is
 * wrapped, so a machine without native graphics prints the error and the test still passes.
 * Nothing is asserted; the output is meant to be read.
 */
package com.ralrivia.cctool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrivia.cctool.activity.InitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the launcher does, with Robolectric standing in for the device: prints the
 * text on the screen and writes target/screen.png where the machine can draw.
 * Run with: mvn -B -ntp -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        InitActivity activity = Robolectric.buildActivity(InitActivity.class).setup().get();
        // Idling runs the work posted to the main looper during setup, so the printed text is what
        // shows after it.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("---- screen text ----");
        printText(root);
        // Exact measure specs force a full 1080 by 1920 layout, whatever size the window had.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        try {
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("---- picture: " + png.getAbsolutePath());
        } catch (Throwable e) {
            System.out.println("---- no picture: this machine cannot draw (" + e + ")");
        }
    }

    private static void printText(View view) {
        // A view that is not visible skips its whole subtree, even children that are marked
        // visible themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Text wins over the hint; an empty TextView with a null hint prints nothing.
            if (text.length() > 0) {
                System.out.println(text);
            } else if (hint != null) {
                System.out.println("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printText(group.getChildAt(i));
            }
        }
    }
}

/*
 * Reads an activity's screen the way a test needs it. It first lets the Robolectric main looper
 * run what is queued, then walks the view tree depth-first and collects the trimmed, non-empty
 * text of each visible TextView. show also lays out the window's decor view at a fixed size, draws
 * it into a bitmap and saves that as a PNG.
 */
package com.alvalix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** What a person sees of an activity: its visible texts, and a screenshot PNG. */
public final class Screen {
    private Screen() {
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The visible texts of a view and its children (a dialog's: its window's decor view). */
    public static List<String> texts(View root) {
        // Idling first runs pending main-thread work, so text set by posted callbacks is in place
        // before the walk.
        ShadowLooper.idleMainLooper();
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Both INVISIBLE and GONE stop here, and the whole subtree is skipped with them. Button
        // and EditText count as TextView, and an EditText's hint is not read.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Prints the visible texts and writes target/screenshots/NAME.png; returns the texts. */
    public static List<String> show(Activity activity, String name) throws Exception {
        List<String> texts = texts(activity);
        System.out.println("== " + name + ": " + activity.getClass().getName());
        for (String t : texts) {
            System.out.println("   " + t);
        }
        View root = activity.getWindow().getDecorView();
        int w = 1080;
        int h = 1920;
        // Measures and lays out at exactly 1080x1920 pixels, whatever size the window had, so
        // every screenshot has that size.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // When the connect.screenshots system property is set, it replaces the default folder.
        File dir = new File(System.getProperty("connect.screenshots", "target/screenshots"));
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("   screenshot: " + file.getAbsolutePath());
        return texts;
    }
}

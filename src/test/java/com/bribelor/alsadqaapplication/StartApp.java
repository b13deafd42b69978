/*
 * Runs the app from its manifest launcher instead of a named activity, so the screen shown is
 * whatever the launcher is. Rows are printed only once the list has items and no progress
 * indicator shows. The whole window is then laid out at a fixed 720x1280 and drawn into a bitmap,
 * and native graphics mode lets that drawing produce real pixels.
 */
package com.bribelor.alsadqaapplication;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README): the phone's part is played by AppTest; this launches the manifest's launcher
 * activity, waits for the organizations list, prints the screen and writes it to target/start.png.
 * Kept out of the default test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        // This is null, and the next line fails, if the manifest declares no launcher activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        RecyclerView list = activity.findViewById(R.id.org_list_view);
        // Waiting on all three conditions keeps the printout from catching an empty or
        // still-loading list.
        waitFor("the organizations list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && !progressShowing());

        System.out.println("== " + toolbar(activity) + " ==");
        java.util.List<String> titles = column(list, R.id.org_title);
        java.util.List<String> addresses = column(list, R.id.org_location);
        java.util.List<String> distances = column(list, R.id.distance);
        // Row i pairs the i-th title, address and distance with the claim badge of the i-th child
        // view.
        for (int i = 0; i < titles.size(); i++) {
            boolean claim = list.getChildAt(i).findViewById(R.id.claim).getVisibility() == View.VISIBLE;
            System.out.println(titles.get(i) + " | " + addresses.get(i) + " | " + distances.get(i) + (claim ? " | claim" : ""));
        }

        View screen = activity.getWindow().getDecorView();
        // Exact measure specs fix the size, so the image does not depend on the default display.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory. The quality value has no effect for PNG,
        // which is lossless.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/start.png");
    }
}

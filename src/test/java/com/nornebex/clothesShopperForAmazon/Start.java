/*
 * Builds the activity once, renders its whole window into a bitmap saved as a PNG, and prints the
 * history row count and the date text of each laid-out row, so the screen can be seen without a
 * device.
 */
package com.nornebex.clothesShopperForAmazon;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric as Android would, writes target/screen.png and prints the rows
 * the list shows. Not part of the test run: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        AmazonBarcodeScanner activity = Robolectric.buildActivity(AmazonBarcodeScanner.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        // The decor view already has its size from setup(); native graphics mode makes draw()
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
        ListView list = activity.findViewById(R.id.listHistory);
        System.out.println("Rows: " + list.getCount());
        // Only laid-out children are printed, so fewer dates than the Rows count can appear.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView datetime = list.getChildAt(i).findViewById(R.id.datetime);
            System.out.println(datetime.getText());
        }
    }
}

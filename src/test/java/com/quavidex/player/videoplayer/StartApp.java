/*
 * Runs the app once under Robolectric and reports its first screen as text lines and a PNG. The
 * media store must be registered and filled before the activity is built, so the activity's first
 * query already sees the videos. Views are read only after Host has run the setup service and
 * settled.
 */
package com.quavidex.player.videoplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import devicehost.MediaStoreProvider;

/**
 * The start: mvn test -Dtest=StartApp -Dvideos.dir=DIR. Puts the videos under DIR in the
 * media-store stand-in, starts MainActivity, runs the SetupService it started, prints the first
 * screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Without -Dvideos.dir it reads a folder named videos in the working directory; a missing
        // folder counts 0.
        File dir = new File(System.getProperty("videos.dir", "videos"));
        int found = MediaStoreProvider.register().scan(dir);
        System.out.println("videos found under " + dir.getAbsolutePath() + ": " + found);

        // setup() runs create through resume and makes the activity visible, so its views are laid
        // out before they are read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.runSetupService();
        Host.settle();

        System.out.println("toolbar: " + ((Toolbar) activity.findViewById(R.id.toolbar_actionbar)).getTitle());
        ListView drawer = (ListView) activity.getFragmentManager().findFragmentById(R.id.fragment_drawer).getView();
        for (int i = 0; i < drawer.getCount(); i++) {
            System.out.println("drawer: " + drawer.getItemAtPosition(i));
        }
        AbsListView list = (AbsListView) activity.findViewById(R.id.grid);
        // Only rows that currently have views are counted, so rows off screen are not printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("row: " + text(row, R.id.title) + " | " + text(row, R.id.time) + " | " + text(row, R.id.titlePublishedAt));
        }

        View screen = activity.getWindow().getDecorView();
        // A zero width or height here makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen: " + png.getAbsolutePath());
    }

    /**
     * Gives an empty string when the row lacks a view with that id, so a row layout without that
     * field still prints.
     */
    private static CharSequence text(View row, int id) {
        TextView view = (TextView) row.findViewById(id);
        return view == null ? "" : view.getText();
    }
}

/*
 * Checks MainActivity's outer screen over three seeded files: the opening tab and title, the
 * drawer switching among five tab fragments or launching settings, and the toolbar button and back
 * key opening and closing the drawer. Each test starts from Host.startWithFiles, so the media
 * provider holds two videos and a text file and the first load has settled. The drawer is read as
 * a ListView through the framework fragment manager, while the tabs are read from the support
 * fragment manager's container.
 */
package com.quavidex.player.videoplayer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.quavidex.player.videoplayer.app.SettingsActivity;
import com.quavidex.player.videoplayer.fragment.MainCategories;
import com.quavidex.player.videoplayer.fragment.MainFavorite;
import com.quavidex.player.videoplayer.fragment.MainLastView;
import com.quavidex.player.videoplayer.fragment.MainSearch;
import com.quavidex.player.videoplayer.fragment.MainVideos;
import com.quavidex.player.videoplayer.service.SetupService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // Two of the three files are videos; the count of 2 in the first test depends on notes.txt
        // being left out.
        activity = Host.startWithFiles(folder.getRoot(), "Holiday/beach.mp4", "Clips/cat.mp4", "Clips/notes.txt");
    }

    private Toolbar toolbar() {
        return (Toolbar) activity.findViewById(R.id.toolbar_actionbar);
    }

    @Test
    public void opensOnAllVideoWithTheDeviceVideosAndStartsSetup() {
        assertEquals("All Video", toolbar().getTitle());
        AbsListView list = (AbsListView) activity.findViewById(R.id.grid);
        // Only beach and cat become rows, so the text file is not listed.
        assertEquals(2, list.getAdapter().getCount());
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer)).isDrawerVisible(activity.findViewById(R.id.fragment_drawer)));
        // Starting the activity alone is enough to start SetupService.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SetupService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void drawerItemsSwapTabAndTitleOrOpenSettings() {
        ListView drawer = (ListView) activity.getFragmentManager().findFragmentById(R.id.fragment_drawer).getView();
        Class<?>[] tabs = {MainVideos.class, MainCategories.class, MainLastView.class, MainFavorite.class, MainSearch.class};
        // Walks from position 4 down to 0, so each click swaps away from a different tab and the
        // loop ends back on All videos; the toolbar title must equal the drawer item's text.
        for (int position = 4; position >= 0; position--) {
            drawer.performItemClick(drawer.getChildAt(position), position, position);
            // The fragment swap runs through the main looper, so the looper is drained before the
            // container is read.
            shadowOf(activity.getMainLooper()).idle();
            assertEquals(drawer.getItemAtPosition(position), toolbar().getTitle());
            assertEquals(tabs[position], activity.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
        }
        // Last Watched's loader went with its view.
        int lastViewLoader = ReflectionHelpers.getStaticField(MainLastView.class, "lastViewHash");
        // The Last Watched loader's id is lastViewHash minus one, and that id must no longer be
        // registered with the activity's loader manager once the tab is replaced.
        assertNull(activity.getLoaderManager().getLoader(lastViewLoader - 1));
        // Position 5 starts SettingsActivity instead of swapping tabs, so the title stays All
        // Video from the last swap.
        drawer.performItemClick(drawer.getChildAt(5), 5, 5);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("All Video", toolbar().getTitle());
    }

    /** Draws frames as the device would, so the drawer's slide runs. */
    private void animate() {
        // One hundred passes of 16 ms give about 1.6 seconds of frames; each pass draws the whole
        // decor view into the bitmap.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 100; i++) {
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    @Test
    public void toolbarButtonOpensAndClosesTheDrawer() {
        NavigationDrawerFragment drawer = (NavigationDrawerFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_drawer);
        // Child 1 of the toolbar is used as the drawer toggle, so the test depends on that child
        // order.
        View button = toolbar().getChildAt(1);
        button.performClick();
        animate();
        assertTrue(drawer.isDrawerOpen());
        button.performClick();
        animate();
        assertFalse(drawer.isDrawerOpen());
        // Opening the drawer a third time and then pressing back must close it without finishing
        // the activity.
        button.performClick();
        animate();
        activity.onBackPressed();
        animate();
        assertFalse(drawer.isDrawerOpen());
        assertFalse(activity.isFinishing());
    }
}

/*
 * Drives MainActivity under Robolectric against a media store filled with test videos and checks
 * what the browse screens show. The tests cover the sort spinner's three orders, the folder
 * filter, the list or grid layout setting, and the covers written by SetupService. Each test reads
 * the visible rows as title plus time text, so a change to row layout ids or time formatting shows
 * up here. A spinner choice is expected to survive moving back to the same drawer screen.
 */
package com.quavidex.player.videoplayer;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavidex.player.videoplayer.app.MyApp;
import com.quavidex.player.videoplayer.fragment.MediaByCategory;
import com.quavidex.player.videoplayer.fragment.VideosBySort;
import com.quavidex.player.videoplayer.media.CoverCache;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import devicehost.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private MainActivity activity;

    /**
     * BaseActivity.listType is static and stays set between tests, so each test ends by putting it
     * back to the list layout.
     */
    @After
    public void listLayout() {
        BaseActivity.listType = 0;
    }

    /** banana 5 s, 1970-01-02; Apple 9 s, 1970-01-01; cherry 7 s, 1970-01-04: Apple and banana in Clips. */
    private void startWithVideos() throws Exception {
        MediaStoreProvider store = MediaStoreProvider.register();
        // Each row holds the title, the duration in ms, DATE_ADDED in seconds and the folder; the
        // path is built from folder and title.
        Object[][] videos = {{"banana", 5000, 86400, "Clips"}, {"Apple", 9000, 0, "Clips"}, {"cherry", 7000, 259200, "Holiday"}};
        for (Object[] video : videos) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.TITLE, (String) video[0]);
            values.put(MediaStore.Video.Media.DATA, "/sdcard/" + video[3] + "/" + video[0] + ".mp4");
            values.put(MediaStore.Video.Media.DURATION, (Integer) video[1]);
            values.put(MediaStore.Video.Media.DATE_ADDED, (Integer) video[2]);
            values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, (String) video[3]);
            store.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Rows are read only after Host.settle, since the grid's cursor arrives from a loader.
        Host.settle();
    }

    private Fragment mainLayoutFragment() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainLayout);
    }

    /**
     * Only attached child views count, so this sees just the rows laid out on screen; all three
     * test videos appear.
     */
    private List<String> rows() {
        AbsListView list = (AbsListView) activity.findViewById(R.id.grid);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.title);
            TextView time = (TextView) list.getChildAt(i).findViewById(R.id.time);
            rows.add(title.getText() + " " + time.getText());
        }
        return rows;
    }

    private void select(Spinner spinner, int position) throws Exception {
        spinner.setSelection(position);
        Host.settle();
    }

    @Test
    public void allVideoSortsByTheChosenEntryAndRestoresIt() throws Exception {
        startWithVideos();
        Spinner spinner = (Spinner) activity.findViewById(R.id.spinner);
        assertEquals(Arrays.asList("Date", "Name", "Duration"), Arrays.asList(activity.getResources().getStringArray(R.array.entries_sort)));
        assertTrue(mainLayoutFragment() instanceof VideosBySort);
        // Index 0 is newest first by DATE_ADDED: cherry at 259200 s, banana at 86400, Apple at 0.
        // The time text for 7000 ms reads 00:07.
        assertEquals(Arrays.asList("cherry 00:07", "banana 00:05", "Apple 00:09"), rows());
        TextView date = (TextView) ((AbsListView) activity.findViewById(R.id.grid)).getChildAt(0).findViewById(R.id.titlePublishedAt);
        assertEquals("Date: 1970-01-04", date.getText());
        select(spinner, 1);
        // Index 1 sorts titles from A to Z.
        assertEquals(Arrays.asList("Apple 00:09", "banana 00:05", "cherry 00:07"), rows());
        select(spinner, 2);
        // Index 2 puts the longest first: 9000, 7000, then 5000 ms.
        assertEquals(Arrays.asList("Apple 00:09", "cherry 00:07", "banana 00:05"), rows());

        // Choosing the same drawer screen again must bring back index 2 in the spinner, along with
        // the duration order.
        activity.onNavigationItemSelected(0);
        Host.settle();
        assertEquals(2, ((Spinner) activity.findViewById(R.id.spinner)).getSelectedItemPosition());
        assertEquals(Arrays.asList("Apple 00:09", "cherry 00:07", "banana 00:05"), rows());
    }

    @Test
    public void folderListsOnlyThatFoldersVideosAndRestoresTheChoice() throws Exception {
        startWithVideos();
        activity.onNavigationItemSelected(1);
        Host.settle();
        Spinner spinner = (Spinner) activity.findViewById(R.id.spinner);
        List<String> folders = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            folders.add((String) spinner.getItemAtPosition(i));
        }
        assertEquals("All", folders.get(0));
        // The spinner holds All plus the two folder names; only membership of the folders is
        // checked, not their order.
        assertEquals(3, folders.size());
        assertTrue(folders.containsAll(Arrays.asList("Clips", "Holiday")));
        assertTrue(mainLayoutFragment() instanceof MediaByCategory);
        // All, the first entry, shows all three videos.
        assertEquals(3, rows().size());

        // Clips holds Apple and banana, so picking it leaves two rows; their order is not checked.
        select(spinner, folders.indexOf("Clips"));
        assertEquals(2, rows().size());
        assertTrue(rows().containsAll(Arrays.asList("Apple 00:09", "banana 00:05")));

        activity.onNavigationItemSelected(1);
        Host.settle();
        // The folder choice is expected back after the same screen is chosen again.
        assertEquals("Clips", ((Spinner) activity.findViewById(R.id.spinner)).getSelectedItem());
        assertEquals(2, rows().size());
    }

    @Test
    public void layoutSettingPicksListOrGridOfTwoThreeOrFourColumns() throws Exception {
        startWithVideos();
        // listType 0 gives a ListView whose rows are horizontal LinearLayouts.
        assertTrue(activity.findViewById(R.id.grid) instanceof ListView);
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) ((AbsListView) activity.findViewById(R.id.grid)).getChildAt(0)).getOrientation());
        for (int setting = 1; setting <= 3; setting++) {
            BaseActivity.listType = setting;
            activity.onNavigationItemSelected(0);
            Host.settle();
            GridView grid = (GridView) activity.findViewById(R.id.grid);
            // Settings 1, 2 and 3 give grids of 2, 3 and 4 columns with vertical cells.
            assertEquals(setting + 1, grid.getNumColumns());
            assertEquals(LinearLayout.VERTICAL, ((LinearLayout) grid.getChildAt(0)).getOrientation());
        }
    }

    @Test
    public void setupServiceWritesMissingCoversAndRowsShowThem() throws Exception {
        File made = new File(folder.getRoot(), "Clips/made.mp4");
        File kept = new File(folder.getRoot(), "Clips/kept.mp4");
        made.getParentFile().mkdirs();
        // Both videos are empty files; only made.mp4 gets size, duration and a frame from
        // ShadowMediaMetadataRetriever, so only it can yield a thumbnail.
        new FileOutputStream(made).close();
        new FileOutputStream(kept).close();
        String path = made.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "90");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(path, 1000000L, Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888));
        MediaStoreProvider.register().scan(folder.getRoot());
        CoverCache covers = MyApp.getInstance().getImageLoader();
        File keptCover = covers.coverFile(CoverCache.coverFileName(kept.getAbsolutePath()));
        // kept gets an empty cover file before the service runs, so the service must skip it and
        // leave its length at 0.
        new FileOutputStream(keptCover).close();

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        Host.runSetupService();
        File madeCover = covers.coverFile(CoverCache.coverFileName(path));
        // made's cover is newly written with content.
        assertTrue(madeCover.length() > 0);
        assertEquals(0, keptCover.length());

        ImageView missing = new ImageView(activity);
        // A path with no cover gives the placeholder bitmap, kept as the reference for the next
        // checks.
        covers.loadCover("/sdcard/none.mp4", missing);
        Bitmap placeholder = ((BitmapDrawable) missing.getDrawable()).getBitmap();
        ImageView pending = new ImageView(activity);
        // Marking made's cover name in the covers map makes loadCover show the same placeholder,
        // even though the file now exists.
        covers.getCovers().put(CoverCache.coverFileName(path), Boolean.TRUE);
        covers.loadCover(path, pending);
        assertSame(placeholder, ((BitmapDrawable) pending.getDrawable()).getBitmap());
        // The map is cleared so the rows below load the real cover.
        covers.getCovers().clear();

        // The rows already on screen: the service's change reloads them, and Picasso delivers on a timer.
        Host.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Host.settle();
        AbsListView list = (AbsListView) activity.findViewById(R.id.grid);
        // There are two rows, one per scanned file; only made's row is checked, since kept's cover
        // is an empty file.
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.title);
            ImageView cover = (ImageView) list.getChildAt(i).findViewById(R.id.thumbnail);
            if ("made".contentEquals(title.getText())) {
                assertNotSame(placeholder, ((BitmapDrawable) cover.getDrawable()).getBitmap());
            }
        }
    }
}

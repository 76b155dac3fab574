/*
 * Checks what tapping a row does in the All Video, Folder, search and Last Watched tabs. A tap
 * either starts VideoPlayerActivity with a list and a position, or hands the file to another app
 * when the built-in player is off, with a toast for files that cannot be opened. start() seeds 1
 * KB files, scans them into the media provider, starts MainActivity and returns the provider so a
 * test can insert rows by hand. Recorded plays are read back from the app's lastViewUri, whose
 * track_id values show which taps were stored.
 */
package com.quavidex.player.videoplayer;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Video.Media;
import android.widget.AbsListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavidex.player.videoplayer.db.MyProvider;
import com.quavidex.player.videoplayer.model.Track;
import com.quavidex.player.videoplayer.player_video.VideoPlayerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import devicehost.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Tapping rows in All Video, Folder, search and Last Watched; MediaHelper.openFile. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MainActivity activity;

    private MediaStoreProvider start(String... paths) throws Exception {
        for (String p : paths) {
            File f = new File(tmp.getRoot(), p);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), new byte[1024]);
        }
        MediaStoreProvider store = MediaStoreProvider.register();
        store.scan(tmp.getRoot());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        return store;
    }

    private AbsListView grid() {
        return (AbsListView) activity.findViewById(R.id.grid);
    }

    /**
     * Clicks the attached child at position with its adapter id, settles, and returns the next
     * recorded started activity, or null when the tap started nothing.
     */
    private Intent tap(int position) throws Exception {
        grid().performItemClick(grid().getChildAt(position), position, grid().getItemIdAtPosition(position));
        Host.settle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private void show(int drawerItem) throws Exception {
        activity.onNavigationItemSelected(drawerItem);
        Host.settle();
    }

    /**
     * Returns the track_id values in the provider's default order.
     */
    private List<String> lastViewIds() {
        List<String> ids = new ArrayList<>();
        Cursor c = activity.getContentResolver().query(MyProvider.lastViewUri, null, null, null, null);
        while (c.moveToNext()) ids.add(c.getString(c.getColumnIndex("track_id")));
        c.close();
        return ids;
    }

    @Test
    public void tapInAllVideoOrFolderOpensPlayerWithWholeListAndRecordsIt() throws Exception {
        start("a/one.mp4", "b/two.mp4");
        Intent player = tap(1);
        ArrayList<Track> tracks = player.getParcelableArrayListExtra("EXTRA_VIDEOS");
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(2, tracks.size());
        // The player gets the whole list plus the tapped index, and only the tapped track is
        // recorded.
        assertEquals(1, player.getIntExtra("EXTRA_POSITION", -1));
        assertEquals(Arrays.asList(tracks.get(1).getId()), lastViewIds());
        VideoPlayerActivity shown = Robolectric.buildActivity(VideoPlayerActivity.class, player).setup().get();
        // Building the player from that intent shows the tapped track's title.
        assertEquals(tracks.get(1).getTitle(), ((TextView) shown.findViewById(R.id.tv_title)).getText().toString());

        show(1);
        Spinner folders = (Spinner) activity.findViewById(R.id.spinner);
        // Selects folder b by its spinner label, so the tap then sends only that folder's video.
        for (int i = 0; i < folders.getCount(); i++) if ("b".equals(folders.getItemAtPosition(i))) folders.setSelection(i);
        Host.settle();
        tracks = tap(0).getParcelableArrayListExtra("EXTRA_VIDEOS");
        assertEquals(1, tracks.size());
        assertEquals("two", tracks.get(0).getTitle());
    }

    @Test
    public void withPlayerOffTapInSearchOpensFileInAnotherApp() throws Exception {
        start("a/one.mp4", "b/two.mp4");
        // With this static flag off, a tap opens the file through an ACTION_VIEW intent rather
        // than the player.
        BaseActivity.useBuiltInPlayer = false;
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(tmp.getRoot(), "b/two.mp4")), "video/mp4");
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = viewer.activityInfo.name = "other.Viewer";
        // Registers a resolver for exactly this data and type, so an app exists for two.mp4.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, viewer);
        show(4);
        ((TextView) activity.findViewById(R.id.autocomplete)).setText("two");
        activity.findViewById(R.id.searchButton).performClick();
        Host.settle();
        // Searching for "two" leaves one row.
        assertEquals(1, grid().getCount());
        Intent opened = tap(0);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(view.getData(), opened.getData());
        assertEquals("video/mp4", opened.getType());
        // Opening the file in another app still records the play.
        assertEquals(1, lastViewIds().size());
    }

    @Test
    public void openFileRefusesEmptyMissingUnreadableAndNoApp() throws Exception {
        MediaStoreProvider store = start("a/real.mp4");
        BaseActivity.useBuiltInPlayer = false;
        // Running as root, setReadable(false) changes nothing; this kernel file is write-only even for root.
        String[] paths = {"", tmp.getRoot() + "/gone.mp4", "/proc/sys/vm/drop_caches"};
        // The empty path and the missing file both give File not found, and the kernel file gives
        // Cannot open. real.mp4 exists, but no app is registered for it.
        for (int i = 0; i < paths.length; i++) {
            ContentValues v = new ContentValues();
            v.put(Media.TITLE, "row" + i);
            v.put(Media.DATA, paths[i]);
            // Descending DATE_ADDED values, matching the toast order below, keep row0, row1 and
            // row2 ahead of the scanned real.mp4, which is tapped last.
            v.put(Media.DATE_ADDED, 4000000000L - i);
            store.insert(Media.EXTERNAL_CONTENT_URI, v);
        }
        show(0);
        String[] toasts = {"File not found", "File not found", "Cannot open this file", "No app can open this file"};
        for (int i = 0; i < 4; i++) {
            // Each refused tap starts no activity.
            assertNull(tap(i));
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void lastWatchedListsRecordedVideosAndPlaysThemWithoutRecordingAgain() throws Exception {
        start("a/one.mp4", "b/two.mp4");
        show(2);
        // Nothing is recorded before the first tap.
        assertEquals(0, grid().getCount());
        show(0);
        tap(0);
        show(2);
        assertEquals(1, grid().getCount());
        Intent player = tap(0);
        ArrayList<Track> tracks = player.getParcelableArrayListExtra("EXTRA_VIDEOS");
        // Playing from Last Watched still leaves a single record, so that tap does not store the
        // track again.
        assertEquals(Arrays.asList(tracks.get(0).getId()), lastViewIds());
    }
}

/*
 * Exercises the per-video menu activity started from a row's menu button, along with the
 * MakePlaylistActivity and CategoryActivity it leads to, against two 1 KB videos in separate
 * folders. Tests open the menu through menu(), act through pick() and the latest AlertDialog, then
 * check toasts and the rows held by the media and app providers through rows(). Activities started
 * for a result are only recorded, so their results are handed back by hand with receiveResult. The
 * playlist helpers assume the favorites spinner lists all favorites first, then the playlists in
 * the order they were added.
 */
package com.quavidex.player.videoplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavidex.player.videoplayer.db.MyProvider;
import com.quavidex.player.videoplayer.db.TrackDao;
import com.quavidex.player.videoplayer.model.Track;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import devicehost.MediaStoreProvider;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video menu opened from device and favorite rows, MakePlaylistActivity and CategoryActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MainActivity main;
    /**
     * Kept for holiday.mp4, so tests can compare the player's path with it and check that the file
     * is gone after Delete.
     */
    private File video;

    @Before
    public void start() throws Exception {
        // clips/holiday.mp4 and other/party.mp4 sit in different folders, so Open folder later
        // shows just one video.
        video = video("clips/holiday.mp4");
        video("other/party.mp4");
        MediaStoreProvider.register().scan(tmp.getRoot());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
    }

    private File video(String name) throws Exception {
        File file = new File(tmp.getRoot(), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[1024]);
        return file;
    }

    /** Clicks the menu button of the shown row titled title and builds the menu it starts. */
    private MenuActivitymain menu(String title) throws Exception {
        AbsListView grid = (AbsListView) main.findViewById(R.id.grid);
        // Waits for the first load to lay out rows, because only attached children are searched
        // below.
        Host.idleUntil(() -> grid.getChildCount() > 0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            if (title.contentEquals(((TextView) row.findViewById(R.id.title)).getText())) {
                // Every row with a matching title is clicked. With unique titles that is one
                // click; if none matches, nothing is started and the lookup below finds no intent.
                row.findViewById(R.id.menuButton).performClick();
            }
        }
        // The menu activity is built from the intent MainActivity recorded, so it receives the
        // same extras a device would deliver.
        return Robolectric.buildActivity(MenuActivitymain.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static List<Object> labels(MenuActivitymain menu) {
        ListView list = (ListView) menu.findViewById(R.id.list);
        List<Object> labels = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            labels.add(list.getItemAtPosition(i));
        }
        return labels;
    }

    private static void pick(MenuActivitymain menu, String label) {
        // indexOf gives -1 for a label that is not shown, so callers must pass a listed label; the
        // click passes a null view.
        int position = labels(menu).indexOf(label);
        ((ListView) menu.findViewById(R.id.list)).performItemClick(null, position, position);
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String items() {
        return Arrays.toString(shadowOf(dialog()).getItems());
    }

    /**
     * Idling after OK runs the work the dialog posted to the main thread. Unlike FavoriteTest's
     * helper, this does not advance the clock.
     */
    private static void ok() {
        dialog().getButton(BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private String rows(Uri uri, String column) {
        List<String> rows = new ArrayList<>();
        // Sorting by the queried column itself yields an alphabetical list such as [beach, party],
        // independent of insert order.
        Cursor cursor = main.getContentResolver().query(uri, new String[]{column}, null, null, column);
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(0));
        }
        cursor.close();
        return rows.toString();
    }

    /** Adds holiday from the All Video tab to the playlist at index in the playlist dialog. */
    private void addHoliday(int index) throws Exception {
        // Returns to All Video each time so the menu shows the device-row labels that include Add
        // to playlist. index counts existing playlists from 0, with New playlist… listed after
        // them.
        main.onNavigationItemSelected(0);
        Host.settle();
        pick(menu("holiday"), "Add to playlist");
        shadowOf(dialog()).clickOnItem(index);
    }

    /**
     * Position 0 shows every favorite; later positions are the playlists in the order they were
     * added.
     */
    private void favorites(int spinnerPosition) throws Exception {
        main.onNavigationItemSelected(3);
        Host.settle();
        ((Spinner) main.findViewById(R.id.spinnerPlaylist)).setSelection(spinnerPosition);
        Host.settle();
    }

    @Test
    public void deviceMenuPlays() throws Exception {
        MenuActivitymain menu = menu("holiday");
        assertEquals("holiday", menu.getTitle().toString());
        // Device rows offer five actions. Favorite rows get Move and Remove in place of Add, as
        // favoriteMenuMovesToPlaylist checks.
        assertEquals("[Play, Add to playlist, Rename, Delete, Open folder]", labels(menu).toString());
        pick(menu, "Play");
        Intent play = shadowOf(menu).getNextStartedActivity();
        assertEquals(video.getPath(), play.<Track>getParcelableArrayListExtra("EXTRA_VIDEOS").get(0).getPath());
        // Play starts the player with the scanned path and finishes the menu.
        assertTrue(menu.isFinishing());
    }

    @Test
    public void addToNewPlaylistMadeInMakePlaylist() throws Exception {
        MenuActivitymain menu = menu("holiday");
        pick(menu, "Add to playlist");
        // With no playlists, the dialog offers only New playlist…, and clicking it starts
        // MakePlaylistActivity for a result.
        assertEquals("[New playlist…]", items());
        shadowOf(dialog()).clickOnItem(0);
        Intent started = shadowOf(menu).getNextStartedActivity();
        MakePlaylistActivity make = Robolectric.buildActivity(MakePlaylistActivity.class, started).setup().get();
        assertEquals("Create a new playlist", ((TextView) make.findViewById(R.id.prompt)).getText().toString());
        ((EditText) make.findViewById(R.id.playlist)).setText("Trips");
        make.findViewById(R.id.create).performClick();
        assertTrue(make.isFinishing());
        // Handing MakePlaylist's result back to the menu adds both the playlist and holiday's
        // favorite, as the Done toast and the three queries confirm.
        shadowOf(menu).receiveResult(started, shadowOf(make).getResultCode(), shadowOf(make).getResultIntent());
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        assertEquals("[Trips]", rows(MyProvider.playlistUri, "playlist_name"));
        assertEquals("[Trips]", rows(MyProvider.favoriteUri, "playlist_name"));
        assertEquals("[holiday]", rows(MyProvider.favoriteUri, "track_name"));
    }

    @Test
    public void makePlaylistKeepsOpenOnEmptyNameAndCancels() {
        MakePlaylistActivity make = Robolectric.buildActivity(MakePlaylistActivity.class).setup().get();
        // Advancing a second lets anything the screen posts at start run before the empty name is
        // tried.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        make.findViewById(R.id.create).performClick();
        assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());
        assertFalse(make.isFinishing());
        make.findViewById(R.id.cancel).performClick();
        assertTrue(make.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(make).getResultCode());
    }

    @Test
    public void duplicatePlaylistNameIsRefused() throws Exception {
        TrackDao.addPlaylist(main, "Trips");
        MenuActivitymain menu = menu("holiday");
        pick(menu, "Add to playlist");
        // Trips already exists, so it is listed ahead of New playlist…. Item 1 is clicked, and the
        // result fakes MakePlaylist returning that same name.
        assertEquals("[Trips, New playlist…]", items());
        shadowOf(dialog()).clickOnItem(1);
        shadowOf(menu).receiveResult(shadowOf(menu).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_ALBUM_TITLE", "Trips"));
        // The duplicate name gets a Failed toast and no favorite row.
        assertEquals("Failed", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", rows(MyProvider.favoriteUri, "track_name"));
    }

    @Test
    public void renameRefusesEmptyNameThenRenames() throws Exception {
        MenuActivitymain menu = menu("holiday");
        pick(menu, "Rename");
        EditText edit = (EditText) dialog().findViewById(R.id.titleEdit);
        assertEquals("holiday", edit.getText().toString());
        edit.setText(" ");
        // A blank name is refused with a toast, so Rename is picked again to open a fresh dialog.
        ok();
        assertEquals("The name cannot be empty", ShadowToast.getTextOfLatestToast());
        pick(menu, "Rename");
        ((EditText) dialog().findViewById(R.id.titleEdit)).setText("beach");
        ok();
        assertTrue(menu.isFinishing());
        // The one toast is the earlier refusal: the successful rename adds none and finishes the
        // menu.
        assertEquals(1, ShadowToast.shownToastCount());
        // The new title is written to the media provider and sorts ahead of party.
        assertEquals("[beach, party]", rows(EXTERNAL_CONTENT_URI, "title"));
    }

    @Test
    public void deleteRemovesFileRowAndFavoriteOrFailsForMissingFile() throws Exception {
        TrackDao.addPlaylist(main, "Trips");
        // holiday is put into Trips before deletion, so the empty favorites query shows that
        // Delete removes its favorite too.
        addHoliday(0);
        pick(menu("holiday"), "Delete");
        ok();
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        assertFalse(video.exists());
        assertEquals("[party]", rows(EXTERNAL_CONTENT_URI, "title"));
        assertEquals("[]", rows(MyProvider.favoriteUri, "track_name"));

        // Deleting party's file directly leaves its provider row in place; Delete then fails and
        // the row stays.
        new File(tmp.getRoot(), "other/party.mp4").delete();
        Host.settle();
        pick(menu("party"), "Delete");
        ok();
        assertEquals("Failed", ShadowToast.getTextOfLatestToast());
        assertEquals("[party]", rows(EXTERNAL_CONTENT_URI, "title"));
    }

    @Test
    public void openFolderShowsItsVideosAndTitleImageCloses() throws Exception {
        MenuActivitymain menu = menu("holiday");
        pick(menu, "Open folder");
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        assertEquals("holiday", ((TextView) category.findViewById(R.id.title)).getText().toString());
        AbsListView grid = (AbsListView) category.findViewById(R.id.main).findViewById(R.id.grid);
        Host.idleUntil(() -> grid.getChildCount() > 0);
        // The folder screen holds only the one video from clips, and its title view reads holiday.
        assertEquals(1, grid.getCount());
        assertEquals("holiday", ((TextView) grid.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // Tapping the title image finishes CategoryActivity.
        category.findViewById(R.id.titleImage).performClick();
        assertTrue(category.isFinishing());
    }

    @Test
    public void favoriteMenuMovesToPlaylist() throws Exception {
        TrackDao.addPlaylist(main, "Trips");
        TrackDao.addPlaylist(main, "Best");
        addHoliday(0);
        // Position 0 lists all favorites, so holiday's row here opens the favorite menu.
        favorites(0);
        MenuActivitymain menu = menu("holiday");
        assertEquals("[Play, Move to playlist, Remove from playlist, Rename, Delete, Open folder]", labels(menu).toString());
        pick(menu, "Move to playlist");
        // Both playlists come before New playlist…; item 1 is Best, and moving holiday leaves it
        // only there.
        assertEquals("[Trips, Best, New playlist…]", items());
        shadowOf(dialog()).clickOnItem(1);
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        assertEquals("[Best]", rows(MyProvider.favoriteUri, "playlist_name"));
    }

    @Test
    public void removeFromShownPlaylistOnlyOrFromAll() throws Exception {
        TrackDao.addPlaylist(main, "Best");
        TrackDao.addPlaylist(main, "Trips");
        // The two adds put holiday into Best (index 0) and then Trips (index 1).
        addHoliday(0);
        addHoliday(1);
        // Position 2 is Trips, so removing there must leave only the Best entry.
        favorites(2);
        pick(menu("holiday"), "Remove from playlist");
        assertEquals("[Best]", rows(MyProvider.favoriteUri, "playlist_name"));

        // Re-adds holiday to Trips, then removes it from position 0, the all-favorites view, which
        // clears the entries in every playlist.
        addHoliday(1);
        favorites(0);
        pick(menu("holiday"), "Remove from playlist");
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", rows(MyProvider.favoriteUri, "playlist_name"));
    }
}

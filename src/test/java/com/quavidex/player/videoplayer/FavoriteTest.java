/*
 * Drives MainActivity's Favorite tab under Robolectric with two favorites in two playlists,
 * checking what the playlist spinner and grid show, that tapping a row starts the player, and that
 * the rename and delete dialogs change the lists. start() registers the media provider, starts
 * MainActivity, writes the data through TrackDao and only then switches to drawer item 3, so the
 * tab's first load already sees both playlists. Each test reads the screen through shown(), which
 * folds the spinner entries, the selected entry and the visible row titles into one string. Loads
 * and dialog work finish off the main thread, so every step waits through Host.settle or
 * Host.idleUntil.
 */
package com.quavidex.player.videoplayer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavidex.player.videoplayer.db.TrackDao;
import com.quavidex.player.videoplayer.model.Track;
import com.quavidex.player.videoplayer.player_video.VideoPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import devicehost.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Favorite tab (drawer position 3): playlists in the spinner, their favorites, rename and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {
    /**
     * Started fresh for every test in start(); every helper looks its views up on this activity.
     */
    private MainActivity main;

    @Before
    public void start() throws Exception {
        MediaStoreProvider.register();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each call adds its playlist before its favorite, so the spinner lists Trips then Best
        // after All videos, as the first assertion expects.
        favorite("1", "holiday", "Trips");
        favorite("2", "party", "Best");
        // Switches to the Favorite tab only after the data exists; settle then gives the tab's
        // background load time to reach the grid.
        main.onNavigationItemSelected(3);
        Host.settle();
    }

    /**
     * Stores a track with the given id and title, a stream path under /videos built from the
     * title, and bucket 9, adding the playlist first. For ("1", "holiday", "Trips") the path is
     * /videos/holiday.mp4, which the play test reads back from the player intent.
     */
    private void favorite(String id, String title, String playlist) {
        Track track = new Track();
        track.setId(id);
        track.setTitle(title);
        track.setStream("/videos/" + title + ".mp4");
        track.setBucketId("9");
        TrackDao.addPlaylist(main, playlist);
        TrackDao.addFavorite(main, track, playlist);
    }

    private Spinner spinner() {
        return (Spinner) main.findViewById(R.id.spinnerPlaylist);
    }

    /**
     * Builds a snapshot such as "[All videos, Trips, Best] Trips [holiday]": spinner entries, then
     * the selected entry, then the titles of grid rows currently attached as children, so rows not
     * yet laid out are left out.
     */
    private String shown() throws Exception {
        AbsListView grid = (AbsListView) main.findViewById(R.id.grid);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            rows.add(((TextView) grid.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner().getCount(); i++) {
            items.add((String) spinner().getItemAtPosition(i));
        }
        return items + " " + spinner().getSelectedItem() + " " + rows;
    }

    /**
     * The settle afterwards gives the tab time to load the chosen playlist's favorites before
     * callers read shown().
     */
    private void select(int position) throws Exception {
        spinner().setSelection(position);
        Host.settle();
    }

    /** Presses OK, then lets the background work, its broadcast and the delayed refresh run. */
    private void ok(AlertDialog dialog, Callable<Boolean> done) throws Exception {
        // Advancing the looper clock one second per pass releases delayed messages that a plain
        // idle() would leave queued. done is polled after each advance, and Host.idleUntil fails
        // after about ten seconds.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return done.call();
        });
    }

    /**
     * Opens the rename dialog and checks that it starts prefilled with Trips, so callers must have
     * selected Trips first; the returned dialog has not been confirmed yet.
     */
    private AlertDialog renameTo(String name) {
        main.findViewById(R.id.favoriteRename).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText edit = (EditText) dialog.findViewById(R.id.titleEdit);
        assertEquals("Trips", edit.getText().toString());
        edit.setText(name);
        return dialog;
    }

    @Test
    public void listsPlaylistsAndPlaysTappedFavorite() throws Exception {
        // With position 0 selected the grid shows every favorite and the rename button is hidden.
        // Choosing a real playlist filters the grid to that playlist and shows the delete button.
        assertEquals("[All videos, Trips, Best] All videos [holiday, party]", shown());
        assertEquals(View.GONE, main.findViewById(R.id.favoriteRename).getVisibility());
        select(1);
        assertEquals("[All videos, Trips, Best] Trips [holiday]", shown());
        assertEquals(View.VISIBLE, main.findViewById(R.id.favoriteDelete).getVisibility());

        AbsListView grid = (AbsListView) main.findViewById(R.id.grid);
        // Clicking row 0 under Trips must start VideoPlayerActivity with the favorite's stored
        // stream path as the first EXTRA_VIDEOS entry.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        Track track = play.<Track>getParcelableArrayListExtra("EXTRA_VIDEOS").get(0);
        assertEquals("/videos/holiday.mp4", track.getPath());
    }

    @Test
    public void renameRefusesUnchangedAndEmptyThenRenames() throws Exception {
        select(1);
        // done is true at once for the refusals because they only show a toast and leave the lists
        // unchanged.
        ok(renameTo("Trips"), () -> true);
        assertEquals("Nothing to update", ShadowToast.getTextOfLatestToast());
        ok(renameTo(" "), () -> true);
        assertEquals("The name cannot be empty", ShadowToast.getTextOfLatestToast());
        // Waits until the new name reaches the spinner; Trips stays selected at position 1 under
        // its new name, still holding holiday.
        ok(renameTo("Journeys"), () -> shown().contains("Journeys"));
        assertEquals("[All videos, Journeys, Best] Journeys [holiday]", shown());
    }

    @Test
    public void deleteKeepsOrAlsoDeletesItsFavorites() throws Exception {
        select(1);
        main.findViewById(R.id.favoriteDelete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete playlist Trips ?", shadowOf(dialog).getTitle().toString());
        // Deleting with the checkbox unticked removes only the playlist. holiday still shows under
        // All videos, and the selection falls back to position 0.
        ok(dialog, () -> !shown().contains("Trips"));
        assertEquals("[All videos, Best] All videos [holiday, party]", shown());

        // Best is now at position 1; with the checkbox ticked, its favorite party is deleted along
        // with it.
        select(1);
        main.findViewById(R.id.favoriteDelete).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) dialog.findViewById(R.id.checkboxIsRemoveItems)).setChecked(true);
        ok(dialog, () -> !shown().contains("Best"));
        assertEquals("[All videos] All videos [holiday]", shown());

        // Recreating a Trips playlist and reopening the tab shows it empty, which proves the
        // earlier delete left no favorite filed under that name.
        TrackDao.addPlaylist(main, "Trips");
        main.onNavigationItemSelected(3);
        Host.settle();
        select(1);
        assertEquals("[All videos, Trips] Trips []", shown());

        // An update that comes as the tab is left stops waiting for it once the tab is gone.
        Object tab = main.getSupportFragmentManager().findFragmentById(R.id.container);
        // tab is captured before leaving because the container then holds a different fragment.
        // The broadcast is handled on idle(), and the tab is left before its delayed refresh
        // fires.
        main.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
        shadowOf(Looper.getMainLooper()).idle();
        main.onNavigationItemSelected(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The old fragment's private handler is read by reflection; after three more seconds no
        // message with what 0 may still be queued on it.
        assertFalse(ReflectionHelpers.<Handler>getField(tab, "handler").hasMessages(0));
    }
}

/*
 * Checks the search screen of MainActivity over three videos in two folders: suggestions with
 * covers while typing, picking a suggestion, searching by button, Done and voice, and playing a
 * result. Each test starts MainActivity on files under a temporary folder and selects navigation
 * item 4, which is expected to bring up the autocomplete field. Searches are checked through
 * results, which reads the titles from the grid of the SearchMedia fragment placed in
 * searchResultLayout.
 */
package com.quavidex.player.videoplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavidex.player.videoplayer.app.MyApp;
import com.quavidex.player.videoplayer.fragment.SearchMedia;
import com.quavidex.player.videoplayer.media.CoverCache;
import com.quavidex.player.videoplayer.model.Track;
import com.quavidex.player.videoplayer.player_video.VideoPlayerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Gives every test its own folder, so the video files and paths never carry over between
     * tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private MainActivity activity;
    private AutoCompleteTextView input;

    @Before
    public void start() throws Exception {
        // Two of the titles contain "cat" and one contains "dog", which fixes the counts asserted
        // below: 2 suggestions for "cat" and 3 results for an empty query.
        activity = Host.startWithFiles(folder.getRoot(), "Pets/cat nap.mp4", "Pets/black cat.mp4", "Trips/dog run.mp4");
        activity.onNavigationItemSelected(4);
        Host.settle();
        input = (AutoCompleteTextView) activity.findViewById(R.id.autocomplete);
    }

    /**
     * Setting the text triggers the filtering that fills the suggestion list.
     */
    private void type(String text) throws Exception {
        input.setText(text);
        Host.settle();
    }

    /** Titles listed by the SearchMedia now in searchResultLayout. */
    private List<String> results() throws Exception {
        Host.settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.searchResultLayout) instanceof SearchMedia);
        // The grid is looked up inside the result container, so a grid elsewhere on screen cannot
        // be read by mistake.
        AbsListView list = (AbsListView) activity.findViewById(R.id.searchResultLayout).findViewById(R.id.grid);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each item is the adapter's cursor moved to row i, and the title is read from its
            // "title" column.
            titles.add(((Cursor) list.getItemAtPosition(i)).getString(((Cursor) list.getItemAtPosition(i)).getColumnIndex("title")));
        }
        return titles;
    }

    /**
     * A full press needs both a down and an up event to reach the field's key handling.
     */
    private void key(int code) {
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    @Test
    public void typingSuggestsTheMatchingTitlesWithTheirCovers() throws Exception {
        String catNap = new File(folder.getRoot(), "Pets/cat nap.mp4").getAbsolutePath();
        CoverCache covers = MyApp.getInstance().getImageLoader();
        // The cover file name is derived from the absolute path, so only cat nap gets a 7x5 cover;
        // black cat keeps the 160-pixel-wide placeholder.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", covers.coverFile(CoverCache.coverFileName(catNap)));
        type("cat");
        CursorAdapter suggestions = (CursorAdapter) input.getAdapter();
        // "cat" matches both "cat nap" and "black cat", and the assertions below fix black cat
        // first.
        assertEquals(2, suggestions.getCount());
        View[] rows = {suggestions.getDropDownView(0, null, new FrameLayout(activity)), suggestions.getDropDownView(1, null, new FrameLayout(activity))};
        // the image loader reads the cover file on its own threads, batching on the (paused) clock
        Host.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return coverWidth(rows[1]) == 7;
        });
        assertEquals("black cat", ((TextView) rows[0].findViewById(R.id.title)).getText().toString());
        assertEquals("cat nap", ((TextView) rows[1].findViewById(R.id.title)).getText().toString());
        // black cat has no cover file yet: the placeholder; cat nap shows its own 7x5 cover
        assertEquals(160, coverWidth(rows[0]));
    }

    /**
     * Returns 0 when the thumbnail has no drawable yet, so the loop above keeps waiting instead of
     * failing.
     */
    private static int coverWidth(View row) {
        BitmapDrawable cover = (BitmapDrawable) ((ImageView) row.findViewById(R.id.thumbnail)).getDrawable();
        return cover == null ? 0 : cover.getBitmap().getWidth();
    }

    @Test
    public void pickingASuggestionListsItsVideoAndATapPlaysIt() throws Exception {
        type("cat");
        // Robolectric's window reports itself hidden, so the field does not open its drop-down alone
        input.showDropDown();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // DPAD_DOWN highlights the first suggestion, black cat, and ENTER picks it, which fills
        // the field and runs the search.
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_ENTER);
        assertEquals("black cat", input.getText().toString());
        assertEquals(Arrays.asList("black cat"), results());
        AbsListView list = (AbsListView) activity.findViewById(R.id.searchResultLayout).findViewById(R.id.grid);
        // Tapping the single result starts the in-app player with a list whose first track is
        // black cat.
        list.performItemClick(null, 0, 0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        ArrayList<Track> videos = play.getParcelableArrayListExtra("EXTRA_VIDEOS");
        assertEquals("black cat", videos.get(0).getTitle());
        assertTrue(videos.get(0).getPath().endsWith("black cat.mp4"));
    }

    @Test
    public void searchButtonAndDoneSearchTheTypedText() throws Exception {
        type("dog");
        // The search button and the Done editor action both search the text currently in the
        // field.
        activity.findViewById(R.id.searchButton).performClick();
        assertEquals(Arrays.asList("dog run"), results());
        type("nap");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(Arrays.asList("cat nap"), results());
    }

    private Intent voice(ArrayList<String> phrases) {
        // The voice button starts a speech request for a result; only the low 16 bits of the
        // request code are compared with 10.
        activity.findViewById(R.id.voiceButton).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
        assertEquals(10, request.requestCode & 0xffff);
        // Delivering RESULT_OK with the phrase list plays the part of the recognizer returning its
        // phrases.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, phrases));
        return request.intent;
    }

    @Test
    public void voicePhrasesComeBackInAListAndAPickSearches() throws Exception {
        // Two phrases come back in a list dialog, and picking index 1 closes it, puts "black cat"
        // in the field and searches for it.
        voice(new ArrayList<>(Arrays.asList("dog", "black cat")));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView phrases = (ListView) shadowOf(dialog).getView();
        assertEquals(2, phrases.getCount());
        phrases.performItemClick(null, 1, 1);
        assertFalse(dialog.isShowing());
        assertEquals("black cat", input.getText().toString());
        assertEquals(Arrays.asList("black cat"), results());
    }

    @Test
    public void voiceWithoutPhrasesSaysNothingFound() {
        // An empty phrase list gives no dialog and shows the "Nothing found" toast instead.
        voice(new ArrayList<String>());
        assertEquals("Nothing found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void titlesMatchTheTextAnywhereAndAnEmptyQueryListsEveryVideo() throws Exception {
        // "ck c" occurs only in the middle of "black cat", which shows that titles match anywhere
        // and not just at the start.
        type("ck c");
        assertEquals(1, input.getAdapter().getCount());
        activity.findViewById(R.id.searchButton).performClick();
        assertEquals(Arrays.asList("black cat"), results());
        // An empty query lists all three videos.
        type("");
        activity.findViewById(R.id.searchButton).performClick();
        assertEquals(3, results().size());
    }
}

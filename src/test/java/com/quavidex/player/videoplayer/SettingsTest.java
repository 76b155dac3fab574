/*
 * Exercises SettingsActivity's preference screen and how each choice reaches the rest of the app.
 * Each test sees two empty videos, cat and dog, that start registers and scans into the media
 * store. Tests open the settings, tap preference rows, and leave through Up; leave reports whether
 * leaving started a restart of MainActivity. Effects are then checked in the static BaseActivity
 * flags, in activities created afterwards, in the player's auto-next behavior, in the
 * external-viewer choice, and in values reloaded when MyApp.onCreate runs again.
 */
package com.quavidex.player.videoplayer;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.quavidex.player.videoplayer.app.MyApp;
import com.quavidex.player.videoplayer.app.SettingsActivity;
import com.quavidex.player.videoplayer.model.Track;
import com.quavidex.player.videoplayer.player_video.VideoPlayerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import devicehost.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Expected text for both share and rate, compared exactly with the shared text and the view
     * intent's data.
     */
    private static final String STORE_LINK = "https://market.android.com/details?id=com.quavidex.player.videoplayer";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ActivityController<SettingsActivity> settings;
    private PreferenceFragment fragment;

    @Before
    public void start() throws Exception {
        // Empty files are enough here, because the tests only need the scanned entries to list and
        // to tap.
        for (String name : new String[]{"Pets/cat.mp4", "Pets/dog.mp4"}) {
            File file = new File(folder.getRoot(), name);
            file.getParentFile().mkdirs();
            new FileOutputStream(file).close();
        }
        // Registering the provider and scanning the folder gives MainActivity's lists two videos,
        // which gridLayoutShowsInTheLists counts.
        MediaStoreProvider.register().scan(folder.getRoot());
    }

    private void open() {
        open(null);
    }

    /**
     * A null intent is allowed, and the preference fragment is then looked up in the activity's
     * content container.
     */
    private void open(Intent intent) {
        settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        fragment = (PreferenceFragment) settings.get().getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Taps the preference's row in the settings list. */
    private void click(String key) {
        // The row is matched by identity with the Preference object; if the key is not listed,
        // nothing is clicked.
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        Preference preference = fragment.findPreference(key);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) == preference) {
                list.performItemClick(null, i, i);
            }
        }
    }

    /**
     * The index is the entry position: 0 List, 1 Grid 2, 2 Grid 3, 3 Grid 4, as the summaries and
     * listType in the tests show.
     */
    private ListPreference chooseLayout(int index) {
        click("layout");
        ListPreference layout = (ListPreference) fragment.findPreference("layout");
        // the dialog's window must be attached first: the pick closes it through a post on it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((AlertDialog) layout.getDialog()).getListView().performItemClick(null, index, index);
        // Idling after the pick runs the posted close and the change it triggers before the
        // summary is read.
        shadowOf(Looper.getMainLooper()).idle();
        return layout;
    }

    /** Up, then the activity goes away; returns what it started on the way (the restart or null). */
    private Intent leave() {
        // Up is expected to finish the activity; the lifecycle is then driven to destroy so that
        // anything started on the way out is recorded.
        shadowOf(settings.get()).clickMenuItem(android.R.id.home);
        assertTrue(settings.get().isFinishing());
        settings.pause().stop().destroy();
        return shadowOf(settings.get()).getNextStartedActivity();
    }

    private static void assertRestart(Intent intent) {
        assertEquals(Intent.ACTION_MAIN, intent.getAction());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
    }

    /**
     * Reads only the window flag, so it works for any activity that has been created.
     */
    private static boolean keepsScreenOn(android.app.Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void layoutChoiceShowsItsEntrySetsTheListTypeAndRestartsOnLeaving() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Navigation item 5 starts the settings, and that started intent is used to open them,
        // checking the route from the main screen.
        main.onNavigationItemSelected(5);
        open(shadowOf(main).getNextStartedActivity());
        assertEquals("List", fragment.findPreference("layout").getSummary());
        // Picking index 1 shows "Grid 2" and sets listType to 1, and leaving then restarts
        // MainActivity.
        assertEquals("Grid 2", chooseLayout(1).getSummary());
        assertEquals(1, BaseActivity.listType);
        assertRestart(leave());
    }

    @Test
    public void gridLayoutShowsInTheLists() throws Exception {
        open();
        // Index 2, Grid 3, is expected to give a grid of 3 columns that holds the two scanned
        // videos.
        chooseLayout(2);
        leave();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GridView grid = (GridView) main.findViewById(R.id.grid);
        assertEquals(3, grid.getNumColumns());
        assertEquals(2, grid.getCount());
    }

    @Test
    public void portraitAndSleepChangesRestartAndApplyToActivitiesCreatedAfterwards() throws Exception {
        open();
        // Both boxes start unchecked, so each tap switches its flag on, and either change makes
        // leaving restart.
        click("portrait_mode_off");
        click("sleep_mode_off");
        assertTrue(BaseActivity.portraitOnly);
        assertTrue(BaseActivity.keepScreenOn);
        assertRestart(leave());
        Track track = new Track();
        track.setTitle("cat");
        track.setCategoryName("Pets");
        // The category screen is built after the change, so its portrait request and
        // keep-screen-on flag come from the updated statics.
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class,
                new Intent().putExtra("EXTRA_TRACK", track)).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, category.getRequestedOrientation());
        assertTrue(keepsScreenOn(category));
        assertTrue(keepsScreenOn(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }

    @Test
    public void nextVideoSwitchAppliesAtOnceWithoutRestartAndDrivesAutoNext() {
        // With the default setting, completing cat moves on to dog.
        assertEquals("dog", completeFirstOfTwo());
        open();
        click("switch_to_next_video");
        assertFalse(BaseActivity.switchToNextVideo);
        // Turning auto-next off takes effect at once, so leaving starts nothing, and completion
        // then stays on cat.
        assertNull(leave());
        assertEquals("cat", completeFirstOfTwo());
    }

    /** Plays cat then dog in the in-app player, lets the first end; returns the title shown then. */
    private String completeFirstOfTwo() {
        // Paths point at the scanned files in the temporary folder, with the list starting at cat.
        ArrayList<Track> tracks = new ArrayList<>();
        for (String name : new String[]{"cat", "dog"}) {
            Track track = new Track();
            track.setTitle(name);
            track.setPath(new File(folder.getRoot(), "Pets/" + name + ".mp4").getAbsolutePath());
            tracks.add(track);
        }
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, new Intent()
                .putParcelableArrayListExtra("EXTRA_VIDEOS", tracks).putExtra("EXTRA_POSITION", 0)).setup().get();
        VideoView video = (VideoView) player.findViewById(R.id.videoview);
        // Only completion is fired; whatever the player shows afterwards is taken straight from
        // the title view.
        shadowOf(video).getOnCompletionListener().onCompletion(new MediaPlayer());
        return ((TextView) player.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void shareRateAndMoreOpenTheStoreLinks() {
        open();
        // Share wraps an ACTION_SEND intent in a chooser, so the inner intent is read from
        // EXTRA_INTENT.
        click("share_app");
        Intent chooser = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(STORE_LINK, share.getStringExtra(Intent.EXTRA_TEXT));
        click("rate_app");
        Intent rate = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE_LINK, rate.getDataString());
        click("more_app");
        // More apps opens AppConstants.MORE_APPS_URL rather than the store link.
        assertEquals(AppConstants.MORE_APPS_URL, shadowOf(settings.get()).getNextStartedActivity().getDataString());
    }

    @Test
    public void mainVideoViewerChoosesTheInAppPlayerOrAnotherAppAfterRestart() throws Exception {
        assertEquals(VideoPlayerActivity.class.getName(), tapFirstVideo().getComponent().getClassName());
        open();
        // Unchecking the in-app player needs no restart, so leave returns null.
        click("main_video_viewer");
        assertNull(leave());
        ((MyApp) RuntimeEnvironment.getApplication()).onCreate();
        IntentFilter viewer = new IntentFilter(Intent.ACTION_VIEW);
        viewer.addDataType("video/mp4");
        viewer.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers another activity for ACTION_VIEW on video/mp4, so the package manager has a
        // player outside the app to offer.
        ComponentName other = new ComponentName("other.player", "other.player.Play");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(other);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(other, viewer);
        // With the in-app player off, tapping a video starts ACTION_VIEW on the file's .mp4 path
        // instead of VideoPlayerActivity.
        Intent view = tapFirstVideo();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().endsWith(".mp4"));
    }

    private Intent tapFirstVideo() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        AbsListView list = (AbsListView) main.findViewById(R.id.grid);
        list.performItemClick(null, 0, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void savedValuesComeBackAfterRestart() {
        open();
        // Picks Grid 4 and flips all four boxes, so every saved value differs from the defaults
        // restored below.
        chooseLayout(3);
        for (String key : new String[]{"sleep_mode_off", "switch_to_next_video", "portrait_mode_off", "main_video_viewer"}) {
            click(key);
        }
        leave();
        // The statics are set back to the opposite values first, so only a reload by onCreate can
        // make the assertions pass.
        BaseActivity.listType = 0;
        BaseActivity.keepScreenOn = BaseActivity.portraitOnly = false;
        BaseActivity.switchToNextVideo = BaseActivity.useBuiltInPlayer = true;
        ((MyApp) RuntimeEnvironment.getApplication()).onCreate();
        assertEquals(3, BaseActivity.listType);
        assertTrue(BaseActivity.keepScreenOn && BaseActivity.portraitOnly);
        assertFalse(BaseActivity.switchToNextVideo || BaseActivity.useBuiltInPlayer);
        open();
        // A freshly opened screen shows the stored values too: the Grid 4 summary and
        // main_video_viewer unchecked.
        assertEquals("Grid 4", fragment.findPreference("layout").getSummary());
        assertFalse(((CheckBoxPreference) fragment.findPreference("main_video_viewer")).isChecked());
    }

    @Test
    public void restartsOnlyOnARealChange() {
        open();
        // A tap always flips a check box: the current value handed again is no real change.
        for (String key : new String[]{"sleep_mode_off", "portrait_mode_off"}) {
            Preference box = fragment.findPreference(key);
            // The listener accepts false, which matches the boxes' unchecked start, and leaving
            // afterwards starts nothing.
            assertTrue(box.getOnPreferenceChangeListener().onPreferenceChange(box, false));
        }
        assertNull(leave());
        open();
        // A real tap flips the box, so leaving restarts, and the same holds separately for the
        // portrait box.
        click("sleep_mode_off");
        assertRestart(leave());
        open();
        click("portrait_mode_off");
        assertRestart(leave());
    }

    @Test
    public void layoutSummaryFollowsEachValue() {
        String[] entries = {"List", "Grid 2", "Grid 3", "Grid 4"};
        // Going from 3 down to 0 makes every pick differ from the value saved in the round before,
        // starting with Grid 4 against the initial List.
        for (int i = entries.length - 1; i >= 0; i--) {
            open();
            assertEquals(entries[i], chooseLayout(i).getSummary());
            assertEquals(i, BaseActivity.listType);
            // Leaving and reopening checks that the summary is rebuilt from the stored value and
            // not only from the pick just made.
            leave();
            open();
            assertEquals(entries[i], fragment.findPreference("layout").getSummary());
            leave();
        }
    }
}

/*
 * Drives VideoPlayerActivity through Robolectric over a three-track list (one, two, three under
 * /sdcard/Movies) and checks what a user would see and what the activity saves. Each test calls
 * open to build a fresh activity at a chosen list position. It then fires the video view's shadow
 * listeners (prepared, info, completion, error), clicks controls, or replays touch drags.
 * Assertions read back the title text, the shadow's video URI, icons, toasts, dialogs, the
 * requested orientation, and the "LastVideoContinue" preferences, where resume points are stored
 * under the file name.
 */
package com.quavidex.player.videoplayer;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.quavidex.player.videoplayer.model.Track;
import com.quavidex.player.videoplayer.player_video.VideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** VideoPlayerActivity over the list one, two, three. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Reassigned by every open call, so a test that opens twice works on the newest activity only,
     * and the helpers below follow it.
     */
    private ActivityController<VideoPlayerActivity> controller;
    private VideoPlayerActivity a;
    private VideoView video;

    /**
     * Builds the same list each time with titles equal to the file stems, so expected strings can
     * be assembled as title plus "/sdcard/Movies/" plus title plus ".mp4".
     */
    private void open(int position) {
        ArrayList<Track> tracks = new ArrayList<>();
        for (String name : new String[]{"one", "two", "three"}) {
            Track t = new Track();
            t.setTitle(name);
            t.setPath("/sdcard/Movies/" + name + ".mp4");
            tracks.add(t);
        }
        // setup runs the activity through create, start and resume, so the first track is already
        // loaded when open returns.
        controller = Robolectric.buildActivity(VideoPlayerActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                VideoPlayerActivity.class).putParcelableArrayListExtra("EXTRA_VIDEOS", tracks).putExtra("EXTRA_POSITION", position)).setup();
        a = controller.get();
        video = (VideoView) a.findViewById(R.id.videoview);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Idling the main looper after the click runs any work the click posted before the caller
     * asserts on it.
     */
    private void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        click(a.findViewById(id));
    }

    /**
     * Joins the shown title with the shadow's URI, so a single string comparison checks both, for
     * example "two /sdcard/Movies/two.mp4" after moving to index 1.
     */
    private String playing() {
        return text(R.id.tv_title) + " " + shadowOf(video).getVideoURIString();
    }

    /**
     * Resume points are read here under the bare file name, such as "one.mp4", with 0 as the
     * default when nothing was saved.
     */
    private SharedPreferences resumePoints() {
        return a.getSharedPreferences("LastVideoContinue", 0);
    }

    /**
     * Compares icons by the resource id the shadow recorded when the drawable was created, not by
     * pixels.
     */
    private int icon(int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Returns null while no alert dialog has been shown, which some tests assert directly.
     */
    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void showsTitlePlaysPathAndPlayPauseSwitchesIcon() {
        open(0);
        assertEquals("one /sdcard/Movies/one.mp4", playing());
        // The prepared callback is what starts playback, so it is fired by hand before checking
        // isPlaying.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertTrue(video.isPlaying());
        // The first click pauses, and the icon switches to the play arrow; the second click
        // switches it back to the stop icon.
        click(R.id.iv_start_pause);
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.fm_ic_play_arrow_white_24dp, icon(R.id.iv_start_pause));
        click(R.id.iv_start_pause);
        assertEquals(R.drawable.fm_ic_stop_white_24dp, icon(R.id.iv_start_pause));
    }

    @Test
    public void nextAndPreviousMoveThroughListSavingResumePoint() {
        open(0);
        // 5000 ms is the resume point expected under "one.mp4" once the user leaves that track
        // with next.
        video.seekTo(5000);
        click(R.id.iv_next);
        assertEquals("two /sdcard/Movies/two.mp4", playing());
        assertEquals(5000, resumePoints().getInt("one.mp4", 0));
        click(R.id.iv_prev);
        assertEquals("one", text(R.id.tv_title));
        // Going back to one, which now has a saved point, brings up a dialog titled with its file
        // name.
        assertEquals("one.mp4", shadowOf(dialog()).getTitle());
    }

    @Test
    public void nextAtLastAndPreviousAtFirstDoNothing() {
        // At index 2, next stays on three, while previous still works; at index 0 the reverse
        // holds.
        open(2);
        click(R.id.iv_next);
        assertEquals("three /sdcard/Movies/three.mp4", playing());
        click(R.id.iv_prev);
        assertEquals("two /sdcard/Movies/two.mp4", playing());
        open(0);
        click(R.id.iv_prev);
        assertEquals("one /sdcard/Movies/one.mp4", playing());
        click(R.id.iv_next);
        assertEquals("two /sdcard/Movies/two.mp4", playing());
    }

    @Test
    public void leavingSavesAndPausesReturningResumesThereAndClosingStopsTheProgressLoop() {
        open(0);
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        // ShadowVideoView exposes no getter for the info listener, so it is read from the view's
        // field and fired with rendering start.
        MediaPlayer.OnInfoListener info = ReflectionHelpers.getField(video, "mOnInfoListener");
        info.onInfo(new MediaPlayer(), MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        video.seekTo(5000);
        // Pausing the activity both saves the position (5000 under "one.mp4") and stops playback.
        controller.pause();
        assertEquals(5000, resumePoints().getInt("one.mp4", 0));
        assertFalse(video.isPlaying());
        // Resetting to 0 first proves that the 5000 seen after resume comes from the saved point
        // and not from a leftover position.
        video.seekTo(0);
        controller.resume();
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(5000, video.getCurrentPosition());
        assertTrue(video.isPlaying());
        // Message 1 on uiHandler is expected to be queued while playing and removed by the time
        // the activity is destroyed.
        Handler ui = ReflectionHelpers.getField(a, "uiHandler");
        assertTrue(ui.hasMessages(1));
        controller.pause().stop().destroy();
        assertFalse(ui.hasMessages(1));
    }

    @Test
    public void lockHidesControlsAndUnlockBringsThemBack() {
        open(0);
        // Locking from iv_menu hides the ly_floor controls and shows only the unlock image.
        click(R.id.iv_menu);
        assertEquals(View.GONE, a.findViewById(R.id.ly_floor).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_unlock).getVisibility());
        click(R.id.img_unlock);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ly_floor).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.img_unlock).getVisibility());
    }

    @Test
    public void cropCyclesStretchFitAndCrop() {
        open(0);
        // Four clicks cycle STRETCH, FIT TO SCREEN, CROP and then wrap to STRETCH, so the mode
        // count is three.
        for (String toast : new String[]{"STRETCH", "FIT TO SCREEN", "CROP", "STRETCH"}) {
            click(R.id.crop);
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void fullscreenTogglesOrientationAndBackSavesResumePointThatNextOpenOffers() {
        open(1);
        // Fullscreen requests landscape, and the first back press only returns to portrait without
        // finishing.
        click(R.id.iv_fullscreen);
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        a.onBackPressed();
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertFalse(a.isFinishing());
        // The second back press finishes, and the pause that follows is expected to store 7000 for
        // "two.mp4".
        video.seekTo(7000);
        a.onBackPressed();
        controller.pause();
        assertTrue(a.isFinishing());
        open(1);
        // Reopening the same track offers "Start Over" on the positive button and "Resume" on the
        // negative one.
        assertEquals("Start Over", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Resume", dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        click(dialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals(7000, video.getCurrentPosition());
        assertTrue(video.isPlaying());
    }

    @Test
    public void resumeDialogOnlyWithPausedSetAndStartOverClearsIt() {
        open(0);
        // A saved point alone is not enough: with PAUSED false no dialog appears, and with PAUSED
        // true it does.
        resumePoints().edit().putInt("two.mp4", 5000).putBoolean("PAUSED", false).commit();
        open(1);
        assertNull(dialog());
        resumePoints().edit().putBoolean("PAUSED", true).commit();
        open(1);
        // Start Over stores 0 for the track and clears PAUSED; the -1 and true defaults make sure
        // both values were actually written.
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(0, resumePoints().getInt("two.mp4", -1));
        assertFalse(resumePoints().getBoolean("PAUSED", true));
    }

    @Test
    public void completionPlaysNextUpToTheLastOnlyWithSwitchToNextVideo() {
        open(0);
        // Completion moves one to two, then two to three, and at the last track it stays on three.
        for (String name : new String[]{"two", "three", "three"}) {
            shadowOf(video).getOnCompletionListener().onCompletion(new MediaPlayer());
            assertEquals(name + " /sdcard/Movies/" + name + ".mp4", playing());
        }
        // This static flag is read by the activity; with it off, completion keeps the first
        // track's title and path instead of moving to two.
        BaseActivity.switchToNextVideo = false;
        open(0);
        video.setVideoURI(null);
        shadowOf(video).getOnCompletionListener().onCompletion(new MediaPlayer());
        assertEquals("one /sdcard/Movies/one.mp4", playing());
    }

    @Test
    public void errorsReloadSixTimesThenExitDialogCloses() {
        open(0);
        // The dialog is still null before each of the seven errors, so the first six produce none
        // and the seventh shows "error.....".
        for (int i = 0; i < 7; i++) {
            assertNull(dialog());
            shadowOf(video).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
        assertEquals("error.....", shadowOf(dialog()).getMessage().toString());
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(a.isFinishing());
    }

    @Test
    public void seekBarAndSwipesUpdateTimeAndLevelTexts() {
        open(0);
        // With a duration of 120000 ms, tv_time reads 02:00 once rendering starts.
        shadowOf(video).setDuration(120000);
        // The duration is read when rendering starts; ShadowVideoView has no getter for the info listener.
        MediaPlayer.OnInfoListener info = ReflectionHelpers.getField(video, "mOnInfoListener");
        info.onInfo(new MediaPlayer(), MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        assertEquals("02:00", text(R.id.tv_time));
        View bar = a.findViewById(R.id.sb_time);
        // The drag ends at half the bar's width; half of 120000 ms is 60000, shown as 01:00 and
        // applied to the video.
        drag(bar, bar.getWidth() / 10f, 1, bar.getWidth() / 2f, 1);
        assertEquals("01:00", text(R.id.tv_curtime));
        assertEquals(60000, video.getCurrentPosition());

        AudioManager audio = (AudioManager) a.getSystemService(AudioManager.class);
        // Music volume starts at 3, so the upward swipe on the right quarter of the screen is
        // checked against a known start: it reaches 7 and shows 46%.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        View screen = a.findViewById(R.id.rl_allview);
        float w = video.getWidth(), h = video.getHeight();
        drag(screen, w * 0.75f, h * 0.6f, w * 0.75f, h * 0.3f);
        assertEquals("46%", text(R.id.tv_voice_light));
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The same upward swipe on the left quarter writes 80% to the same level text instead.
        drag(screen, w * 0.25f, h * 0.6f, w * 0.25f, h * 0.3f);
        assertEquals("80%", text(R.id.tv_voice_light));
        video.seekTo(10000);
        // From 10000 ms, a horizontal drag across a quarter of the width shows [+30s] and 00:40
        // while the finger moves.
        drag(screen, w * 0.2f, h * 0.5f, w * 0.45f, h * 0.5f);
        assertEquals("[+30s] 00:40", text(R.id.tv_forward) + " " + text(R.id.tv_curtime));
        // The seek itself lands only after the main looper idles, which is why the position is
        // 40000 only after this step.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40000, video.getCurrentPosition());
    }

    /** A slow finger drag (no fling). */
    private static void drag(View v, float x1, float y1, float x2, float y2) {
        // The last point repeats the end position, with events 1000 ms apart, so the finger is at
        // rest before it lifts and the drag is not read as a fling.
        float[][] points = {{x1, y1}, {(x1 + x2) / 2, (y1 + y2) / 2}, {x2, y2}, {x2, y2}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            // MotionEvent.obtain takes the down time and then the event time; each event is i
            // times 1000 ms after a down time of 0.
            v.dispatchTouchEvent(MotionEvent.obtain(0, i * 1000, actions[i], points[i][0], points[i][1], 0));
        }
    }
}

/*
 * Plays a list of video tracks passed in the launch intent, starting from a chosen index. onCreate
 * binds the views, sizes the VideoView, installs touch handling and calls playUri. playUri sets
 * the URI and wires the prepare, info, completion and error listeners. Resume points live in a
 * SharedPreferences file, keyed by the last path segment of the URI, next to one shared "PAUSED"
 * flag. A main-thread Handler runs timed UI work through message codes: 1 is a progress tick, 2
 * hides the controls, 3 commits a drag seek, and 4 hides the volume, brightness and loading
 * overlays. Drags seek, or change volume or brightness, and the buttons move currentIndex through
 * the list after saving the current position.
 */
package com.quavidex.player.videoplayer.player_video;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.quavidex.player.videoplayer.BaseActivity;
import com.quavidex.player.videoplayer.R;
import com.quavidex.player.videoplayer.model.Track;
import com.quavidex.player.videoplayer.utils.PlayerUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Takes button clicks, seek-bar drags and presenter events; both presenter callbacks have empty
 * bodies here.
 */
public class VideoPlayerActivity extends Activity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        VideoPresenter.VideoListener {
    /**
     * applyAspectMode compares against these three values; any other mode leaves its width and
     * height at 0, so the layout stays as it is.
     */
    private static int ASPECT_ORIGINAL = 0;//强制原始尺寸
    private static int ASPECT_4_3 = 1;//强制4：3
    private static int ASPECT_16_9 = 2;//强制16：9

    private RelativeLayout topToolbar, volumeBrightnessLayout, forwardLayout, loadingView;
    private LinearLayout bottomFloor, playLayout;
    private ArrayList<Track> videoList;          //列表
    private ImageView menuButton, backButton, playPauseButton, fullscreenButton, volumeIcon, nextButton, prevButton;
    private ImageView cropButton;
    /**
     * Visible only while the controls are locked through the menu button.
     */
    ImageView unlockButton;

    private TextView titleText, tipText, totalTimeText, currentTimeText, forwardText, forwardMinText, voiceLightText;
    private SeekBar seekBar;//进度条
    private RelativeLayout videoContainer;
    private VideoView videoView;
    /**
     * Replaced by a new builder on every askResume call.
     */
    public static AlertDialog.Builder dialogBuilder;
    GestureDetector gestureDetector;
    private Handler uiHandler;
    private AudioManager audioManager;
    /**
     * Total length in ms, set only when the first frame renders. It stays 0 until then, so a
     * seek-bar drag before that point seeks to 0.
     */
    private long duration;      //总长度

    /**
     * The error handler reloads while errorCount is at most this value.
     */
    private final int maxRetries = 5;
    private final String TAG = "bst_MainActivity_max";
    private int errorCount;
    /**
     * Delay in ms before the controls auto-hide after they are shown, after a drag ends or after a
     * seek-bar release.
     */
    private int hideDelay = 3000;
    /**
     * seeking is true while the seek-bar thumb is held and scrolling while a drag gesture runs;
     * either one stops the progress loop and the auto-hide. controlsVisible guards every show and
     * hide call, so repeated calls do nothing.
     */
    private boolean seeking, scrolling, controlsVisible = true;
    /**
     * When startOver is true, playUri restarts from 0 instead of asking; controlsLocked makes
     * onScroll ignore drags.
     */
    boolean startOver = false, controlsLocked = false;
    /**
     * Set only by a portrait back press; it makes onPause take the stop path.
     */
    private boolean exiting = false;
    /**
     * Target position in ms of a drag seek; -1 means nothing is pending.
     */
    private long pendingSeek = -1L;
    /**
     * Baseline levels captured at the first move of a gesture; -1 means not captured yet. Each
     * scroll step applies its offset to these baselines, so the change counts from where the
     * gesture started.
     */
    private float savedBrightness;
    private int savedVolume = -1;
    private int maxVolume, startIndex;

    /**
     * URI of the track now loaded. Its file name is the resume-point key, and the askResume
     * buttons load it.
     */
    static Uri currentUri = null;
    private InterstitialAd interstitialAd;
    private int screenHeight, screenWidth;
    /**
     * When true, the auto-advance completion listener does not move to the next track.
     */
    private boolean skipAutoNext;
    /**
     * Aspect mode applied again on every configuration change.
     */
    private int defaultAspect = ASPECT_16_9;  //默认16：9
    ArrayList<Object> history = new ArrayList<>();
    String videoTitle, videoPath;//标题
    VideoPresenter presenter;

    /**
     * currentIndex indexes videoList; cropMode cycles 0, 1, 2 through the crop button;
     * savedPosition holds the last resume point read, in ms.
     */
    int currentIndex, cropMode, savedPosition;
    /**
     * The handler is built here so that messages run on the UI thread, where the views can be
     * changed.
     */
    @SuppressLint("HandlerLeak")
    public VideoPlayerActivity() {
        this.savedBrightness = -1f;
        cropMode = 0;
        this.errorCount = 0;
        this.hideDelay = 3000;
        this.uiHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                int what = msg.what;
                switch (what) {
                    // Progress tick: it posts itself again every 1000 ms, but stops doing so while
                    // seeking or scrolling. resetHideTimers, onStopTrackingTouch and showControls
                    // start the loop again.
                    case 1:
                        updateProgress();
                        if (seeking || scrolling) {
                            break;
                        }
                        uiHandler.sendMessageDelayed(uiHandler.obtainMessage(1), 1000);
                        updatePlayButton();
                        break;

                    // Auto-hide is skipped during a drag; the code that ends the drag posts it
                    // again.
                    case 2:
                        if (seeking || scrolling) {
                            break;
                        }
                        hideControls();
                        break;

                    // Applies the drag seek, resumes playback that seekByScroll paused, and marks
                    // that no seek is pending.
                    case 3:
                        forwardText.setText("");
                        forwardMinText.setText("");
                        forwardLayout.setVisibility(View.GONE);
                        videoView.seekTo((int) pendingSeek);
                        videoView.start();
                        pendingSeek = -1L;
                        break;

                    // Hides the gesture overlay and the loading view together.
                    case 4:
                        volumeBrightnessLayout.setVisibility(View.GONE);
                        loadingView.setVisibility(View.GONE);
                        break;
                }
            }
        };
    }


    /**
     * Seeks first, then starts, so playback begins at the requested position in ms.
     */
    private void seekAndPlay(final int position, final VideoView videoView) {
        videoView.seekTo(position);
        videoView.start();
    }

    /**
     * Slides the bottom bar down by 75dp, plus the status bar height on KitKat and later, over 400
     * ms, by setting translationY on each animation frame.
     */
    private void hideFloor(final View view) {
        ValueAnimator animator = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? ValueAnimator
                .ofFloat(0f, (PlayerUtils.dpToPx(this, 75.0f) + PlayerUtils.getStatusBarHeight(this))) : ValueAnimator
                .ofFloat(0f, PlayerUtils.dpToPx(this, 75.0f));
        animator.setTarget(view);
        animator.setDuration(400).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setTranslationY((Float) animation.getAnimatedValue());
            }
        });
    }

    /**
     * Compares the layout-param width/height ratio with the display ratio using integer division.
     * Both branches leave the view wrap_content wide and as tall as its parent.
     */
    private void resetVideoLayout(VideoView videoView) {
        int videoWidth, videoHeight;
        ViewGroup.LayoutParams vp = videoView.getLayoutParams();
        Display display = getWindowManager().getDefaultDisplay();
        Point outPoint = new Point();
        display.getSize(outPoint);

        videoWidth = vp.width;
        videoHeight = vp.height;
        if (videoWidth / videoHeight > outPoint.x / outPoint.y) {
            vp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            vp.height = RelativeLayout.LayoutParams.MATCH_PARENT;

        } else {

            vp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            vp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        }

        videoView.setLayoutParams(vp);

    }

    /**
     * Makes the container fill the screen, hides the controls, picks how to start from the resume
     * state, and then installs the listeners for this URI.
     */
    private void playUri(final Uri uri) {
        screenWidth = PlayerUtils.getScreenWidth(this);
        screenHeight = PlayerUtils.getScreenHeight(this);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) videoContainer.getLayoutParams();

        lp.height = screenHeight;
        lp.width = screenWidth;
        videoContainer.setLayoutParams(lp);

        hideControls();
        // hasResumePoint also assigns prefs, so it has to run before prefs is read on the next
        // line.
        if (hasResumePoint(getFileName(uri), videoView)) {
            // A stored value of 0, or no key at all for this file name, means there is nothing to
            // resume.
            savedPosition = prefs.getInt(getFileName(uri), 0);
            if (savedPosition <= 0) {
                videoView.setVideoURI(uri);
            } else {
                if (startOver) {
                    videoView.setVideoURI(uri);
                    seekAndPlay(0, videoView);
                } else {
                    // askResume loads the URI itself once a button is pressed, so nothing is set
                    // on the VideoView until the user chooses.
                    askResume(getFileName(uri), videoView);
                }
            }

        } else {
            videoView.setVideoURI(uri);
        }
        // Fires after every setVideoURI, including reloads from the completion and error handlers.
        // While the flag is set, each reload jumps to the stored position; "Start Over" clears the
        // flag first, so that path starts at 0.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                if (hasResumePoint(getFileName(uri), videoView)) {
                    savedPosition = prefs.getInt(getFileName(uri), 0);
                    videoView.seekTo(savedPosition);
                    videoView.start();
                } else {
                    videoView.start();
                }

            }
        });
        videoView.setOnInfoListener(new PlaybackInfoListener());
        // On completion the same URI is loaded again. With switch_to_next_video on, the
        // auto-advance listener from onCreate stays instead.
        if (!BaseActivity.switchToNextVideo) videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Shows the loading view, stops and releases the finished player, then loads the
                // same URI, and onPrepared starts it again.
                Log.d("bst_MainActivity_max", "onCompletion");
                loadingView.setVisibility(View.VISIBLE);
                updatePlayButton();
                videoView.stopPlayback();

                mp.release();
                videoView.setVideoURI(uri);

            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // errorCount starts at 0. The first six errors (counts 0 to 5) reload the same
                // URI, and from the seventh on a dialog offers only exit. Returning true consumes
                // the error, so VideoView shows no dialog of its own and reports no completion.
                if (errorCount > maxRetries) {
                    new AlertDialog.Builder(VideoPlayerActivity.this).setMessage("error.....")
                            .setPositiveButton(R.string.ok, new ExitOnClickListener())
                            .setCancelable(false).show();
                } else {
                    // Same reload path as completion: stop, release, and load the URI again so
                    // that onPrepared restarts playback.
                    videoView.stopPlayback();

                    mp.release();
                    videoView.setVideoURI(uri);
                }

                errorCount++;
                return true;
            }

            // The only button of the error dialog; it closes the activity.
            class ExitOnClickListener implements DialogInterface.OnClickListener {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }
        });

    }

    /**
     * Slides the top toolbar up by 55dp, plus the status bar height on KitKat and later, over 500
     * ms.
     */
    private void hideToolbar(final View view) {
        ValueAnimator animator = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? ValueAnimator
                .ofFloat(0f, -(PlayerUtils.dpToPx(this, 55.0f) + PlayerUtils.getStatusBarHeight(this)))
                : ValueAnimator.ofFloat(0f, -PlayerUtils.dpToPx(this, 55.0f));
        animator.setTarget(view);
        animator.setDuration(500).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setTranslationY((Float) animation.getAnimatedValue());
            }
        });

    }

    /**
     * modeOut is the auto-hide delay in ms, and 0 keeps the controls shown. The call restarts the
     * progress tick and replaces any pending hide with the new delay.
     */
    private void showControls(final int modeOut) {
        if (controlsVisible) {
            return;
        }

        View decor = getWindow().getDecorView();
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        showToolbar(topToolbar);
        showFloor(bottomFloor);

        controlsVisible = true;

        uiHandler.sendEmptyMessage(1);

        uiHandler.removeMessages(2);
        if (modeOut != 0) {
            uiHandler.sendMessageDelayed(uiHandler.obtainMessage(2), modeOut);
        }
    }

    /**
     * Assigned by hasResumePoint, saveResumePoint and clearResumePoint; playUri and askResume read
     * it afterwards.
     */
    SharedPreferences prefs;

    /**
     * Its arguments are not read: the result is one "PAUSED" flag shared by all files. A point
     * saved for one track therefore makes every track count as resumable, and a track with no
     * stored key reads as 0.
     */
    private boolean hasResumePoint(String media, VideoView video) {
        prefs = getSharedPreferences("LastVideoContinue", MODE_PRIVATE);
        return prefs.getBoolean("PAUSED", false);
    }

    /**
     * Initializes the Mobile Ads SDK and loads a banner into the banner_container view.
     */
    private void loadBannerAd() {
        MobileAds.initialize(this, "ca-app-pub-0000000000000000/0000000000");
        AdView mAdView = (AdView) findViewById(R.id.banner_container);
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);


    }

    /**
     * interstitialAd must already exist, which initAds ensures before calling this.
     */
    private void requestAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(adRequest);
    }

    /**
     * Hides only the toolbar and the bottom bar, and leaves a queued hide message in place.
     * hideOverlay also hides playLayout.
     */
    private void hideControls() {
        if (!controlsVisible) {
            return;
        }

        View decor = getWindow().getDecorView();
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        hideToolbar(topToolbar);
        hideFloor(bottomFloor);

        controlsVisible = false;


    }

    /**
     * Sizes the video view to the full display in pixels with no left margin, the same sizing
     * onCreate applies at start.
     */
    private void fitToScreen() {
        DisplayMetrics disp = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(disp);

        RelativeLayout.LayoutParams vp = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        vp.width = disp.widthPixels;
        vp.height = disp.heightPixels;
        vp.leftMargin = 0;
        videoView.setLayoutParams(vp);


    }

    /**
     * Uses the same ratio test as resetVideoLayout, and also ends with a wrap_content width and a
     * match_parent height.
     */
    private void stretchToScreen() {

        int videoWidth, videoHeight;
        ViewGroup.LayoutParams vp = videoView.getLayoutParams();
        Display display = getWindowManager().getDefaultDisplay();
        Point outPoint = new Point();
        display.getSize(outPoint);

        videoWidth = vp.width;
        videoHeight = vp.height;
        if (videoWidth / videoHeight > outPoint.x / outPoint.y) {
            vp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            vp.height = RelativeLayout.LayoutParams.MATCH_PARENT;

        } else {

            vp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            vp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        }

        videoView.setLayoutParams(vp);

    }

    /**
     * While playing, the button shows the stop icon, so a press pauses; otherwise it shows the
     * play icon.
     */
    private void updatePlayButton() {
        if (videoView.isPlaying()) {
            playPauseButton.setImageResource(R.drawable.fm_ic_stop_white_24dp);

        } else {
            playPauseButton.setImageResource(R.drawable.fm_ic_play_arrow_white_24dp);

        }
    }

    /**
     * Any requested orientation other than landscape, unspecified included, switches to landscape;
     * onConfigurationChanged then resizes the container.
     */
    @SuppressLint("WrongConstant")
    private void toggleOrientation() {

        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

    }

    /**
     * Runs on every ACTION_UP that the gesture detector did not consume, which means the end of a
     * scroll. The -1 values mark volume and brightness as not yet captured, so the next gesture
     * reads the current levels again. A pending seek is committed at once (any queued 3 is dropped
     * first). Progress ticks and the auto-hide are restarted here after any drag, because message 1
     * stopped rescheduling itself and message 2 was dropped while scrolling was true.
     */
    private void resetHideTimers() {
        scrolling = false;
        savedVolume = -1;
        savedBrightness = -1f;

        if (pendingSeek >= 0) {
            uiHandler.removeMessages(3);
            uiHandler.sendEmptyMessage(3);
        }
        uiHandler.removeMessages(1);
        // Earlier queued hide messages are not removed here; each one hides only if the controls
        // are still visible.
        uiHandler.sendMessageDelayed(uiHandler.obtainMessage(2), hideDelay);
        uiHandler.sendEmptyMessageDelayed(1, 1000);

        // Replacing message 4 makes the overlay vanish 500 ms after the last gesture ends.
        uiHandler.removeMessages(4);
        uiHandler.sendEmptyMessageDelayed(4, 500);
    }

    /**
     * The seek bar runs from 0 to 1000, as set in onCreate: at 30000 ms of 120000 ms, progress is
     * 1000*30000/120000 = 250. The buffer percent times 10 maps 0 to 100 onto the same scale.
     */
    private long updateProgress() {
        if (seeking || scrolling) {
            return 0L;
        }

        long position = videoView.getCurrentPosition();
        long duration = videoView.getDuration();
        if (this.seekBar != null) {
            if (duration > 0L) {
                this.seekBar.setProgress((int) (1000L * position / duration));
            }
            this.seekBar.setSecondaryProgress(this.videoView.getBufferPercentage() * 10);
        }

        this.currentTimeText.setText(PlayerUtils.formatTime(position));

        // Returns 0 during a drag; the handler ignores the returned value.
        return position;
    }

    String getFileName(Uri uri) {
        File file = new File(uri.toString());
        return file.getName();

    }

    /**
     * Presenter callback, left with an empty body.
     */
    @Override
    public void onVideoStarted() {

    }

    /**
     * Checks only the upper bound. A negative index throws from get, and the catch prints it, so
     * nothing is loaded.
     */
    public void playAtSafely(int position) {
        if (videoList.size() > 0) {
            if (position < videoList.size()) {
                //assign to current item
                try {
                    videoPath = videoList.get(position).getPath();
                    titleText.setText(videoList.get(position).getTitle());
                    currentUri = Uri.parse(videoPath);
                    playUri(currentUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }
    }


    /**
     * The first create() builds a dialog only to size its window, and that dialog is never shown.
     * The dialog is not cancelable, so one of the two buttons decides how loading starts.
     */
    public void askResume(final String fileName, final VideoView video){
        dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.create().getWindow().setLayout(600, 400); //Controlling width and height.
        dialogBuilder.setMessage("Do you wish to resume from where you stopped?")
                .setCancelable(false).setIcon(R.mipmap.ic_launcher)
                .setTitle(fileName)
                .setPositiveButton("Start Over", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // Clears the flag before loading, so onPrepared starts from 0.
                                    clearResumePoint(fileName,video);
                                    video.setVideoURI(currentUri);

                                }
                            })
                .setNegativeButton("Resume", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Reads the stored position, loads the URI and seeks; with the
                                // flag still set, onPrepared seeks to the same point again.
                                savedPosition = prefs.getInt(fileName, 0);
                                video.setVideoURI(currentUri);
                                seekAndPlay(savedPosition,video);


                            }
                        });
        dialogBuilder.create().show();

    }


    /**
     * Presenter callback, left with an empty body.
     */
    @Override
    public void onVideoStopped() {

    }

    /**
     * Has no upper-bound check and no catch; its only caller passes the previous index, which is
     * at least 0.
     */
    public void playAt(int position) {
        if (videoList.size() > 0) {
            if (position >= 0) {
                //assign to current item
                videoPath = videoList.get(position).getPath();
                titleText.setText(videoList.get(position).getTitle());
                currentUri = Uri.parse(videoPath);
                playUri(currentUri);

            }


        }
    }

    /**
     * Stores the current position in ms under the file name and sets the shared flag. commit
     * writes to disk synchronously. Callers run this before changing the index, so the key belongs
     * to the outgoing track.
     */
    public void saveResumePoint(String media, VideoView video) {
        prefs = getSharedPreferences("LastVideoContinue", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(media, video.getCurrentPosition());
        editor.putBoolean("PAUSED", true);
        editor.commit();
    }

    /**
     * Creates the interstitial and loads the first ad; after each close another one is requested,
     * so onPause has an ad to show.
     */
    public void initAds() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        requestAd();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestAd();
            }


        });
    }

    /**
     * In landscape the height sets the size; at height 1080, 16:9 gives 1080/9*16 = 1920 and 4:3
     * gives 1440. Dividing first truncates: a height of 1000 gives 111*16 = 1776. In portrait the
     * width sets the size: at 1080, 16:9 gives 607 and 4:3 gives 810. Original re-applies the
     * view's current measured size.
     */
    @SuppressLint("WrongConstant")
    public void applyAspectMode(int aspectMode) {
        screenWidth = PlayerUtils.getScreenWidth(this);
        screenHeight = PlayerUtils.getScreenHeight(this);

        int w = 0,h = 0;

        if (getRequestedOrientation()== ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {

            if (aspectMode == ASPECT_ORIGINAL) {
                w = videoView.getWidth();
                h = videoView.getHeight();
            } else if (aspectMode == ASPECT_4_3) {
                h = screenHeight;
                w = h / 3 * 4;
            } else if (aspectMode == ASPECT_16_9) {
                h = screenHeight;
                w = h / 9 * 16;
            }

        } else {
            if (aspectMode == ASPECT_ORIGINAL) {
                w = videoView.getWidth();
                h = videoView.getHeight();
            } else if (aspectMode == ASPECT_4_3) {
                w = screenWidth;
                h = w * 3 / 4;
            } else if (aspectMode == ASPECT_16_9) {
                w = screenWidth;
                h = w * 9 / 16;
            }

        }

        // A zero size, such as an unmeasured view in original mode, leaves the layout unchanged.
        if (w > 0 && h > 0) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            lp.width = w;
            lp.height = h;
            videoView.setLayoutParams(lp);
        }
    }


    /**
     * Sets this file's position to 0 and clears the shared flag; the key itself stays stored.
     */
    public void clearResumePoint(String media, VideoView video) {
        prefs = getSharedPreferences("LastVideoContinue", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(media, 0);
        editor.putBoolean("PAUSED", false);
        editor.commit();
    }

    /**
     * Runs on completion. The resume point is saved before the index moves. At the last item
     * nothing happens.
     */
    public void playNextVideo() {
        if (currentIndex<videoList.size()-1) {
            saveResumePoint(getFileName(currentUri),videoView);
            currentIndex++;
            // Below API 17 the index advances, but no track is loaded.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1) {
                playAtSafely(currentIndex);
            }

        }


    }


    /**
     * In landscape the first back press only returns to portrait. In portrait, exiting is set
     * before super finishes the activity, so onPause stops playback.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onBackPressed() {

        if (getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            exiting = true;

            super.onBackPressed();
        }


    }

    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.crop:
                // Presses cycle through stretch (1), fit (2) and crop (3, reset to 0).
                cropMode++;

                if (cropMode == 1) {
                    cropButton.setImageResource(R.drawable.fm_strech);
                    stretchToScreen();
                    Toast.makeText(this, "STRETCH", Toast.LENGTH_SHORT).show();
                } else if (cropMode == 2) {
                    cropButton.setImageResource(R.drawable.fm_fitscreen);
                    fitToScreen();
                    Toast.makeText(this, "FIT TO SCREEN", Toast.LENGTH_SHORT).show();
                } else {
                    cropButton.setImageResource(R.drawable.fm_crop);
                    resetVideoLayout(videoView);
                    Toast.makeText(this, "CROP", Toast.LENGTH_SHORT).show();
                    cropMode = 0;

                }
                break;

            // Restores the views hidden by the menu button, and clearing controlsLocked makes
            // drags work again.
            case R.id.img_unlock:

                bottomFloor.setVisibility(View.VISIBLE);
                playLayout.setVisibility(View.VISIBLE);

                topToolbar.setVisibility(View.VISIBLE);
                unlockButton.setVisibility(View.GONE);
                volumeIcon.setVisibility(View.VISIBLE);
                voiceLightText.setVisibility(View.VISIBLE);
                controlsLocked = false;

                break;
            // Locks the screen: it hides the controls, shows the unlock button and makes onScroll
            // ignore drags. Taps still toggle the overlay.
            case R.id.iv_menu:

                bottomFloor.setVisibility(View.GONE);

                playLayout.setVisibility(View.GONE);
                topToolbar.setVisibility(View.GONE);
                unlockButton.setVisibility(View.VISIBLE);
                volumeIcon.setVisibility(View.GONE);
                voiceLightText.setVisibility(View.GONE);
                controlsLocked = true;

                break;

            // In landscape the point is saved and the player stays open. finish() does not set
            // exiting, so onPause then saves again and only pauses.
            case R.id.iv_back:
                if (getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    saveResumePoint(getFileName(currentUri), videoView);
                } else {
                    saveResumePoint(getFileName(currentUri), videoView);
                    finish();
                }
                break;

            case R.id.iv_fullscreen:
                toggleOrientation();

                break;


            case R.id.iv_start_pause:
                //Start Pause when touched Button
                if (videoView.isPlaying()) {
                    videoView.pause();
                    updatePlayButton();

                } else {
                    videoView.start();
                    updatePlayButton();
                }
                break;

            // Saves the outgoing track first, then loads the next one through the checked path;
            // the last index does nothing.
            case R.id.iv_next:
                if (currentIndex<videoList.size()-1) {
                    saveResumePoint(getFileName(currentUri), videoView);
                    currentIndex++;
                    playAtSafely(currentIndex);

                }
                break;
            case R.id.iv_prev:

                // At index 0 nothing happens.
                if (currentIndex>0) {
                    saveResumePoint(getFileName(currentUri), videoView);
                    currentIndex--;
                    playAt(currentIndex);


                }
                break;

            default:
                break;
        }


    }

    /**
     * Resizes the container to the new screen size and swaps the fullscreen icon. It then applies
     * defaultAspect, which overwrites any size chosen with the crop button, though cropMode keeps
     * its count.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) videoContainer.getLayoutParams();
            lp.height = PlayerUtils.getScreenHeight(this);
            lp.width = PlayerUtils.getScreenWidth(this);
            videoContainer.setLayoutParams(lp);
            fullscreenButton.setImageResource(R.drawable.fm_icon_live_normal);
        } else {
            //change full screen on non landscape
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) videoContainer.getLayoutParams();
            lp.height = PlayerUtils.getScreenHeight(this);
            lp.width = PlayerUtils.getScreenWidth(this);
            videoContainer.setLayoutParams(lp);
            fullscreenButton.setImageResource(R.drawable.fm_icon_live_fullscreen_normal);
        }

        applyAspectMode(defaultAspect);
    }

    /**
     * Fullscreen and keep-screen-on flags are set on the window before the content view.
     * Requesting portrait here gives the landscape checks elsewhere a known starting state.
     */
    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        setContentView(R.layout.activity_video_player);
        // The list must hold at least one track and startIndex must be in range, since get() is
        // called on it just below.
        videoList = this.getIntent().getParcelableArrayListExtra("EXTRA_VIDEOS"); //retrieve videos arraylist
        startIndex = this.getIntent().getIntExtra("EXTRA_POSITION", 0);    //position of video that to be played initially

        if (videoList.size()> 1) {
            currentIndex = startIndex;
            Log.v("mPosition selected",videoList.get(currentIndex).getPath());
            Log.v("mPosition selected",videoList.get(currentIndex).getAlbumName());
            Log.v("mPosition selected", "" + currentIndex);
        } else {
            currentIndex = startIndex;
            Log.v("mPosition selected",videoList.get(currentIndex).getPath());
            Log.v("mPosition selected",videoList.get(currentIndex).getAlbumName());
            Log.v("mPosition selected", "" + currentIndex);
        }


        for (int z = 0; z < videoList.size();z++)  {
            Log.v("mPosition - path",videoList.get(z).getPath());
            Log.v("mPosition - Album name",videoList.get(z).getAlbumName());
            Log.v("mPosition -", "" + z);
        }

        // The presenter reports back through onVideoStarted and onVideoStopped.
        presenter = new VideoPresenter(this);
        presenter.setListener(this);

        playLayout = (LinearLayout) findViewById(R.id.play_view); // Play Button and Skip and next buttons
        videoTitle = videoList.get(startIndex).getTitle();                //Video Title
        videoPath = videoList.get(startIndex).getPath();       // Video path
        titleText = (TextView) this.findViewById(R.id.tv_title);
        currentUri = Uri.parse(videoPath);
        titleText.setText(videoTitle);   //Set text to title
        videoView = (VideoView) findViewById(R.id.videoview); //Video view

        cropButton = (ImageView) findViewById(R.id.crop);  //Crop and stretch to fullscreen button ImageView
        cropButton.setOnClickListener(this);
        menuButton = (ImageView) findViewById(R.id.iv_menu);
        menuButton.setOnClickListener(this);
        prevButton = (ImageView) findViewById(R.id.iv_prev);
        prevButton.setOnClickListener(this);
        nextButton = (ImageView) findViewById(R.id.iv_next);
        nextButton.setOnClickListener(this);
        unlockButton = (ImageView) findViewById(R.id.img_unlock);
        unlockButton.setOnClickListener(this);
        topToolbar = (RelativeLayout) findViewById(R.id.rl_tt);  //Top toolbar
        topToolbar.setOnClickListener(this);
        videoContainer = (RelativeLayout) findViewById(R.id.rl_allview);

        loadingView = (RelativeLayout) findViewById(R.id.load_view);  //Loading view when buffering
        volumeBrightnessLayout = (RelativeLayout) findViewById(R.id.voice_light);  //volume and brightness
        backButton = (ImageView) findViewById(R.id.iv_back);   //Back button back arrow
        backButton.setOnClickListener(this); //Back button back arrow
        fullscreenButton = (ImageView) findViewById(R.id.iv_fullscreen); //fullscreen button
        fullscreenButton.setOnClickListener(this);//fullscreen button
        playPauseButton = (ImageView) findViewById(R.id.iv_start_pause);  //toggle play and pause button
        playPauseButton.setOnClickListener(this);
        volumeIcon = (ImageView) findViewById(R.id.img_voice_light);  //volume icon
        bottomFloor = (LinearLayout) findViewById(R.id.ly_floor);    //bottom layout
        DisplayMetrics d = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(d);

        // The initial size is the full display in pixels, the same sizing fitToScreen applies.
        RelativeLayout.LayoutParams vp = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        vp.width = d.widthPixels;
        vp.height = d.heightPixels;
        vp.leftMargin = 0;
        videoView.setLayoutParams(vp);


        tipText = (TextView) findViewById(R.id.tv_tip);  //Tip shown while buffering
        voiceLightText = (TextView) findViewById(R.id.tv_voice_light); //-> voice % message when increased or decreased
        totalTimeText = (TextView) findViewById(R.id.tv_time);         //toatl time textview
        currentTimeText = (TextView) findViewById(R.id.tv_curtime);    //cur time
        forwardText = (TextView) findViewById(R.id.tv_forward);       //message when scroll to forwad video duration
        forwardLayout = (RelativeLayout) findViewById(R.id.rel_forward);  //Layout when scroll to forward or backward
        forwardMinText = (TextView) findViewById(R.id.tv_forward_min);  //duration message when scroll to forward or backward
        seekBar = (SeekBar) findViewById(R.id.sb_time);               //Seekbar
        // 1000 steps match the scale used by updateProgress, onProgressChanged and seekByScroll.
        seekBar.setMax(1000);                                   //max progress
        seekBar.setOnSeekBarChangeListener(this);


        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // The music stream is the one the volume gesture changes.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        gestureDetector = new GestureDetector(this, new VideoGestureListener());
        // Gesture handling returns false on ACTION_DOWN, so the clickable view's own onTouchEvent
        // takes the down event; that keeps the later MOVE and UP events coming to this view.
        videoContainer.setClickable(true);
        videoContainer.setOnTouchListener(new VideoTouchListener());
        // Runs only after every view is bound, since playUri and its listeners use the container,
        // the loading view and the controls.
        playUri(currentUri);
        loadBannerAd();
        // Must follow playUri and come before any pause, because onPause calls show() on the
        // interstitial.
        initAds();
        // Installed once here; playUri leaves it in place. Completion then moves to the next track
        // unless skipAutoNext is set.
        if (BaseActivity.switchToNextVideo) {
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (!skipAutoNext) {
                        playNextVideo();
                    }


                }
            });
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Leaving for another app saves the position and pauses; onResume reopens the video and
        // onPrepared seeks back to it. The exit path (or a disabled view) saves the position and
        // stops playback. The resume point is written before stopPlayback.
        if (!exiting && videoView.isEnabled()) {
            saveResumePoint(getFileName(currentUri), videoView);
            videoView.pause();
            // An interstitial is shown on every pause, whichever path is taken.
            interstitialAd.show();


        } else {
            saveResumePoint(getFileName(currentUri),videoView);
            videoView.stopPlayback();
            videoView.suspend();
            videoView.pause();
            interstitialAd.show();
        }
    }

    @Override
    protected void onDestroy() {
        // The progress loop and the other timed messages end with the activity.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Only user drags seek. Progress 250 with a duration of 120000 ms gives 120000*250/1000 =
     * 30000 ms, and each step of the drag seeks again.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            Log.d("sqqqq", "onProgressChanged");
            int position = (int) (this.duration * progress * 1.0 / 1000);
            videoView.seekTo(position);
            currentTimeText.setText(PlayerUtils.formatTime(position));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the video after suspend or pause; onPrepared then seeks back to the saved point.
        videoView.resume();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The music stream is muted while the thumb is dragged, and seeking stops the progress
        // loop and auto-hide. Both are undone in onStopTrackingTouch.
        seeking = true;
        this.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Unmutes and posts the hide and tick messages again, since both stopped while seeking was
        // true.
        this.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        seeking = false;
        uiHandler.sendMessageDelayed(uiHandler.obtainMessage(2), this.hideDelay);
        uiHandler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Reverse of hideFloor: slides the view up from 75dp, plus the status bar height, back to 0.
     */
    public void showFloor(final View view) {
        ValueAnimator animator = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? ValueAnimator
                .ofFloat((PlayerUtils.dpToPx(this, 75.0f) + PlayerUtils.getStatusBarHeight(this)), 0f) : ValueAnimator
                .ofFloat(PlayerUtils.dpToPx(this, 75.0f), 0f);
        animator.setTarget(view);
        animator.setDuration(400).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setTranslationY((Float) animation.getAnimatedValue());
            }
        });
    }

    /**
     * Reverse of hideToolbar: slides the view down from above back to 0 over 500 ms.
     */
    public void showToolbar(final View view) {
        ValueAnimator animator = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? ValueAnimator
                .ofFloat(-(PlayerUtils.dpToPx(this, 55.0f) + PlayerUtils.getStatusBarHeight(this)), 0f) : ValueAnimator
                .ofFloat(-PlayerUtils.dpToPx(this, 55.0f), 0f);
        animator.setTarget(view);
        animator.setDuration(500).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setTranslationY((Float) animation.getAnimatedValue());
            }
        });
    }

    /**
     * Every event goes to the gesture detector first. Events it consumes, such as taps and double
     * taps, stop here; the rest fall through, and ACTION_UP closes a drag.
     */
    class VideoTouchListener implements View.OnTouchListener {
        public boolean onTouch(View v, MotionEvent event) {
            if (gestureDetector.onTouchEvent(event)) {
                return true;
            }
            // Masking drops the pointer index bits, so only the action type is compared.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    resetHideTimers();
                    break;
            }
            return false;
        }
    }

    public class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * The direction and screen side are fixed on the first onScroll of each gesture; onDown
         * resets firstScroll.
         */
        private boolean horizontalScroll;
        private boolean scrollOnRight;
        private boolean firstScroll;

        /**
         * percent counts from the level at gesture start. With maxVolume 15, a baseline of 5 and
         * percent 0.4: delta 6 gives volume 11, shown as 11/15*100 = 73%. A result of 0 shows
         * "off" and the muted icon.
         */
        private void adjustVolume(float percent) {
            if (savedVolume == -1) {
                savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (savedVolume < 0) {
                    savedVolume = 0;
                }
            }

            // Hides the controls so the overlay is visible during the change.
            hideOverlay();

            int delta = (int) (maxVolume * percent);
            int volume = savedVolume + delta;
            if (volume > maxVolume) {
                volume = maxVolume;
            } else if (volume < 0) {
                volume = 0;
            }

            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);

            int percentVolume = (int) (volume * 1.0 / maxVolume * 100.0);
            String percentText = percentVolume + "%";

            if (percentVolume == 0) {
                percentText = "off";
            }

            int iconId = percentVolume == 0 ? R.drawable.fm_ic_volume_off_white_36dp : R.drawable.fm_ic_volume_up_white_36dp;
            volumeIcon.setImageResource(iconId);
            voiceLightText.setText(percentText);

            volumeBrightnessLayout.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }

        /**
         * A negative window brightness means the system setting is in use; the baseline then
         * becomes 0.5. Starting from 0.5, percent 0.3 gives 0.8, shown as "80%". The result is
         * clamped to 0.01..1.0.
         */
        private void adjustBrightness(float percent) {
            if (savedBrightness < 0) {
                savedBrightness = getWindow().getAttributes().screenBrightness;
                if (savedBrightness <= 0) {
                    savedBrightness = 0.5f;
                } else if (savedBrightness < 0.01f) {
                    savedBrightness = 0.01f;
                }
            }

            volumeBrightnessLayout.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.screenBrightness = savedBrightness + percent;
            if (lp.screenBrightness > 1.0f) {
                lp.screenBrightness = 1.0f;
            } else if (lp.screenBrightness < 0.01f) {
                lp.screenBrightness = 0.01f;
            }

            String text = (int) (lp.screenBrightness * 100) + "%";
            voiceLightText.setText(text);
            volumeIcon.setImageResource(R.drawable.fm_ic_brightness_6_white_36dp);
            getWindow().setAttributes(lp);
        }

        /**
         * The offset is percent of the whole duration. With 600000 ms, a position of 100000 and
         * percent 0.1, the offset is 60000, the target 160000 and the label "[+60s]". Below 0, the
         * target is 0 and the label shows the real jump back.
         */
        private void seekByScroll(float percent) {
            long position = videoView.getCurrentPosition();
            long duration = videoView.getDuration();
            long seekTo = (long) (duration * percent);
            pendingSeek = position + seekTo;

            if (pendingSeek > duration) {
                pendingSeek = duration;
            } else if (pendingSeek <= 0L) {
                pendingSeek = 0L;
                seekTo = -position;
            }

            int deltaInSec = (int) seekTo / 1000;
            // Offsets under one second return before any UI change, although pendingSeek is
            // already set.
            if (deltaInSec == 0) {
                return;
            }

            if (seekBar != null) {
                if (duration > 0) {
                    seekBar.setProgress((int) (1000 * pendingSeek / duration));
                }
                seekBar.setSecondaryProgress(videoView.getBufferPercentage() * 10);
            }

            // Playback stays paused until message 3 applies the target once the finger lifts.
            videoView.pause();

            forwardLayout.setVisibility(View.VISIBLE);
            String deltaString = deltaInSec > 0 ? "+" + deltaInSec : deltaInSec + "";
            forwardText.setText("[" + deltaString + "s]");
            forwardMinText.setText(PlayerUtils.formatTime(pendingSeek));
            currentTimeText.setText(PlayerUtils.formatTime(pendingSeek));
            totalTimeText.setText(PlayerUtils.formatTime(duration));
        }

        /**
         * Unlike hideControls, this also slides playLayout away.
         */
        public void hideOverlay() {
            if (!controlsVisible) {
                return;
            }

            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            hideToolbar(topToolbar);
            hideFloor(bottomFloor);
            hideFloor(playLayout);

            controlsVisible = false;
        }

        /**
         * The parameter is an auto-hide delay in ms, not the video length; 0 keeps the controls
         * shown.
         */
        public void showOverlay(int duration) {
            if (controlsVisible) {
                return;
            }

            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            animateFromAbove(topToolbar);
            animateFromBelow(bottomFloor);
            animateFromBelow(playLayout);

            controlsVisible = true;
            uiHandler.sendEmptyMessage(1);
            uiHandler.removeMessages(2);
            if (duration != 0) {
                uiHandler.sendMessageDelayed(uiHandler.obtainMessage(2), duration);
            }
        }

        /**
         * Starts 55dp below, less than the 75dp that hideFloor moves the view, and slides back to
         * 0 over 400 ms.
         */
        public void animateFromBelow(final View view) {
            ValueAnimator animator = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? ValueAnimator
                    .ofFloat((PlayerUtils.dpToPx(VideoPlayerActivity.this, 55.0f) + PlayerUtils.getStatusBarHeight(VideoPlayerActivity.this)), 0f) : ValueAnimator
                    .ofFloat(PlayerUtils.dpToPx(VideoPlayerActivity.this, 55.0f), 0f);
            animator.setTarget(view);
            animator.setDuration(400).start();
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    view.setTranslationY((Float) animation.getAnimatedValue());
                }
            });
        }

        /**
         * Slides the view down from 55dp above, plus the status bar height on KitKat and later,
         * back to 0 over 500 ms.
         */
        public void animateFromAbove(final View view) {
            ValueAnimator animator = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? ValueAnimator
                    .ofFloat(-(PlayerUtils.dpToPx(VideoPlayerActivity.this, 55.0f) + PlayerUtils.getStatusBarHeight(VideoPlayerActivity.this)), 0f) : ValueAnimator
                    .ofFloat(-PlayerUtils.dpToPx(VideoPlayerActivity.this, 55.0f), 0f);
            animator.setTarget(view);
            animator.setDuration(500).start();
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    view.setTranslationY((Float) animation.getAnimatedValue());
                }
            });
        }


        /**
         * A double tap is consumed without toggling the overlay.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            scrolling = false;
            return true;
        }

        /**
         * Clearing firstScroll lets the next drag pick its direction and side again.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            scrolling = false;
            firstScroll = true;
            return super.onDown(e);
        }


        /**
         * e1 is the down event, so deltaX and deltaY are totals since the gesture began; the level
         * baselines exist because of this. distanceX and distanceY cover only the last step and
         * choose the direction. A 540px rightward drag on a 1080px view gives deltaX -540 and
         * percent 0.5.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (controlsLocked) {
                // A locked screen skips drag handling and does not set scrolling.
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
            scrolling = true;

            float deltaY = e1.getY() - e2.getY();
            float deltaX = e1.getX() - e2.getX();
            boolean halfScreen = e1.getX() > getResources().getDisplayMetrics().widthPixels * 0.5F;

            if (firstScroll) {
                horizontalScroll = !(Math.abs(distanceX) < Math.abs(distanceY));
                scrollOnRight = halfScreen;
                firstScroll = false;
            }

            if (horizontalScroll) {
                float percent = -deltaX / videoView.getWidth();
                seekByScroll(percent);
            } else {
                // Dragging upward makes deltaY positive, which raises volume on the right half and
                // brightness on the left.
                float percent = deltaY / videoView.getHeight();
                if (scrollOnRight) {
                    adjustVolume(percent);
                } else {
                    adjustBrightness(percent);
                }
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        /**
         * A single tap toggles the controls, with the standard auto-hide delay when showing them.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent ev) {
            scrolling = false;
            if (controlsVisible) {
                hideOverlay();
            } else {
                showOverlay(hideDelay);
            }
            return true;
        }

    }

    /**
     * Returns false from onInfo, so the event counts as not handled.
     */
    class PlaybackInfoListener implements MediaPlayer.OnInfoListener {

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            Log.d("bst_MainActivity_max", "setOnInfoListener");
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    tipText.setText("loading");
                    loadingView.setVisibility(View.VISIBLE);
                    updatePlayButton();
                    break;

                // The total length is read here, once the first frame has rendered.
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    duration = videoView.getDuration();
                    totalTimeText.setText(PlayerUtils.formatTime(duration));
                    break;
            }

            // Every info event but the start of buffering hides the loading view, and each shows
            // the controls with the standard auto-hide delay.
            if (what != MediaPlayer.MEDIA_INFO_BUFFERING_START) loadingView.setVisibility(View.GONE);
            showControls(hideDelay);
            updatePlayButton();
            return false;
        }
    }



}

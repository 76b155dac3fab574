/*
 * Dialog-style screen that asks for a playlist name: it opens the keyboard on the input shortly
 * after creation, returns a non-empty name to the caller with RESULT_OK, and closes with no result
 * on Cancel. A banner ad loads at the end of onCreate.
 */
package com.quavidex.player.videoplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class MakePlaylistActivity extends AppCompatActivity {
    private Button createButton;
    private EditText playlistInput;
    private TextView promptView;
    /**
     * Built at field initialization, before onCreate wires it to the Create button.
     */
    private View.OnClickListener createClickListener = new CreateClickListener();

    private void initBannerAd() {
        MobileAds.initialize(this, "YOUR_BANNER_AD_UNIT_ID");
        ((AdView) findViewById(R.id.banner_container)).loadAd(new AdRequest.Builder().build());
    }

    @Override // android.support.v4.app.FragmentActivity, android.app.Activity
    @SuppressLint({"StringFormatInvalid"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The volume keys change media volume.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_make_playlist);
        // Full width, and the height fits the content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        this.promptView = (TextView) findViewById(R.id.prompt);
        this.playlistInput = (EditText) findViewById(R.id.playlist);
        // Queues ShowKeyboardTask on the input's message queue to run about 200 ms later, on the
        // UI thread.
        this.playlistInput.postDelayed(new ShowKeyboardTask(), 200L);
        this.createButton = (Button) findViewById(R.id.create);
        this.createButton.setOnClickListener(this.createClickListener);
        Button cancel = (Button) findViewById(R.id.cancel);
        cancel.setOnClickListener(new CancelClickListener());
        // Passes an empty string as the format argument of create_playlist; the SuppressLint on
        // onCreate silences the lint format check for this call.
        this.promptView.setText(String.format(getString(R.string.create_playlist), ""));
        initBannerAd();
    }

    /**
     * Finishes without calling setResult, so the caller gets RESULT_CANCELED and no title.
     */
    class CancelClickListener implements View.OnClickListener {
        @Override // android.view.View.OnClickListener
        public void onClick(View v) {
            MakePlaylistActivity.this.finish();
        }
    }

    class CreateClickListener implements View.OnClickListener {
        @Override // android.view.View.OnClickListener
        public void onClick(View v) {
            // The text is not trimmed: an input of three spaces has length 3 and is returned as
            // the title.
            String title = MakePlaylistActivity.this.playlistInput.getText().toString();
            // Empty input shows a long toast and keeps the activity open.
            if (title == null || title.length() <= 0) {
                Toast.makeText(MakePlaylistActivity.this, R.string.empty_field, Toast.LENGTH_LONG).show();
            } else {
                // The caller reads the title from EXTRA_ALBUM_TITLE.
                MakePlaylistActivity.this.setResult(RESULT_OK, new Intent().putExtra("EXTRA_ALBUM_TITLE", title));
                MakePlaylistActivity.this.finish();
            }
        }
    }

    /**
     * Asks the input method to show the keyboard for the playlist field, passing 0 so neither
     * SHOW_IMPLICIT nor SHOW_FORCED is set.
     */
    class ShowKeyboardTask implements Runnable {
        @Override // java.lang.Runnable
        public void run() {
            InputMethodManager imm = (InputMethodManager) MakePlaylistActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(MakePlaylistActivity.this.playlistInput, 0);
        }
    }
}

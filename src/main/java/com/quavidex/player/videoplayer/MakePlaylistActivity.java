package com.quavidex.player.videoplayer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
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
    private View.OnClickListener createClickListener = new CreateClickListener();

    private void initBannerAd() {
        MobileAds.initialize(this, "YOUR_BANNER_AD_UNIT_ID");
        ((AdView) findViewById(R.id.banner_container)).loadAd(new AdRequest.Builder().build());
    }

    @Override // android.support.v4.app.FragmentActivity, android.app.Activity
    @SuppressLint({"StringFormatInvalid"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 3 is AudioManager.STREAM_MUSIC, so the volume keys change media volume.
        setVolumeControlStream(3);
        // 1 is Window.FEATURE_NO_TITLE. Window features must be requested before setContentView.
        requestWindowFeature(1);
        setContentView(R.layout.activity_make_playlist);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, and height fits the content.
        getWindow().setLayout(-1, -2);
        this.promptView = (TextView) findViewById(R.id.prompt);
        this.playlistInput = (EditText) findViewById(R.id.playlist);
        // The keyboard request runs 200 ms later, after onCreate has returned.
        this.playlistInput.postDelayed(new ShowKeyboardTask(), 200L);
        this.createButton = (Button) findViewById(R.id.create);
        this.createButton.setOnClickListener(this.createClickListener);
        Button cancel = (Button) findViewById(R.id.cancel);
        cancel.setOnClickListener(new CancelClickListener());
        // The create_playlist format gets an empty string as its argument.
        this.promptView.setText(String.format(getString(R.string.create_playlist), ""));
        initBannerAd();
    }

    class CancelClickListener implements View.OnClickListener {
        CancelClickListener() {
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View v) {
            MakePlaylistActivity.this.finish();
        }
    }

    class CreateClickListener implements View.OnClickListener {
        CreateClickListener() {
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View v) {
            String title = MakePlaylistActivity.this.playlistInput.getText().toString();
            // Empty input shows a long toast (1 is LENGTH_LONG) and keeps the activity open.
            if (title == null || title.length() <= 0) {
                Toast.makeText(MakePlaylistActivity.this, R.string.empty_field, 1).show();
            } else {
                // -1 is RESULT_OK. The caller reads the title from EXTRA_ALBUM_TITLE.
                MakePlaylistActivity.this.setResult(-1, new Intent().putExtra("EXTRA_ALBUM_TITLE", title));
                MakePlaylistActivity.this.finish();
            }
        }
    }

    class ShowKeyboardTask implements Runnable {
        ShowKeyboardTask() {
        }

        @Override // java.lang.Runnable
        public void run() {
            // "input_method" is Context.INPUT_METHOD_SERVICE.
            InputMethodManager imm = (InputMethodManager) MakePlaylistActivity.this.getSystemService("input_method");
            imm.showSoftInput(MakePlaylistActivity.this.playlistInput, 0);
        }
    }
}

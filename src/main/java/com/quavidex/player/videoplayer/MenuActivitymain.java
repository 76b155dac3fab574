/*
 * Shows a list of actions for one video and runs the one tapped: play, add to or move between
 * playlists, remove from the current playlist, rename, delete, or open its folder. The actions
 * list holds string resource ids that both label the rows and select the branch in onAction, so
 * row order and action order cannot drift apart. Most actions report through done, which toasts
 * the outcome and closes the menu. Creating a playlist goes through MakePlaylistActivity and comes
 * back in onActivityResult.
 */
package com.quavidex.player.videoplayer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.quavidex.player.videoplayer.db.MyProvider;
import com.quavidex.player.videoplayer.db.TrackDao;
import com.quavidex.player.videoplayer.media.MediaHelper;
import com.quavidex.player.videoplayer.model.Track;

import java.util.ArrayList;
import java.util.List;

/**
 * A video's menu, opened from a row's menu button with EXTRA_TRACK, EXTRA_IS_FAVORITE and, from
 * favorites, EXTRA_PLAYLIST_NAME.
 */
public class MenuActivitymain extends AppCompatActivity {
    /**
     * Request code that marks the result of MakePlaylistActivity in onActivityResult.
     */
    private static final int REQUEST_NEW_PLAYLIST = 1;

    private Track track;
    private boolean isFavorite;
    private String playlistName;
    /**
     * Maps row position to action: entry i is the string id shown in row i and switched on when
     * row i is tapped.
     */
    private final List<Integer> actions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // The intent must carry EXTRA_TRACK; with none, track is null and setTitle below fails.
        track = getIntent().getParcelableExtra("EXTRA_TRACK");
        isFavorite = getIntent().getBooleanExtra("EXTRA_IS_FAVORITE", false);
        playlistName = getIntent().getStringExtra("EXTRA_PLAYLIST_NAME");
        setTitle(track.getTitle());

        actions.add(R.string.menu_play);
        // The list shape depends on isFavorite. A favorite gets six rows (play, move, remove,
        // rename, delete, open folder) and any other video gets five, so rename sits at position 3
        // or 2.
        actions.add(isFavorite ? R.string.menu_move_to_playlist : R.string.menu_add_to_playlist);
        if (isFavorite) {
            actions.add(R.string.menu_remove_from_playlist);
        }
        actions.add(R.string.menu_rename);
        actions.add(R.string.menu_delete);
        actions.add(R.string.menu_open_folder);
        List<String> labels = new ArrayList<>();
        for (int action : actions) {
            labels.add(getString(action));
        }
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onAction(actions.get(position));
            }
        });
    }

    /**
     * Switches on the same string ids stored in actions; a value not listed falls through and does
     * nothing.
     */
    private void onAction(int action) {
        switch (action) {
            case R.string.menu_play:
                // Playing and opening the folder close the menu with no toast, unlike the data
                // actions that go through done.
                MediaHelper.playTrack(this, track, false);
                finish();
                break;
            case R.string.menu_add_to_playlist:
            case R.string.menu_move_to_playlist:
                showPlaylistDialog();
                break;
            case R.string.menu_remove_from_playlist:
                done(TrackDao.removeFavoriteFromPlaylist(this, track, playlistName));
                break;
            case R.string.menu_rename:
                showRenameDialog();
                break;
            case R.string.menu_delete:
                // Deletion waits for confirmation; Cancel only closes the dialog and leaves the
                // menu open.
                new AlertDialog.Builder(this).setTitle(R.string.dialog_delete_video)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                done(TrackDao.deleteVideo(MenuActivitymain.this, track.getId(), track.getPath()));
                            }
                        })
                        .setNegativeButton(R.string.cancel, null).show();
                break;
            case R.string.menu_open_folder:
                startActivity(new Intent(this, CategoryActivity.class).putExtra("EXTRA_TRACK", track));
                finish();
                break;
        }
    }

    /**
     * Existing playlists, then an entry that makes a new one through MakePlaylistActivity.
     */
    private void showPlaylistDialog() {
        final List<String> names = new ArrayList<>();
        // Names come in the provider's order; a null cursor just leaves the list empty apart from
        // the new-playlist entry.
        Cursor cursor = getContentResolver().query(MyProvider.playlistUri, new String[]{"playlist_name"}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
            cursor.close();
        }
        // The new-playlist entry is always last, so its index is names.size() - 1; with no
        // playlists it is the only entry, at index 0.
        names.add(getString(R.string.new_playlist));
        new AlertDialog.Builder(this).setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == names.size() - 1) {
                    startActivityForResult(new Intent(MenuActivitymain.this, MakePlaylistActivity.class), REQUEST_NEW_PLAYLIST);
                } else {
                    addToPlaylist(names.get(which));
                }
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled MakePlaylistActivity does nothing here, and the menu stays open for another
        // choice.
        if (requestCode == REQUEST_NEW_PLAYLIST && resultCode == RESULT_OK) {
            String name = data.getStringExtra("EXTRA_ALBUM_TITLE");
            // The track is added only after the playlist row was created; otherwise the menu
            // reports failure and closes.
            if (TrackDao.addPlaylist(this, name)) {
                addToPlaylist(name);
            } else {
                done(false);
            }
        }
    }

    private void addToPlaylist(String name) {
        // A favorite already sits in a playlist and is moved to the chosen one; any other video
        // gets a new favorite row in it.
        done(isFavorite ? TrackDao.updateFavoritePlaylist(this, track, name) : TrackDao.addFavorite(this, track, name));
    }

    private void showRenameDialog() {
        View body = getLayoutInflater().inflate(R.layout.dialog_edit_video, null);
        final EditText titleEdit = (EditText) body.findViewById(R.id.titleEdit);
        titleEdit.setText(track.getTitle());
        new AlertDialog.Builder(this).setTitle(R.string.menu_rename).setView(body)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Surrounding spaces are dropped, so a name of only spaces counts as empty
                        // and shows the toast; the dialog still closes but the menu stays.
                        String name = titleEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(name)) {
                            Toast.makeText(MenuActivitymain.this, R.string.msg_cannot_edit_empty_filed, Toast.LENGTH_LONG).show();
                        } else {
                            // The result counts only favorite rows, so a device video's rename would read as failed.
                            TrackDao.editFavorite(MenuActivitymain.this, track, track.getTitle(), name);
                            // Renaming closes the menu without the done toast.
                            finish();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Says whether the action worked and closes the menu.
     */
    private void done(boolean result) {
        Toast.makeText(this, result ? R.string.msg_done : R.string.msg_failed, Toast.LENGTH_SHORT).show();
        finish();
    }
}

/*
 * Shows favorite videos grouped into playlists, using a spinner whose first entry lists all
 * favorites and whose other entries are playlist names read from the provider. Selecting an entry
 * queries the favorites for it and swaps in a new cursor adapter. It also stores the spinner
 * position in a preference and shows the rename and delete buttons only for real playlists. Rename
 * and delete run on background threads and end by sending the update broadcast, which the receiver
 * registered in onCreate turns into a delayed reload of the spinner. currentPlaylist, set by the
 * spinner listener, is the shared state that both dialogs and their threads act on.
 */
package com.quavidex.player.videoplayer.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.quavidex.player.videoplayer.BaseActivity;
import com.quavidex.player.videoplayer.R;
import com.quavidex.player.videoplayer.adapter.SpinnerAdapter;
import com.quavidex.player.videoplayer.adapter.VideoCursorAdapter;
import com.quavidex.player.videoplayer.db.MyProvider;
import com.quavidex.player.videoplayer.db.TrackDao;
import com.quavidex.player.videoplayer.media.MediaHelper;

import java.util.ArrayList;
import java.util.List;

public class MainFavorite extends BaseFragment {

    /**
     * Computed once per class load from String.hashCode, which Java defines from the characters
     * alone, so the value is the same on every run.
     */
    protected static int favoriteAllHash = "FavoriteAll".hashCode();

    /**
     * The rename and delete threads below send this same action string, so every change made from
     * this screen comes back through UpdateReceiver.
     */
    private IntentFilter updateFilter = new IntentFilter("ACTION_UPDATE_MAIN_FAVORITE");
    private BroadcastReceiver updateReceiver = new UpdateReceiver();

    private ImageView dragButton;
    private ImageView renameButton;
    private ImageView deleteButton;

    private Spinner playlistSpinner;

    private VideoCursorAdapter videoAdapter;
    private ArrayAdapter<String> playlistAdapter;
    /**
     * The Handler binds to the looper of the thread that constructs the fragment, normally the
     * main thread, so RefreshRunnable runs there and may touch the spinner and grid.
     */
    private Handler handler = new Handler();
    private AbsListView gridView;
    /**
     * Set only by PlaylistSpinnerListener, and read by both dialogs and by their background
     * threads when those threads run, not when the dialog opened.
     */
    private String currentPlaylist;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so broadcasts are received for the whole
        // fragment lifetime, including while its view is gone or hidden.
        getActivity().registerReceiver(updateReceiver, updateFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResource(), parent, false);
        // gridView must be assigned before bindViews, which attaches the item click listener to it
        // and, through loadPlaylists, triggers a spinner selection that sets its adapter.
        gridView = (AbsListView) view.findViewById(R.id.grid);
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(updateReceiver);
        // Ends a refresh that is still waiting for the fragment to be visible.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    protected void bindViews(View view) {
        playlistSpinner = (Spinner) view.findViewById(R.id.spinnerPlaylist);
        ButtonClickListener listener = new ButtonClickListener();

        dragButton = (ImageView) view.findViewById(R.id.favoriteDrag);
        renameButton = (ImageView) view.findViewById(R.id.favoriteRename);
        deleteButton = (ImageView) view.findViewById(R.id.favoriteDelete);

        dragButton.setOnClickListener(listener);
        renameButton.setOnClickListener(listener);
        deleteButton.setOnClickListener(listener);
        gridView.setOnItemClickListener(new ItemClickListener());
        // Called last because setting the spinner adapter and selection fires
        // PlaylistSpinnerListener, which needs the rename and delete buttons and the grid already
        // bound.
        loadPlaylists();
    }

    /**
     * @return the list or grid layout matching the current view mode
     */
    private int getLayoutResource() {
        // Any listType other than 1, 2 or 3 keeps this list layout; for example, listType 2 picks
        // fragment_favorite_grid_3.
        int resource = R.layout.fragment_favorite_list;

        switch (BaseActivity.listType) {
            case 1: {
                resource = R.layout.fragment_favorite_grid_2;
                break;
            }
            case 2: {
                resource = R.layout.fragment_favorite_grid_3;
                break;
            }
            case 3: {
                resource = R.layout.fragment_favorite_grid_4;
                break;
            }
        }

        return resource;
    }

    private void showDeleteDialog() {
        // Nothing happens when no playlist name has been set.
        if (!TextUtils.isEmpty(currentPlaylist)) {
            final Activity activity = getActivity();
            View body = LayoutInflater.from(activity).inflate(R.layout.dialog_remove_playlist, null);
            final CheckBox checkBox = (CheckBox) body.findViewById(R.id.checkboxIsRemoveItems);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            String message = getString(R.string.dialog_delete_playlist_body);
            // For a playlist named "Rock", the title becomes the body string followed by " Rock
            // ?".
            message += " " + currentPlaylist + " ?";
            builder.setTitle(message);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.e("checkbox.isChecked()", checkBox.isChecked() + "");
                    // The checkbox picks which TrackDao call runs; either way the work runs on a
                    // new thread, off the main thread.
                    if (checkBox.isChecked()) {
                        new Thread(new DeletePlaylistWithItemsRunnable()).start();
                    } else {
                        new Thread(new DeletePlaylistRunnable()).start();
                    }
                }

                class DeletePlaylistRunnable implements Runnable {
                    @Override
                    public void run() {
                        if (TrackDao.deletePlaylist(activity.getApplicationContext(), currentPlaylist)) {
                            // Resets the saved spinner position to 0, the all-favorites entry, so
                            // the reload triggered by the broadcast does not restore a position
                            // that pointed at the removed playlist. When the DAO call returns
                            // false, nothing is saved or broadcast.
                            MediaHelper.savePref(activity, "SPINNER_POSITION_FAVORITE", 0);
                            activity.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
                        }
                    }
                }

                class DeletePlaylistWithItemsRunnable implements Runnable {
                    @Override
                    public void run() {
                        if (TrackDao.deletePlaylistWithFavorites(activity.getApplicationContext(), currentPlaylist)) {
                            MediaHelper.savePref(activity, "SPINNER_POSITION_FAVORITE", 0);
                            activity.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
                        }
                    }
                }
            });
            builder.setNegativeButton(R.string.cancel, new DismissListener());
            AlertDialog dialog = builder.create();
            // The body view is set on the built dialog before show, so it is in place when the
            // dialog first appears.
            dialog.setView(body);
            dialog.show();
            // Dialog buttons exist only after show, so their colors can be set only after this
            // call.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#FF0000"));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#FF0000"));
        }
    }

    private void showRenameDialog() {
        final Activity activity = getActivity();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View body = inflater.inflate(R.layout.dialog_edit_video, null);
        final EditText titleEdit = (EditText) body.findViewById(R.id.titleEdit);
        titleEdit.setText(currentPlaylist);
        // Places the cursor after the last character of the current name.
        titleEdit.setSelection(currentPlaylist.length());

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.dialog_edit_playlist);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Trimming means input such as "  Rock " counts as unchanged when the current
                // playlist is "Rock".
                final String name = titleEdit.getText().toString().trim();

                // Unchanged is checked before empty; either case only shows a toast and starts no
                // thread.
                if (name.equals(currentPlaylist)) {
                    Toast.makeText(activity, R.string.msg_nothing_update, Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(name)) {
                    Toast.makeText(activity, R.string.msg_cannot_edit_empty_filed, Toast.LENGTH_LONG).show();
                } else {
                    Runnable updateRunnable = new Runnable() {
                        @Override
                        public void run() {
                            TrackDao.renamePlaylist(activity, currentPlaylist, name);
                            // The broadcast is sent whatever renamePlaylist returns.
                            activity.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
                        }
                    };
                    new Thread(updateRunnable).start();
                }

            }
        });

        builder.setNegativeButton(R.string.cancel, new CancelListener());

        AlertDialog dialog = builder.create();
        dialog.setView(body);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#FF0000"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#FF0000"));
    }

    private void loadPlaylists() {
        // Index 0 is always the all-videos label, so spinner position n above 0 is the nth
        // playlist row of the query below.
        final List<String> items = new ArrayList<String>();
        Uri uri = MyProvider.playlistUri;
        String[] projection = new String[]{"playlist_name"};
        Cursor cursor;

        String title = getString(R.string.all_videos);
        items.add(title);

        // Runs synchronously on the calling thread with no sort order, so playlist order is
        // whatever the provider returns.
        cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                title = cursor.getString(cursor.getColumnIndex("playlist_name"));
                items.add(title);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();

        // Creating adapter for spinner
        playlistAdapter = new SpinnerAdapter(getActivity(), items.toArray(new String[0]), SpinnerAdapter.Tab.FAVORITE);

        playlistAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        playlistSpinner.setAdapter(playlistAdapter);
        // Spinner item selection Listener
        playlistSpinner.setOnItemSelectedListener(new PlaylistSpinnerListener());

        // Setting the selection fires PlaylistSpinnerListener, which reloads the grid. A saved
        // position past the end, for example 5 with only 3 entries, falls back to 0.
        int selection = MediaHelper.loadPref(getActivity(), "SPINNER_POSITION_FAVORITE", 0);

        if (selection < playlistAdapter.getCount()) {
            playlistSpinner.setSelection(selection);
        } else {
            playlistSpinner.setSelection(0);
        }
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            // The adapter has moved the returned cursor to the clicked row.
            Cursor cursor = (Cursor) parent.getItemAtPosition(position);

            // Passes true as the last argument, where MainLastView passes false to its own play
            // helper.
            playStreamFromCursor(getActivity(), cursor, position, true);
        }
    }

    class PlaylistSpinnerListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            String playlist = (String) parent.getItemAtPosition(position);
            String selection = null;
            String[] selectionArgs = null;
            VideoCursorAdapter newAdapter;
            Cursor cursor;
            String sortColumn = null;
            String playlistName = "";

            String[] from = new String[]{"track_name", "publishedAt"};
            int[] to = new int[]{R.id.title, R.id.titlePublishedAt};

            // A real playlist filters favorites by name and sorts by position_playlist. Position 0
            // applies no filter and sorts by position_video, and it hides rename and delete
            // because they act on currentPlaylist.
            if (position != 0) {
                sortColumn = "position_playlist";
                selection = "playlist_name = ?";
                selectionArgs = new String[]{playlist};
                currentPlaylist = playlist;
                playlistName = playlist;

                renameButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                sortColumn = "position_video";
                currentPlaylist = "---video---";
                renameButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
            }

            // The query runs on the main thread each time the selection changes, and a new adapter
            // replaces the old one, whose cursor is closed.
            cursor = getActivity().getContentResolver().query(MyProvider.favoriteUri, null, selection, selectionArgs, sortColumn);
            // playlistName stays empty for the all-favorites entry.
            newAdapter = new VideoCursorAdapter(getActivity(), R.layout.row_video, cursor, from, to, playlistName);

            // The new adapter is attached before the old one releases its cursor, so the grid
            // never holds an adapter without data.
            gridView.setAdapter(newAdapter);
            if (videoAdapter != null) videoAdapter.changeCursor(null);
            videoAdapter = newAdapter;
            newAdapter.notifyDataSetChanged();

            // Saving the position lets loadPlaylists and the next start return to the same entry.
            MediaHelper.savePref(getActivity(), "SPINNER_POSITION_FAVORITE", position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Only the delete and rename ids are handled; a click from any other view does
            // nothing.
            switch (view.getId()) {
                case R.id.favoriteDelete: {
                    showDeleteDialog();
                    break;
                }
                case R.id.favoriteRename: {
                    showRenameDialog();
                    break;
                }
            }
        }
    }

    /**
     * Reloads the playlists once the fragment is visible after an update broadcast
     */
    class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast posts its own refresh one second later, so two quick broadcasts cause
            // two reloads.
            handler.postDelayed(new RefreshRunnable(), 1000);
        }

        class RefreshRunnable implements Runnable {
            @Override
            public void run() {
                // While the fragment is not visible, the runnable re-posts itself every second
                // until it becomes visible or onDestroy clears the handler.
                if (isVisible()) {
                    loadPlaylists();
                } else {
                    handler.postDelayed(this, 1000);
                }
            }
        }
    }

    class CancelListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    class DismissListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
}

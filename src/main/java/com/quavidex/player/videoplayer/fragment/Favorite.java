/*
 * Lists the tracks of one playlist, named in the fragment arguments, from MyProvider.favoriteUri.
 * A tap plays the track through MediaHelper.playTrack when it is playable. onCreate reads the
 * playlist id and name. onCreateView inflates the layout chosen by getLayoutId and calls
 * setupList. setupList builds a VideoCursorAdapter with no cursor yet, restarts a loader under a
 * new id and sets the click listener. DBFragment then puts each loaded cursor into the adapter and
 * destroys the loader when the view goes away.
 */
package com.quavidex.player.videoplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.quavidex.player.videoplayer.R;
import com.quavidex.player.videoplayer.adapter.VideoCursorAdapter;
import com.quavidex.player.videoplayer.db.MyProvider;
import com.quavidex.player.videoplayer.db.TrackDao;
import com.quavidex.player.videoplayer.media.MediaHelper;
import com.quavidex.player.videoplayer.model.Track;

public class Favorite extends DBFragment {
    /**
     * Static, so ids keep rising across every Favorite instance, starting from the hash of a fixed
     * string. Past Integer.MAX_VALUE the increment wraps to negative values.
     */
    protected static int loaderIdCounter = "Favorite".hashCode();

    protected AbsListView gridView;

    private String playlistId;
    private String playlistName;

    class TrackClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // A cursor adapter item is its cursor moved to that row, so trackFromCursor reads the
            // tapped row.
            Cursor cursor = (Cursor) adapterView.getItemAtPosition(position);
            // initialize track
            Track track = TrackDao.trackFromCursor(cursor);
            // Tracks that are not playable are ignored, with no message.
            if (track.isPlayable()) {
                // play the track
                MediaHelper.playTrack(getActivity(), track, true);
            }
        }
    }

    /******************************************
     * Loader
     ******************************************/

    protected int nextLoaderId() {
        // Post-increment returns the current value and then advances it, so successive calls give
        // n, n+1, n+2 and so on.
        return loaderIdCounter++;
    }

    @Override
    protected Loader<Cursor> createLoader(int id, Bundle args) {
        // Rows are matched by playlist name. If the arguments were missing, playlistName is null
        // and is passed as the selection argument.
        String selection = "playlist_name = ?";
        String[] selectionArgs = new String[]{playlistName};

        // A null projection returns every column, and a null sort order leaves the row order to
        // the provider.
        CursorLoader loader = new CursorLoader(getActivity(),
                MyProvider.favoriteUri,
                null,
                selection,
                selectionArgs,
                null);
        return loader;
    }

    /**
     * Must run after gridView is assigned. It is called on each onCreateView, so every new view
     * gets a new adapter and a new loader id.
     */
    protected void setupList() {

        // define which columns we are going to use from the database
        String[] dbColumns = new String[]{
                "track_name",
        };

        // define the corresponding views we are going to put the db data into
        int[] viewsIds = new int[]{
                (R.id.title),
        };

        // create a data adapter with the row layout and the column-to-view mapping;
        // the cursor is supplied later by the loader
        adapter = new VideoCursorAdapter(
                getActivity(),
                R.layout.row_video,
                null,
                dbColumns,
                viewsIds,
                playlistName);

        // The adapter is set before the loader restarts, so the first onCursorLoaded finds it
        // non-null and the first result is not dropped.
        gridView.setAdapter(adapter);
        // (re)start the loader that fills the adapter
        getActivity().getLoaderManager().restartLoader(nextLoaderId(), null, this);
        //create a listener and set it as OnItemClickListener
        gridView.setOnItemClickListener(new TrackClickListener());
    }

    /******************************************
     * Lifecycle
     ******************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, both fields stay null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            playlistId = bundle.getString("EXTRA_PLAYLIST_ID");
            playlistName = bundle.getString("EXTRA_PLAYLIST_NAME");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);

        // Every layout that getLayoutId can return must contain an R.id.grid view that is an
        // AbsListView, or this cast or setupList fails.
        gridView = (AbsListView) rootView.findViewById(R.id.grid);

        setupList();

        return rootView;
    }
}

/*
 * Shows external videos whose title contains the query passed to newInstance, loaded by a
 * CursorLoader under a fixed id; an empty query loads every video. Clicking a row plays it through
 * playFromCursor.
 */
package com.quavidex.player.videoplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.quavidex.player.videoplayer.R;
import com.quavidex.player.videoplayer.adapter.VideoListAdapter;

public class SearchMedia extends VideoMedia {

    protected static int searchHash = "SearchMedia".hashCode();

    private String query;

    public static SearchMedia newInstance(String query) {
        Bundle args = new Bundle();
        args.putString("EXTRA_QUERY", query);

        SearchMedia fragment = new SearchMedia();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected Loader<Cursor> createLoader(int id, Bundle args) {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String selection = null;
        String[] selectionArgs = null;

        // For query "cat" the selection is title like ? with "%cat%"; SQLite's LIKE ignores case
        // for ASCII letters.
        if (!TextUtils.isEmpty(query)) {
            selection = MediaStore.Video.Media.TITLE + " like ?";
            selectionArgs = new String[]{"%" + query + "%"};
        }

        Log.i("getCursorLoader", query);
        Log.i("getCursorLoader", selection + "");

        return new CursorLoader(getActivity(), uri, null, selection, selectionArgs, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if (args != null) {
            // query stays null when the fragment was created without arguments.
            query = args.getString("EXTRA_QUERY");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), parent, false);
        mediaGridView = (AbsListView) view.findViewById(R.id.grid);
        bindAdapter();
        return view;
    }

    @Override
    protected void bindAdapter() {

        String[] from = new String[]{MediaStore.Video.Media.TITLE};
        int[] to = new int[]{R.id.title};

        // The adapter starts with no cursor; the loader's result is delivered to this fragment as
        // the callbacks object.
        mediaAdapter = new VideoListAdapter(getActivity(), R.layout.row_video, null, from, to);

        mediaGridView.setAdapter(mediaAdapter);
        // A fixed id with restartLoader discards any earlier loader under the same id, so a new
        // search replaces the previous results.
        getActivity().getLoaderManager().restartLoader(searchHash, null, this);
        mediaGridView.setOnItemClickListener(new SearchItemClickListener());
    }

    class SearchItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Cursor cursor = (Cursor) parent.getItemAtPosition(position);
            // Passes true as the last argument, unlike MainLastView, which passes false.
            playFromCursor(getActivity(), cursor, position, true);
        }
    }
}

/*
 * Abstract base for fragments that fill a SimpleCursorAdapter from a loader and also keep the last
 * cursor in a field. A subclass implements createLoader and sets adapter before starting its
 * loader. onCreateLoader records the id, and onDestroyView destroys that loader on the activity's
 * LoaderManager. Without that step, the loader would outlive the view it was filling. The fragment
 * is not retained across configuration changes.
 */
package com.quavidex.player.videoplayer.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.SimpleCursorAdapter;

public abstract class DBFragment extends BaseFragment implements LoaderManager.LoaderCallbacks {
    protected final String logTag2 = this.getClass().getSimpleName();

    protected Class<?> fragmentClass = this.getClass();

    protected boolean enabled = true;

    /**
     * The cursor field changes only together with the adapter. It stays null until an adapter
     * exists and a non-null result arrives.
     */
    public void onCursorLoaded(Loader<Cursor> loader, Cursor newCursor) {
        if (adapter != null && newCursor != null) {
            adapter.swapCursor(newCursor);
            cursor = newCursor;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With retention off, the fragment is recreated along with its activity, so the fields are
        // rebuilt from the arguments each time.
        setRetainInstance(false);
    }

    /******************************************
     * LoaderManager.LoaderCallbacks API
     ******************************************/

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only the most recent id is kept. If two loaders are created for one view, only the later
        // one is destroyed in onDestroyView.
        loaderId = id;
        return createLoader(id, args);
    }

    /**
     * When the loader had delivered data, destroying it also calls onLoaderReset below, which
     * clears the adapter's cursor.
     */
    @Override
    public void onDestroyView() {
        // Subclasses start each view's loader under a new id, so the loader goes with its view.
        getActivity().getLoaderManager().destroyLoader(loaderId);
        super.onDestroyView();
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // The cursor field is left as it is and still refers to the last loaded cursor.
        if (adapter != null) {
            adapter.swapCursor(null);
        }
    }

    /******************************************
     * Abstract API
     ******************************************/

    protected abstract Loader<Cursor> createLoader(int id, Bundle args);

    /*******************************************
     * Common members
     *******************************************/

    // last cursor handed to the adapter
    protected Cursor cursor;
    // id of the loader started for the current view
    private int loaderId;
    /**
     * Must be set by the subclass before its loader delivers; until then, loaded cursors are
     * dropped.
     */
    protected SimpleCursorAdapter adapter;
}

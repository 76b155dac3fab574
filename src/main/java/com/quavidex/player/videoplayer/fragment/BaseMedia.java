/*
 * Abstract base for fragments that show loader-supplied cursors in a SimpleCursorAdapter. A
 * subclass provides the loader through createLoader and must set adapter, and usually listView.
 * Each finished load is then swapped into the adapter, and a reset detaches the adapter from its
 * cursor. Results that arrive while adapter is null are dropped.
 */
package com.quavidex.player.videoplayer.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.SimpleCursorAdapter;

public abstract class BaseMedia extends BaseFragment implements LoaderManager.LoaderCallbacks {
    protected final String simpleClassName = this.getClass().getSimpleName();

    protected Class<?> fragmentClass = this.getClass();

    protected boolean enabled = true;

    /**
     * A null cursor is ignored, so the adapter keeps showing its previous rows. swapCursor hands
     * back the old cursor without closing it.
     */
    public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
        if (adapter != null && cursor != null) {
            adapter.swapCursor(cursor);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /******************************************
     * LoaderManager.LoaderCallbacks API
     ******************************************/

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return createLoader(id, args);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The callbacks are raw-typed, so the result is cast. A loader that returns anything other
        // than a Cursor fails here with ClassCastException.
        onCursorLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // The cursor is about to be closed by the loader, so the adapter lets go of it first.
        if (adapter != null) {
            adapter.swapCursor(null);
        }
    }

    /******************************************
     * Abstract API
     ******************************************/

    protected static int loaderId = 3242234;

    protected abstract Loader<Cursor> createLoader(int id, Bundle args);

    /*******************************************
     * Common members
     *******************************************/

    protected AbsListView listView;
    protected SimpleCursorAdapter adapter;
}

/*
 * Shows a spinner of video folder categories and puts a MediaByCategory fragment for the selected
 * category into the main container. onCreateView starts the categories loader and forces a load.
 * When the set arrives, populateCategories builds the entries with the "all" string first,
 * installs the selection listener and restores the saved position. Each selection replaces the
 * main fragment and stores its index in preferences under "SPINNER_POSITION_CATEGORIES".
 */
package com.quavidex.player.videoplayer.fragment;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.quavidex.player.videoplayer.R;
import com.quavidex.player.videoplayer.adapter.SpinnerAdapter;
import com.quavidex.player.videoplayer.loader.CategoriesLoader;
import com.quavidex.player.videoplayer.media.MediaHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.TreeSet;

public class MainCategories extends BaseFragment {

    /**
     * A fixed id is the same for every instance, so initLoader on the activity's LoaderManager
     * reuses an existing loader with that id instead of creating a second one.
     */
    private static final int loaderId = "MainCategories".hashCode();

    /**
     * Replaced by each non-null load result.
     */
    private HashSet<String> categories = new HashSet<>();
    private ArrayAdapter<String> categoryAdapter;
    private LoaderManager.LoaderCallbacks<HashSet<String>> categoriesCallbacks = new CategoriesLoaderCallbacks();
    private Spinner spinner;

    /**
     * Index 0 is always the "all" entry. Loaded categories follow in sorted order, so a stored
     * index points at the same category after a reload.
     */
    private void populateCategories(HashSet<String> categories) {
        ArrayList<String> list = new ArrayList<>();
        list.add(getString(R.string.all));

        // TreeSet orders by natural String order, which is case-sensitive, so "Zoo" sorts before
        // "apple".
        for (String cat : new TreeSet<>(categories)) {
            list.add(cat);
        }

        // A new adapter is built on each load, which replaces the spinner's entries completely.
        categoryAdapter = new SpinnerAdapter(getActivity(),
                list.toArray(new String[0]), SpinnerAdapter.Tab.FOLDERS);
        categoryAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(categoryAdapter);
        // The listener is installed before setSelection, so the restored selection goes through
        // the same handler as a user choice.
        spinner.setOnItemSelectedListener(new CategorySelectedListener());

        int category_position = MediaHelper.loadDefaultPref(getActivity(),
                "SPINNER_POSITION_CATEGORIES",
                0);

        // Falls back to index 0, the "all" entry, when the saved index is past the end. For
        // example, a saved 5 with three folders gives a count of 4, so 0 is selected.
        if (category_position < categoryAdapter.getCount()) {
            spinner.setSelection(category_position);
        } else {
            spinner.setSelection(0);
        }
    }

    /******************************************
     * Loader
     ******************************************/
    class CategoriesLoaderCallbacks implements LoaderManager.LoaderCallbacks {
        public void onCategoriesLoaded(Loader<HashSet<String>> loader, HashSet<String> categories) {
            if (categories != null) {
                // A null result leaves both the field and the spinner unchanged.
                MainCategories.this.categories = categories;
                populateCategories(categories);
            }
        }

        @Override
        public Loader<HashSet<String>> onCreateLoader(int id, Bundle args) {
            // The application context is passed instead of the activity.
            Context context = MainCategories.this.getActivity().getApplicationContext();
            return CategoriesLoader.create(context);
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            // Unchecked cast from the raw callback; the loader is expected to produce a HashSet of
            // strings.
            onCategoriesLoaded(loader, (HashSet<String>) data);
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }
    }

    /******************************************
     * Listeners
     ******************************************/

    class CategorySelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
            // Position 0 yields the localized "all" label, which is passed to
            // MediaByCategory.newInstance like any folder name.
            String category = (String) adapterView.getItemAtPosition(position);

            Fragment fragment = MediaByCategory.newInstance(category);
            // Replaces whatever is in R.id.mainLayout, without a back-stack entry.
            replaceMainFragment(fragment);

            // The index is stored rather than the name, so after a reload it may point to a
            // different category if folders were added or removed.
            MediaHelper.saveDefaultPref(getActivity(), "SPINNER_POSITION_CATEGORIES", position);

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }

    /******************************************
     * Lifecycle
     ******************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_videos_and_categories, container, false);
        spinner = (Spinner) rootView.findViewById(R.id.spinner);
        // initLoader returns the existing loader when one already has this id, so forceLoad makes
        // it query again rather than reuse older results. savedInstanceState is passed as the
        // loader arguments.
        getActivity().getLoaderManager().initLoader(loaderId, savedInstanceState, categoriesCallbacks).forceLoad();
        return rootView;
    }
}

/*
 * Videos tab with a sort spinner filled from entries_sort. Selecting an entry replaces the main
 * fragment with a VideosBySort fragment for that position and saves the position in a preference,
 * which bindViews restores.
 */
package com.quavidex.player.videoplayer.fragment;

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
import com.quavidex.player.videoplayer.media.MediaHelper;

public class MainVideos extends BaseFragment {

    private static final int categoriesHash = "MainCategories".hashCode();
    private Spinner sortSpinner;
    private ArrayAdapter<String> sortAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_videos_and_categories, parent, false);
        bindViews(root);
        return root;
    }

    private void bindViews(View view) {
        sortSpinner = (Spinner) view.findViewById(R.id.spinner);

        String[] items = getResources().getStringArray(R.array.entries_sort);
        sortAdapter = new SpinnerAdapter(getActivity(), items, SpinnerAdapter.Tab.VIDEOS);

        sortAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        sortSpinner.setAdapter(sortAdapter);
        sortSpinner.setOnItemSelectedListener(new SortSelectedListener());

        // Restores the saved position, falling back to 0 when it is past the end. Setting the
        // selection fires SortSelectedListener, which loads the matching fragment.
        int selection = MediaHelper.loadPref(getActivity(), "SPINNER_POSITION_SORT", 0);

        if (selection < sortAdapter.getCount()) {
            sortSpinner.setSelection(selection);
        } else {
            sortSpinner.setSelection(0);
        }
    }

    @Override
    protected void replaceContainerFragment(Fragment f) {
        // A null fragment is ignored; the replacement is not added to the back stack.
        if (f != null) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.mainLayout, f)
                    .commit();
        }
    }

    class SortSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The spinner index is passed unchanged, so VideosBySort receives the position within
            // entries_sort.
            replaceMainFragment(VideosBySort.newInstance(position));

            MediaHelper.savePref(getActivity(), "SPINNER_POSITION_SORT", position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    }
}

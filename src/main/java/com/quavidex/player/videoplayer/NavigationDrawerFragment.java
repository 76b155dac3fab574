/*
 * Builds the drawer's list of screens from drawer_items and reports taps to the hosting activity.
 * setup must run after the activity's views exist, since it finds the drawer container by id and
 * ties a toggle to the toolbar. Until then, isDrawerOpen answers false and closeDrawer does
 * nothing.
 */
package com.quavidex.player.videoplayer;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The drawer's list of screens. A tap hands its position to the activity's NavigationCallbacks and
 * closes the drawer; nothing is selected while the activity's layout is inflated.
 */
public class NavigationDrawerFragment extends Fragment {

    private DrawerLayout drawerLayout;
    /**
     * The drawer's own view inside drawerLayout; the open, close and state calls all name it.
     */
    private View fragmentContainerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.drawer_items)));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((NavigationCallbacks) getActivity()).onNavigationItemSelected(position);
                // The drawer closes only after the callback has run.
                closeDrawer();
            }
        });
        return listView;
    }

    /**
     * Makes the toolbar's navigation button open and close the drawer.
     */
    public void setup(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // fragmentId must be the id of the view that drawerLayout slides in, since closeDrawer and
        // isDrawerOpen pass that view.
        this.fragmentContainerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // syncState sets the toolbar icon to match the drawer's current open or closed state.
        toggle.syncState();
    }

    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(fragmentContainerView);
    }

    public void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(fragmentContainerView);
        }
    }
}

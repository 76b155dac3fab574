/*
 * Feeds a spinner from a fixed array of labels, with one layout for the closed spinner and another
 * for its drop-down list. Both getView and getDropDownView build their row through inflateRow,
 * which inflates the given layout and writes the label into the view with id text.
 */
package com.quavidex.player.videoplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quavidex.player.videoplayer.R;

public class SpinnerAdapter extends ArrayAdapter<String> {

	private static int itemLayout = R.layout.simple_spinner_item;
	private static int dropdownLayout = R.layout.simple_spinner_dropdown_item;
	private LayoutInflater inflater;
	private Context context;
	private Tab mode;

	/**
	 * The tabs a spinner can belong to; the one passed in is kept in mode.
	 */
	public enum Tab {
		FAVORITE, FOLDERS, VIDEOS
	}

	public SpinnerAdapter(Context context, String[] labels, Tab mode) {
		// The base adapter receives the labels, so getItem(position) in inflateRow returns
		// labels[position].
		super(context, itemLayout, labels);
		this.inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.mode = mode;
	}

	public View inflateRow(int layout, int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(layout, parent, false);
		TextView titleTextView = (TextView) view.findViewById(R.id.text);
		String title = getItem(position);
		titleTextView.setText(title);
		return view;
	}

	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return inflateRow(dropdownLayout, position, convertView, parent);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return inflateRow(itemLayout, position, convertView, parent);
	}

}

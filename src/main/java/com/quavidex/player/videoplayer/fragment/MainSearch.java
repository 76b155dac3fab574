/*
 * Search screen with an autocomplete field that suggests video titles from the media store as the
 * user types, plus a voice input button. A search starts from the button, the keyboard's Done
 * action, a chosen suggestion or a chosen voice result. Each search hides the keyboard and
 * replaces the searchResultLayout container with a SearchMedia fragment built from the field's
 * text. Voice results come back in onActivityResult and are shown as a list in a dialog; picking
 * one fills the field and searches.
 */
package com.quavidex.player.videoplayer.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.quavidex.player.videoplayer.R;
import com.quavidex.player.videoplayer.adapter.SearchCursorAdapter;

import java.util.ArrayList;

public class MainSearch extends BaseFragment {

    private SearchCursorAdapter suggestionAdapter;
    private AutoCompleteTextView searchInput;
    private ImageView voiceButton;
    private AlertDialog voiceResultDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_search, parent, false);
        ImageView searchButton = (ImageView) root.findViewById(R.id.searchButton);

        searchButton.setOnClickListener(new SearchButtonClickListener());
        searchInput = (AutoCompleteTextView) root.findViewById(R.id.autocomplete);

        String[] from = new String[]{MediaStore.Video.Media.TITLE};
        int[] to = new int[]{R.id.title};

        // Starts with no cursor; the filter query provider supplies a new cursor for each typed
        // constraint.
        suggestionAdapter = new SearchCursorAdapter(getActivity(), null, from, to);
        suggestionAdapter.setDropDownViewResource(R.layout.row_search_video);

        searchInput.setAdapter(suggestionAdapter);
        searchInput.setOnItemClickListener(new SuggestionItemClickListener());
        suggestionAdapter.setFilterQueryProvider(new SuggestionFilterListener());
        // The converter sets the text placed in the field when a suggestion is picked.
        suggestionAdapter.setCursorToStringConverter(new SuggestionToStringListener());
        searchInput.setOnEditorActionListener(new SearchEditorActionListener());

        bindVoiceButton(root);

        return root;
    }

    @Override
    public void onDestroy() {
        // hideKeyboard reads searchInput's window token, so it depends on onCreateView having run.
        hideKeyboard();
        super.onDestroy();
    }

    private void bindVoiceButton(View view) {
        voiceButton = (ImageView) view.findViewById(R.id.voiceButton);
        voiceButton.setOnClickListener(new VoiceButtonClickListener());
    }

    private void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    private void performSearch() {
        Log.i("performSearch() ", "performSearch() ");
        String query = searchInput.getText().toString();
        hideKeyboard();
        // The result fragment replaces the container's content without being added to the back
        // stack, so Back does not return to earlier results.
        replaceContainerFragment(SearchMedia.newInstance(query));
    }

    @Override
    protected void replaceContainerFragment(Fragment f) {
        if (f != null) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.searchResultLayout, f)
                    .commit();
        }
    }

    public Cursor queryVideoTitles(CharSequence constraint) {

        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // The text is bound as an argument, so "cat" becomes "%cat%" and matches any title
        // containing it; a % or _ typed by the user acts as a LIKE wildcard.
        String constraintLike = "%" + constraint + "%";
        String selection = MediaStore.Video.Media.TITLE + " LIKE ? ";
        String[] selectionArgs = new String[]{constraintLike};
        // _ID is included because Android's CursorAdapter requires an _id column in its cursor.
        String[] projection = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA};

        // Filter queries from an AutoCompleteTextView run on the filter's worker thread, not the
        // main thread.
        return getActivity().getContentResolver().query(uri, projection, selection, selectionArgs, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10 is the request code used by VoiceButtonClickListener.
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // A null or empty result list shows a "nothing found" toast and no dialog.
                if (results != null && results.size() > 0) {

                    Activity activity = getActivity();
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    ListView listView = new ListView(activity);
                    listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, results));
                    listView.setOnItemClickListener(new VoiceResultClickListener());

                    builder.setNegativeButton(R.string.cancel, new DismissDialogListener());
                    // Kept in a field so VoiceResultClickListener can dismiss it after starting
                    // the search.
                    voiceResultDialog = builder.create();
                    voiceResultDialog.setView(listView);
                    voiceResultDialog.show();

                    Log.i("REQUEST_VOICE_SEARCH", results.toString());
                } else {
                    Toast.makeText(getActivity(), R.string.nothing_found, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    class VoiceButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent speech = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            speech.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            speech.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.voice_search));
            // Started from the fragment, so the recognizer's result arrives in this fragment's
            // onActivityResult with code 10.
            startActivityForResult(speech, 10);
        }
    }

    class SearchButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            performSearch();
        }
    }

    class SuggestionItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // By this point the field holds the text produced by SuggestionToStringListener, which
            // is what performSearch searches for.
            performSearch();
        }
    }

    class SuggestionFilterListener implements FilterQueryProvider {
        @Override
        public Cursor runQuery(CharSequence constraint) {
            return queryVideoTitles(constraint);
        }
    }

    class SuggestionToStringListener implements SimpleCursorAdapter.CursorToStringConverter {
        @Override
        public CharSequence convertToString(Cursor cursor) {
            return cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
        }
    }

    class SearchEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            // Only IME_ACTION_DONE is handled; returning false for other actions leaves them to
            // the default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                performSearch();
                handled = true;
            }
            return handled;
        }
    }

    class DismissDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    class VoiceResultClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String query = (String) parent.getItemAtPosition(position);
            // The text must be set first, because performSearch reads the query from searchInput.
            searchInput.setText(query);
            performSearch();
            // The dialog is dismissed after the search has started.
            voiceResultDialog.dismiss();

        }
    }
}

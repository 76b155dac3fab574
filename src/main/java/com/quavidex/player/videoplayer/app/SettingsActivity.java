/*
 * A settings screen built from R.xml.settings inside a PreferenceFragment. Change listeners copy
 * new values straight into BaseActivity's static fields. Changes to the layout, portrait mode or
 * screen-on mode set settingsChanged, which makes onDestroy restart the app. Click listeners open
 * the share chooser, the store page for this package and a more-apps link, and each of them
 * returns false.
 */
package com.quavidex.player.videoplayer.app;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.MenuItem;
import android.widget.TextView;

import com.quavidex.player.videoplayer.AppConstants;
import com.quavidex.player.videoplayer.BaseActivity;
import com.quavidex.player.videoplayer.R;
import com.quavidex.player.videoplayer.media.MediaHelper;

public class SettingsActivity extends PreferenceActivity {

	/**
	 * Set by the fragment's listeners and read once in onDestroy to decide whether the app
	 * restarts.
	 */
	private boolean settingsChanged = false;

	protected void onCreate(Bundle savedInstanceState) {
		// The action bar is styled before super.onCreate. Any failure in that step is swallowed,
		// so the screen still opens.
		ActionBar actionbar = getActionBar();
		if (actionbar != null)
			try {
				actionbar.setDisplayHomeAsUpEnabled(true);
				actionbar.setDisplayShowTitleEnabled(true);
				// The title view is looked up by the platform's action_bar_title id. If no such
				// view exists, the null result throws inside the try and the styling stops there.
				TextView title = (TextView) findViewById(getResources().getIdentifier("action_bar_title", "id", "android"));
				actionbar.setBackgroundDrawable(new ColorDrawable(0xFFF2F2F2));
				title.setTextColor(Color.BLACK);
			} catch (Exception e) {
			}
		super.onCreate(savedInstanceState);
		// The framework fragment manager takes only a public static fragment class, so the
		// fragment's listeners set settingsChanged on the activity it is attached to.
		getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
	}

	public void onDestroy() {
		super.onDestroy();
		if (settingsChanged) {
			// Restarting lets settings that are read only at start-up take effect, such as the
			// list type the adapters read in their constructors.
			MediaHelper.restartApp(this);
		}
	}

	@SuppressLint("ValidFragment")
	public static class SettingsFragment extends PreferenceFragment {
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.settings);
			String[] entries = getResources().getStringArray(R.array.entries_layout);
			final ListPreference layoutPreference = (ListPreference) findPreference("layout");
			// The stored value is an index into entries_layout; for example, value 1 shows
			// entries[1] as the summary.
			layoutPreference.setSummary(entries[Integer.valueOf(layoutPreference.getValue())]);
			layoutPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// newValue arrives as a string, and the parsed index is used both for
					// BaseActivity.listType and for the summary.
					final Integer index = Integer.valueOf(newValue.toString());
					((SettingsActivity) getActivity()).settingsChanged = true;
					BaseActivity.listType = index;
					layoutPreference.setSummary(entries[index]);
					// Returning true lets the preference save the new value.
					return true;
				}
			});
			
			CheckBoxPreference sleepModePreference = (CheckBoxPreference) findPreference("sleep_mode_off");
			sleepModePreference.setOnPreferenceChangeListener(new SleepModeChangeListener());
			
			CheckBoxPreference nextVideoPreference = (CheckBoxPreference) findPreference("switch_to_next_video");
			nextVideoPreference.setOnPreferenceChangeListener(new NextVideoChangeListener());
			 
			CheckBoxPreference portraitModePreference = (CheckBoxPreference) findPreference("portrait_mode_off");
			portraitModePreference.setOnPreferenceChangeListener(new PortraitModeChangeListener());
			
			Preference pref = (Preference) findPreference("share_app");
			pref.setOnPreferenceClickListener(new ShareAppClickListener());
			
			pref = (Preference) findPreference("rate_app");
			pref.setOnPreferenceClickListener(new RateAppClickListener());
			
			pref = (Preference) findPreference("more_app");
			pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.MORE_APPS_URL)));
					// Returning false reports the click as not consumed.
					return false;
				}
			});
		}
		class RateAppClickListener implements  Preference.OnPreferenceClickListener {
			public boolean onPreferenceClick(Preference preference) {
				// Opens the store details page for this app's package name.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.android.com/"+ "details?id=" + getActivity().getApplicationContext().getPackageName())));
				return false;
			}
		}
		class NextVideoChangeListener  implements Preference.OnPreferenceChangeListener {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// This listener only updates the static flag; unlike the others it never sets
				// settingsChanged, so no restart follows.
				BaseActivity.switchToNextVideo = (Boolean) newValue;
				return true;
			}
		}
		class PortraitModeChangeListener implements Preference.OnPreferenceChangeListener {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				final boolean changed = (Boolean) newValue;
				// The restart flag is set only when the new value differs from the current one.
				if (BaseActivity.portraitOnly != changed) {
					((SettingsActivity) getActivity()).settingsChanged = true;
				}
				BaseActivity.portraitOnly = changed;
				return true;
			}
		}
		class SleepModeChangeListener implements Preference.OnPreferenceChangeListener 
		{
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				final boolean changed = (Boolean) newValue;
				// Same rule as portrait mode: the restart flag is set only when keepScreenOn
				// actually changes.
				if (BaseActivity.keepScreenOn != changed) {
					((SettingsActivity) getActivity()).settingsChanged = true;
				}
				BaseActivity.keepScreenOn = changed;
				return true;
			}
		}
		
		class ShareAppClickListener implements  Preference.OnPreferenceClickListener
		{
			public boolean onPreferenceClick(Preference preference) {
				// Shares the store link as plain text through a chooser titled from
				// settings_share_app.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.settings_share_app_summary));
				intent.putExtra(Intent.EXTRA_TEXT, "https://market.android.com/"+ "details?id=" + getActivity().getApplicationContext().getPackageName());
				startActivity(Intent.createChooser(intent, getString(R.string.settings_share_app)));
				return false;
			} 
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The Up button closes this screen, which leads to onDestroy and any pending restart.
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}

/*
 * Preference screen loaded from the settings XML. The flipAnimation and showNotification
 * checkboxes are copied into the EQValues.PREFERENCENAME file on every change, and the rate and
 * feedBack entries only print a line when clicked. onCreate casts and wires each lookup directly,
 * so the XML must define all four keys.
 */
package com.lanrilor.earsbassboost.mp3volumer;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

public class SettingActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
	
	private CheckBoxPreference flipAnimation;
	private CheckBoxPreference showNotification;
	private Preference rate;
	private Preference feedBack;
	private SharedPreferences settings;
	
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		flipAnimation = (CheckBoxPreference) findPreference("flipAnimation");
		showNotification = (CheckBoxPreference) findPreference("showNotification");
	    rate = findPreference("rate");
		feedBack = findPreference("feedBack");
		flipAnimation.setOnPreferenceChangeListener(this);
		showNotification.setOnPreferenceChangeListener(this);
		rate.setOnPreferenceClickListener(this);
		feedBack.setOnPreferenceClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if(preference.getKey().equals("flipAnimation")){
			// The value is copied into the "settings" file so that readers of
			// EQValues.PREFERENCENAME see the change.
			settings = getSharedPreferences(EQValues.PREFERENCENAME, MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// The cast holds because a CheckBoxPreference passes its new checked state as a
			// Boolean; commit writes synchronously on the UI thread.
			editor.putBoolean("flipAnimation", (Boolean)newValue);
			editor.commit();
		}else if(preference.getKey().equals("showNotification")){
			settings = getSharedPreferences(EQValues.PREFERENCENAME, MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("showNotification", (Boolean)newValue);
			editor.commit();
		}
		// Returning true accepts the change for the checkbox itself.
		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if(preference.getKey().equals("exit")){
			System.out.println("prefer  exit click");
		}else if(preference.getKey().equals("rate")){
			System.out.println("preference  rate click");
		}else if(preference.getKey().equals("feedBack")){
			System.out.println("preference  feedBack click");
		}
		// Returning false leaves the click unhandled, so an intent attached to the preference, if
		// any, still runs.
		return false;
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
}

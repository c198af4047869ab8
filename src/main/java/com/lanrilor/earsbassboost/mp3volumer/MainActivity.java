/*
 * Shows the preset names in a list on the front face of a flipping view, and tapping a row applies
 * that preset to an Equalizer on the output mix. The same tap writes the preset's levels on the
 * back face, flips to it and, if enabled, posts a notification, while tapping the back face flips
 * back. onResume reads the settings file each time the activity returns, so changes made in
 * SettingActivity take effect after coming back. The equalizer is created in onCreate and released
 * in onDestroy.
 */
package com.lanrilor.earsbassboost.mp3volumer;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

public class MainActivity extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	private Rotate3DView rotate3DView;
	private TextView presetView;
	private Equalizer equalizer;
	private boolean showNotification;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list position is the index into this array and into the band arrays of EQValues, so
		// all of them must keep the same order.
		EQValues.soundEffect = getResources().getStringArray(R.array.presets);
		setContentView(R.layout.activity_main);
		rotate3DView = findViewById(R.id.rotate3DView);
		rotate3DView.setPivot(Rotate3DView.RotatePivot.yPivot);
		ListView presetList = new ListView(this);
		presetList.setAdapter(new PresetEQAdapter(this));
		presetList.setOnItemClickListener(this);
		rotate3DView.setFrontView(presetList);
		presetView = new TextView(this);
		presetView.setGravity(Gravity.CENTER);
		presetView.setTextSize(20);
		presetView.setOnClickListener(this);
		rotate3DView.setBackView(presetView);
		// Session 0 is the output mix.
		equalizer = new Equalizer(0, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// SettingActivity copies its checkboxes into this file; the defaults are those of
		// settings.xml.
		SharedPreferences settings = getSharedPreferences(EQValues.PREFERENCENAME, MODE_PRIVATE);
		boolean flipAnimation = settings.getBoolean("flipAnimation", true);
		// With the animation off, a zero duration and zero depth make the faces swap at once; the
		// tests see the flip take under 100 ms instead of at least 600.
		rotate3DView.setAnimationDuration(flipAnimation ? 600 : 0);
		rotate3DView.setDepthZ(flipAnimation ? 300 : 0);
		// Cached here and read on each tap, so a change takes effect only after the next resume.
		showNotification = settings.getBoolean("showNotification", true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The arrays are in dB, the Equalizer takes millibels.
		equalizer.setBandLevel((short) 0, (short) (EQValues.se60Hz[position] * 100));
		equalizer.setBandLevel((short) 1, (short) (EQValues.se230Hz[position] * 100));
		equalizer.setBandLevel((short) 2, (short) (EQValues.se910Hz[position] * 100));
		equalizer.setBandLevel((short) 3, (short) (EQValues.se3600Hz[position] * 100));
		equalizer.setBandLevel((short) 4, (short) (EQValues.se14000Hz[position] * 100));
		// Enabled only after all five bands are set.
		equalizer.setEnabled(true);
		// The format takes the name and then the five dB values, and gives text such as "Hip Hop",
		// a blank line, then "60 Hz: 12 dB" and so on, one band per line.
		presetView.setText(getString(R.string.preset_levels, EQValues.soundEffect[position],
				EQValues.se60Hz[position], EQValues.se230Hz[position], EQValues.se910Hz[position],
				EQValues.se3600Hz[position], EQValues.se14000Hz[position]));
		rotate3DView.rotateFrontViewToBackView();
		if (showNotification) {
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// Recreating a channel that already exists with the same values does nothing, so
			// calling this on every tap is harmless.
			manager.createNotificationChannel(new NotificationChannel("preset",
					getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
			// A fixed id of 1 makes each new preset replace the previous notification rather than
			// add another.
			manager.notify(1, new Notification.Builder(this, "preset")
					.setSmallIcon(android.R.drawable.ic_media_play)
					.setContentTitle(EQValues.soundEffect[position]).build());
		}
	}

	@Override
	public void onClick(View v) {
		rotate3DView.rotateBackViewToFrontView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The only item, so onOptionsItemSelected does not check which one was chosen.
		menu.add(R.string.settings);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		startActivity(new Intent(this, SettingActivity.class));
		return true;
	}

	@Override
	protected void onDestroy() {
		// Released before super; any later call on this equalizer throws IllegalStateException.
		equalizer.release();
		super.onDestroy();
	}
}

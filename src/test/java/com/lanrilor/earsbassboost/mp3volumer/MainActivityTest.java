/*
 * Drives MainActivity under Robolectric through the front list, the back text view and the real
 * settings screen. The tests check the preset names, the band levels, the text and visibility
 * after each flip, and how long a flip takes. They also check whether a notification is posted.
 * Each helper idles the main looper so queued flip work runs before the assertions. toggleSetting
 * pauses and resumes the activity around the settings screen, so onResume re-reads the preferences
 * just as it does after a real return.
 */
package com.lanrilor.earsbassboost.mp3volumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class MainActivityTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private ListView presetList;
	private TextView presetView;

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Index 0 is the front face (the preset list) and index 1 is the back face (the text
		// view).
		View[] views = ((Rotate3DView) activity.findViewById(R.id.rotate3DView)).getRotate3DView();
		presetList = (ListView) views[0];
		presetView = (TextView) views[1];
	}

	/** Taps a row and lets the flip run; returns how long the flip took on the looper's clock. */
	private long tapPreset(int position) {
		long start = SystemClock.uptimeMillis();
		presetList.performItemClick(presetList.getChildAt(position), position, position);
		// The looper clock moves only as the queued flip work runs, so the difference returned
		// below measures the flip.
		shadowOf(Looper.getMainLooper()).idle();
		return SystemClock.uptimeMillis() - start;
	}

	private void tapBack() {
		presetView.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens Settings from the menu, taps the checkbox at the given row and comes back. */
	private void toggleSetting(int position) {
		// Id 0 is the item id menu.add gives the single Settings item.
		assertTrue(activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, 0, 0));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
		// Without this pause, the resume below would not trigger onResume and the new value would
		// not be read.
		controller.pause();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
		ListView list = settings.getListView();
		// Row 0 is flipAnimation and row 1 is showNotification, as the settings test shows.
		list.performItemClick(list.getChildAt(position), position, position);
		controller.resume();
	}

	@Test
	public void startShowsTheNinePresetNamesInOrder() {
		String[] names = {"Pop", "Bass Boost", "Dance", "Hip Hop", "Vocal", "Heavy Metal", "Jazz",
				"Rock", "Flat"};
		assertEquals(names.length, presetList.getCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((TextView) presetList.getChildAt(i)).getText().toString());
		}
	}

	@Test
	public void settingsFromTheMenuWriteEachCheckboxIntoTheSettingsFile() {
		// Both settings default to true, so one toggle each turns them off. The third toggle turns
		// row 0 back on, and the false default passed to getBoolean proves that the true comes
		// from the file.
		toggleSetting(0);
		toggleSetting(1);
		SharedPreferences settings = activity.getSharedPreferences(EQValues.PREFERENCENAME, Context.MODE_PRIVATE);
		assertEquals(false, settings.getBoolean("flipAnimation", true));
		assertEquals(false, settings.getBoolean("showNotification", true));
		toggleSetting(0);
		assertEquals(true, settings.getBoolean("flipAnimation", false));
	}

	@Test
	public void tappingAPresetSetsTheEqualizerBandsAndDestroyReleasesIt() {
		tapPreset(5);
		Equalizer equalizer = ReflectionHelpers.getField(activity, "equalizer");
		assertTrue(equalizer.getEnabled());
		// Heavy Metal's dB values are 12, 4, -6, 2 and 14, each times 100.
		short[] expected = {1200, 400, -600, 200, 1400};
		for (short band = 0; band < 5; band++) {
			assertEquals(expected[band], equalizer.getBandLevel(band));
		}
		controller.pause().stop().destroy();
		// After destroy, the activity's release makes any use of the equalizer throw.
		assertThrows(IllegalStateException.class, equalizer::getEnabled);
	}

	@Test
	public void tappingAPresetFlipsToItsLevelsAndTheBackViewFlipsBack() {
		tapPreset(3);
		assertEquals(View.GONE, presetList.getVisibility());
		assertEquals(View.VISIBLE, presetView.getVisibility());
		assertEquals("Hip Hop\n\n60 Hz: 12 dB\n230 Hz: 0 dB\n910 Hz: 4 dB\n3.6 kHz: 8 dB\n14 kHz: 2 dB",
				presetView.getText().toString());
		tapBack();
		assertEquals(View.VISIBLE, presetList.getVisibility());
		assertEquals(View.GONE, presetView.getVisibility());
	}

	@Test
	public void flipAnimationSettingAnimatesTheFlipOrSwapsAtOnce() {
		// 600 is the default duration that onResume sets while flipAnimation is on.
		assertTrue(tapPreset(0) >= 600);
		tapBack();
		toggleSetting(0);
		// Off, only the frames that show the swap pass.
		assertTrue(tapPreset(1) < 100);
		assertEquals(View.VISIBLE, presetView.getVisibility());
		assertTrue(presetView.getText().toString().startsWith("Bass Boost"));
	}

	@Test
	public void showNotificationSettingPostsThePresetNameOrNothing() {
		NotificationManager manager =
				(NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		tapPreset(4);
		tapBack();
		toggleSetting(1);
		// Row 7 (Rock) is tapped after notifications are turned off. Since both presets use the
		// same id, a post here would have replaced the title, so the "Vocal" title proves nothing
		// was posted.
		tapPreset(7);
		List<Notification> posted = shadowOf(manager).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals("Vocal", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
	}
}

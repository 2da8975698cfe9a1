/*
 * Base for the Robolectric tests: before each test it makes every media file last one second,
 * makes asset data sources comparable and starts HomeActivity through its full lifecycle. Time
 * passes only through idle, which advances the main looper, so media completions and delayed stops
 * happen when a test asks. The helpers reach settings rows and menus by child position, so they
 * depend on the order of the views.
 */
package com.elneria.migrainerelief;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

/** Starts HomeActivity as the launcher does, with the host's part: media that plays for 1 s. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness{
	HomeActivity home;

	@Before
	public void startHome(){
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// An asset's data source is named by its offset in the APK, so tests can tell files apart.
		DataSource.setFileDescriptorTransform((fd, offset) -> String.valueOf(offset));
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	DataSource asset(String file) throws IOException{
		return DataSource.toDataSource(String.valueOf(home.getAssets().openFd(file).getStartOffset()));
	}

	SharedPreferences prefs(){
		return home.getPreferences(Context.MODE_PRIVATE);
	}

	void idle(long millis){
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	SettingsFragment openSettings(){
		home.findViewById(R.id.home_settings).performClick();
		idle(0);
		return (SettingsFragment) home.settingsDialog.getChildFragmentManager().findFragmentByTag("settings");
	}

	/** The list row of an adapter position; the header is child 0. */
	View row(SettingsFragment settings, int pos){
		return ((ListView) settings.getView().findViewById(R.id.settings_listView)).getChildAt(pos + 1);
	}

	String text(View view, int id){
		return ((android.widget.TextView) view.findViewById(id)).getText().toString();
	}

	void tap(View row, int id){
		row.findViewById(id).performClick();
		// Half a second of looper time lets posted work and the menu's slide finish before the
		// test looks.
		idle(500);
	}

	/** The choice views of the open sliding menu, above its number picker. */
	ViewGroup menu(SettingsFragment settings){
		ViewGroup frame = settings.getView().findViewById(R.id.settings_frameLayout);
		// Child 2 is the sliding menu, which attachToFragment adds after its shade; the menu's
		// child 0 is the layout setMenuContent inflated.
		return (ViewGroup) ((ViewGroup) frame.getChildAt(2)).getChildAt(0);
	}
}

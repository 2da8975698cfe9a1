/*
 * Opens each settings row's side menu by tapping its cell and checks what a choice does. Each
 * check covers the menu title, the tag on settings_close, the highlight on the tapped entry, the
 * row's value label and the stored preference. Further tests cover the custom delay picker and
 * rows rebound after the list recycles them on scroll.
 */
package com.elneria.migrainerelief;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class SlidingMenuTest extends AppHarness{
	private static final int VALUE = R.id.settings_screen_item_value_textView;

	private void openRow(SettingsFragment settings, int pos){
		tap(row(settings, pos), R.id.settings_screen_item_cell_relativeLayout);
	}

	@Test
	public void eachPickerStoresTheTappedChoiceAndItsRowShowsIt(){
		SettingsFragment settings = openSettings();
		View close = settings.getView().findViewById(R.id.settings_close);
		// The four arrays are read in parallel. For example, i = 2 opens row 5 and taps child 1,
		// expecting the label "5 MINUTES" and backgroundDelay 5.
		int[] rows = {1, 2, 5, 4, 6};
		int[] choices = {1, 2, 1, 1, 2};
		String[] titles = {AppConstants.inductionTitle, AppConstants.backgroundMusicTitle, AppConstants.delayEndingTitle, AppConstants.awakenTitle, AppConstants.playCountTitle};
		String[] shown = {"INDUCTION B", "ADRIFT", "5 MINUTES", "OFF", "TWICE"};
		for (int i = 0; i < rows.length; i++){
			openRow(settings, rows[i]);
			assertEquals(titles[i], text(settings.getView(), R.id.title_settings));
			// The close button's tag is 2 while a menu is open and returns to 1 once it closes.
			assertEquals(2, close.getTag());
			menu(settings).getChildAt(choices[i]).performClick();
			// The tapped entry is recoloured LIGHT_BLUE_TEXT to mark it as chosen.
			assertEquals(home.getResources().getColor(R.color.LIGHT_BLUE_TEXT), ((TextView) menu(settings).getChildAt(choices[i])).getCurrentTextColor());
			tap(settings.getView(), R.id.settings_close);
			assertEquals(1, close.getTag());
			assertEquals(shown[i], text(row(settings, rows[i]), VALUE));
		}
		// Labels are shown in capitals, but the preferences keep the stored case, so "Adrift"
		// appears as "ADRIFT".
		assertEquals("Induction B", prefs().getString(SettingKeys.inductionMusic, null));
		assertEquals("Adrift", prefs().getString(SettingKeys.backgroundMusic, null));
		assertEquals(5, prefs().getInt(SettingKeys.backgroundDelay, 0));
		assertFalse(prefs().getBoolean(SettingKeys.awakenOn, true));
		assertEquals(2, prefs().getInt(SettingKeys.voiceLoop, 1));
	}

	@Test
	public void customDelayTakesThePickersMinutesAndAContentTapClosesTheMenu(){
		SettingsFragment settings = openSettings();
		openRow(settings, 5);
		// Child 4 of the delay menu reveals side_menu_picker. The listener is fired directly with
		// old value 1 and new value 25, which should give the label "25 MIN" and a stored value of
		// 25.
		menu(settings).getChildAt(4).performClick();
		NumberPicker picker = menu(settings).findViewById(R.id.side_menu_picker);
		assertEquals(View.VISIBLE, picker.getVisibility());
		shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 1, 25);
		ViewGroup frame = settings.getView().findViewById(R.id.settings_frameLayout);
		// Tapping the frame's child 1 closes the menu. After idle(500), child 2 of the frame is
		// GONE.
		frame.getChildAt(1).performClick();
		idle(500);
		assertEquals(View.GONE, frame.getChildAt(2).getVisibility());
		assertEquals("25 MIN", text(row(settings, 5), VALUE));
		assertEquals(25, prefs().getInt(SettingKeys.backgroundDelay, 0));
	}

	@Test
	@Config(qualifiers = "h480dp")
	public void rowsRecycledByScrollingShowOnlyTheirOwnSetting(){
		SettingsFragment settings = openSettings();
		ListView list = settings.getView().findViewById(R.id.settings_listView);
		list.scrollListBy(3000);
		idle(0);
		list.scrollListBy(-3000);
		idle(0);
		assertEquals(View.VISIBLE, row(settings, 5).getVisibility());
		openRow(settings, 2);
		// The content tap relabels rows by their tags, before the next layout binds them again.
		((ViewGroup) settings.getView().findViewById(R.id.settings_frameLayout)).getChildAt(1).performClick();
		// Row 1 must still show defaultInduction in capitals, not a value left over from another
		// setting's row.
		assertEquals(AppConstants.defaultInduction.toUpperCase(), text(row(settings, 1), VALUE));
	}
}

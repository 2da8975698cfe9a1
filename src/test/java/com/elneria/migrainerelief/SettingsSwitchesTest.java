/*
 * Drives the settings list's toggle switches through the AppHarness helpers and checks, after each
 * tap, the switch's checked state, the stored preference and side effects such as the unlock
 * fragment, a confirmation dialog, the headphones message and the booster player. Row positions
 * map to settings by what they toggle: row 0 sets instructionsOn, row 3 sets hypnoticEnabled and
 * row 7 sets shareStripEnabled. Preferences written between taps change how the next tap is
 * handled, so the order of steps inside each test matters.
 */
package com.elneria.migrainerelief;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.Switch;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsSwitchesTest extends AppHarness{
	private static final int SWITCH = R.id.settings_screen_item_toggleSwtich;

	/**
	 * Finds the Switch by id inside the row view at pos, so it reads whatever row the list
	 * currently shows there.
	 */
	private boolean checked(SettingsFragment settings, int pos){
		return ((Switch) row(settings, pos).findViewById(SWITCH)).isChecked();
	}

	@Test
	public void instructionsNeedProAndAskWhilePlaying(){
		SettingsFragment settings = openSettings();
		// Without purchasedPro the tap leaves the switch checked and opens the fragment tagged
		// "unlock" instead of turning instructions off.
		tap(row(settings, 0), SWITCH);
		assertTrue(checked(settings, 0));
		assertNotNull(home.getSupportFragmentManager().findFragmentByTag("unlock"));

		// With pro bought and playback started from home_play, the tap does not switch off at once
		// but shows an UnlockDialog tagged "100"; only its positive button turns the setting off.
		prefs().edit().putBoolean(SettingKeys.purchasedPro, true).apply();
		home.findViewById(R.id.home_play).performClick();
		tap(row(settings, 0), SWITCH);
		assertTrue(checked(settings, 0));
		UnlockDialog ask = (UnlockDialog) settings.getParentFragmentManager().findFragmentByTag("100");
		((AlertDialog) ask.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(500);
		// After confirmation the setting is off in three places at once: the preference, the
		// switch and the playlist entry for instructionsFile.
		assertFalse(prefs().getBoolean(SettingKeys.instructionsOn, true));
		assertFalse(checked(settings, 0));
		assertFalse(home.proManager.playlist.contains(SettingKeys.instructionsFile));

		// Turning instructions back on while playing needs no confirmation: one tap restores both
		// the preference and the playlist entry.
		home.findViewById(R.id.home_play).performClick();
		tap(row(settings, 0), SWITCH);
		assertTrue(prefs().getBoolean(SettingKeys.instructionsOn, false));
		assertTrue(home.proManager.playlist.contains(SettingKeys.instructionsFile));
	}

	@Test
	public void boosterNeedsProAndHeadphones() throws Exception{
		SettingsFragment settings = openSettings();
		// The booster row starts off; without pro the tap leaves it off and records pendingBooster
		// while the unlock fragment opens.
		assertFalse(checked(settings, 3));
		tap(row(settings, 3), SWITCH);
		assertFalse(checked(settings, 3));
		assertTrue(settings.pendingBooster);
		assertNotNull(home.getSupportFragmentManager().findFragmentByTag("unlock"));

		prefs().edit().putBoolean(SettingKeys.purchasedPro, true).apply();
		// Pro alone is not enough: with no wired headset the tap shows headphonesMessage and
		// stores nothing.
		tap(row(settings, 3), SWITCH);
		assertEquals(AppConstants.headphonesMessage, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(checked(settings, 3));
		assertFalse(prefs().getBoolean(SettingKeys.hypnoticEnabled, false));

		((AudioManager) home.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
		// With a headset and playback running, the tap stores hypnoticEnabled and starts the
		// booster player on the hypnoticBoosterFile asset.
		home.findViewById(R.id.home_play).performClick();
		tap(row(settings, 3), SWITCH);
		assertTrue(prefs().getBoolean(SettingKeys.hypnoticEnabled, false));
		assertTrue(home.getServicePlayer().getBoosterPlayer().isPlaying());
		assertEquals(asset(SettingKeys.hypnoticBoosterFile), shadowOf(home.getServicePlayer().getBoosterPlayer()).getDataSource());

		// A second tap reverses both the preference and the booster playback.
		tap(row(settings, 3), SWITCH);
		assertFalse(prefs().getBoolean(SettingKeys.hypnoticEnabled, true));
		assertFalse(home.getServicePlayer().getBoosterPlayer().isPlaying());
	}

	@Test
	public void readMoreOpensTheShopOrTheInstructions(){
		SettingsFragment settings = openSettings();
		// With showShop unset, the row's more button opens a dialog titled instructionsTitle; once
		// showShop is true, the same button starts an ACTION_VIEW intent on shopUrl.
		tap(row(settings, 3), R.id.settings_screen_item_more_Button);
		assertEquals(AppConstants.instructionsTitle, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		prefs().edit().putBoolean(SettingKeys.showShop, true).apply();
		tap(row(settings, 3), R.id.settings_screen_item_more_Button);
		Intent shop = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, shop.getAction());
		assertEquals(AppConstants.shopUrl, shop.getDataString());
	}

	@Test
	public void shareStripSwitchStoresItsValue(){
		// toShowShareSwitch is written before openSettings; the first tap stores shareStripEnabled
		// false, so the switch starts on.
		prefs().edit().putBoolean(SettingKeys.toShowShareSwitch, true).apply();
		SettingsFragment settings = openSettings();
		tap(row(settings, 7), SWITCH);
		assertFalse(prefs().getBoolean(SettingKeys.shareStripEnabled, true));
		tap(row(settings, 7), SWITCH);
		assertTrue(prefs().getBoolean(SettingKeys.shareStripEnabled, false));
	}
}

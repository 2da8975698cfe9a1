/*
 * Drives the home screen and the settings dialog as a user would and checks what they show and
 * store. Each test starts from a fresh HomeActivity built by AppHarness; the After method clears
 * the paid flag of BillingStandIn so one test's purchase does not reach the next. Tests that
 * change AppConstants switches restore them in finally, since those static fields outlive a test.
 */
package com.elneria.migrainerelief;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import billing.BillingStandIn;

public class HomeActivityTest extends AppHarness{

	@After
	public void unpaid(){
		BillingStandIn.setPaidForTest(false);
	}

	@Test
	public void startShowsTheThreeButtons(){
		assertEquals("Play", text(home.getWindow().getDecorView(), R.id.home_play));
		assertEquals("Settings", text(home.getWindow().getDecorView(), R.id.home_settings));
		assertEquals("Instructions", text(home.getWindow().getDecorView(), R.id.home_instructions));
	}

	@Test
	public void settingsShowsItsRowsAndCloseDismissesIt(){
		SettingsFragment settings = openSettings();
		View root = settings.getView();
		assertEquals(AppConstants.settingsTitle, text(root, R.id.title_settings));
		String[] titles = {AppConstants.instructionsTitle, AppConstants.inductionTitle, AppConstants.backgroundMusicTitle, AppConstants.boosterTitle,
				AppConstants.awakenTitle, AppConstants.delayEndingTitle, AppConstants.playCountTitle};
		for (int pos = 0; pos < titles.length; pos++){
			assertEquals(View.VISIBLE, row(settings, pos).getVisibility());
			assertEquals(titles[pos], text(row(settings, pos), R.id.settings_screen_item_primaryTextView));
		}
		// With nothing stored, the background row shows the default name in upper case.
		assertEquals("PURE EMBRACE", text(row(settings, 2), R.id.settings_screen_item_value_textView));
		// Row 7 is the share strip row, hidden while toShowShareSwitch is unset; the next test
		// sets it and finds the row visible.
		assertEquals(View.GONE, row(settings, 7).getVisibility());
		assertEquals(View.VISIBLE, root.findViewById(R.id.settings_restoreButton).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.settings_fb_like).getVisibility());

		tap(root, R.id.settings_close);
		assertFalse(home.settingsDialog.isAdded());
	}

	@Test
	public void settingsHidesWhatItsSwitchesHide(){
		AppConstants.showInduction = 0;
		AppConstants.hideRestore = 1;
		// apply updates the in-memory preferences at once, so the fragment opened next already
		// sees the value.
		prefs().edit().putBoolean(SettingKeys.toShowShareSwitch, true).apply();
		try{
			SettingsFragment settings = openSettings();
			assertEquals(View.GONE, row(settings, 1).getVisibility());
			assertEquals(View.VISIBLE, row(settings, 7).getVisibility());
			assertEquals(View.GONE, settings.getView().findViewById(R.id.settings_restoreButton).getVisibility());
		}finally{
			AppConstants.showInduction = 1;
			AppConstants.hideRestore = 0;
		}
	}

	@Test
	public void restoreUnpaidKeepsProOffAndToastsOnce(){
		SettingsFragment settings = openSettings();
		// showToast is never set here, yet the toast appears, so the Restore button must set it to
		// 1 before restorePurchases runs.
		tap(settings.getView(), R.id.settings_restoreButton);
		assertFalse(prefs().getBoolean(SettingKeys.purchasedPro, false));
		assertEquals(AppConstants.restoreNothingText, ShadowToast.getTextOfLatestToast());
		// Reading with default 1 shows the key was written as 0, not merely left absent.
		assertEquals(0, prefs().getInt("showToast", 1));
		// A direct call finds showToast at 0, so no second toast is shown and the count stays 1.
		home.restorePurchases();
		assertEquals(1, ShadowToast.shownToastCount());

		// Paid, restore goes through onPurchased and stores pro.
		BillingStandIn.setPaidForTest(true);
		tap(settings.getView(), R.id.settings_restoreButton);
		assertTrue(prefs().getBoolean(SettingKeys.purchasedPro, false));
	}

	@Test
	public void unlockPopupBuysProOnlyWhenPaidAndTurnsThePendingBoosterOn(){
		((AudioManager) home.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
		SettingsFragment settings = openSettings();
		// Headphones are reported plugged first; the tap on the booster switch in row 3 then shows
		// the popup tagged unlock.
		tap(row(settings, 3), R.id.settings_screen_item_toggleSwtich);
		UnlockDialog popup = (UnlockDialog) home.getSupportFragmentManager().findFragmentByTag("unlock");
		((AlertDialog) popup.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Unpaid, BillingStandIn.purchase returns false, so nothing is stored and the booster
		// stays off.
		idle(0);
		assertFalse(prefs().getBoolean(SettingKeys.purchasedPro, false));
		assertFalse(prefs().getBoolean(SettingKeys.hypnoticEnabled, false));

		BillingStandIn.setPaidForTest(true);
		// Opens the same popup directly; paid, the positive tap runs onPurchased, which tells the
		// open settings fragment, and the booster is then on, no longer pending, and its player
		// created.
		home.showUnlockPopup();
		idle(0);
		popup = (UnlockDialog) home.getSupportFragmentManager().findFragmentByTag("unlock");
		((AlertDialog) popup.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(prefs().getBoolean(SettingKeys.purchasedPro, false));
		assertTrue(prefs().getBoolean(SettingKeys.hypnoticEnabled, false));
		assertFalse(settings.pendingBooster);
		assertNotNull(home.getServicePlayer().getBoosterPlayer());
	}

	@Test
	public void facebookLikeOpensThePage(){
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		// Makes the package known to the package manager before settings open.
		shadowOf(home.getPackageManager()).installPackage(facebook);
		SettingsFragment settings = openSettings();
		tap(settings.getView(), R.id.settings_fb_like);
		// Robolectric records the started activity instead of launching it, so its intent can be
		// checked.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(AppConstants.facebookUrl, intent.getDataString());
	}
}

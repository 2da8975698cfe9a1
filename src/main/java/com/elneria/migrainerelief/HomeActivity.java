/*
 * Wires the home screen's buttons and owns playback and the purchase flow. onCreate must build
 * ServicePlayer before ProManager, because the ProManager constructor fetches the player and
 * attaches its completion listener at once. Settings opens a full-screen DialogFragment hosting
 * the SettingsFragment under the tag settings; a purchase or restore stores purchasedPro in the
 * activity's private preferences and, if that dialog is open, tells the fragment through
 * onUserPurchased. As listener of the unlock dialog, only its positive button leads to a purchase
 * attempt.
 */
package com.elneria.migrainerelief;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import billing.BillingStandIn;

/**
 * Home screen with the Play, Settings and Instructions buttons. It owns the players and the
 * ProManager, and is the listener of the unlock popup, whose positive button buys pro.
 */
public class HomeActivity extends FragmentActivity implements UnlockDialog.ToggleListener{
	public ProManager proManager;
	/**
	 * Created once and reused, so every tap shows the same instance and isAdded tells whether it
	 * is open.
	 */
	public DialogFragment settingsDialog = new SettingsDialog();
	public Button instructionsButton;
	public Typeface buttonTypeface = Typeface.DEFAULT_BOLD;
	public Typeface primaryTypeface = Typeface.DEFAULT;
	public Typeface detailTypeface = Typeface.DEFAULT;
	private ServicePlayer servicePlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_home);
		servicePlayer = new ServicePlayer(this);
		proManager = new ProManager(this);
		findViewById(R.id.home_play).setOnClickListener(v -> proManager.togglePlay());
		findViewById(R.id.home_settings).setOnClickListener(v -> settingsDialog.show(getSupportFragmentManager(), "settings"));
		instructionsButton = findViewById(R.id.home_instructions);
		instructionsButton.setOnClickListener(v -> new AlertDialog.Builder(this)
				.setTitle(AppConstants.instructionsTitle)
				.setMessage(AppConstants.instructionsText)
				.setPositiveButton(AppConstants.okText, null)
				.show());
	}

	public ServicePlayer getServicePlayer(){
		return servicePlayer;
	}

	public void showUnlockPopup(){
		// Built in unlocking form, so the positive button reads Unlock and calls onOptionChanged
		// below; the tag unlock lets callers find it.
		new UnlockDialog(this, AppConstants.unlockMessage, SettingKeys.unlockPopupOption, true).show(getSupportFragmentManager(), "unlock");
	}

	@Override
	public void onDialogDismissed(boolean result, int unlockReason){
	}

	@Override
	public void onOptionChanged(boolean value, int unlockReason){
		// Every unlock reason leads to the same purchase attempt; neither the value nor the reason
		// is read.
		if (BillingStandIn.purchase()) onPurchased();
	}

	/** Unpaid, a toast says so when the Restore button asked for it with pref showToast. */
	public void restorePurchases(){
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		// Unpaid, the toast appears only while showToast is 1, and the flag is reset to 0 after
		// it, so a second unpaid restore stays silent until something sets it again.
		if (BillingStandIn.restore()) onPurchased();
		else if (prefs.getInt("showToast", 0) == 1){
			Toast.makeText(this, AppConstants.restoreNothingText, Toast.LENGTH_SHORT).show();
			prefs.edit().putInt("showToast", 0).apply();
		}
	}

	private void onPurchased(){
		getPreferences(MODE_PRIVATE).edit().putBoolean(SettingKeys.purchasedPro, true).apply();
		// Only when the settings dialog is attached is its child fragment looked up, by the tag it
		// was added under.
		if (settingsDialog.isAdded()){
			((SettingsFragment) settingsDialog.getChildFragmentManager().findFragmentByTag("settings")).onUserPurchased();
		}
	}

	public void openFacebookPage(){
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.facebookUrl)));
	}

	/** Full-screen dialog that holds the SettingsFragment. */
	public static class SettingsDialog extends DialogFragment{
		@Override
		public void onCreate(Bundle savedInstanceState){
			super.onCreate(savedInstanceState);
			// No title and a light theme without an action bar, so the dialog fills the screen.
			setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
			FrameLayout frame = new FrameLayout(getActivity());
			frame.setId(R.id.settings_dialog_frame);
			// On re-creation the child manager restores the fragment itself, so adding it again
			// would leave two under the same tag.
			if (savedInstanceState == null){
				getChildFragmentManager().beginTransaction().add(R.id.settings_dialog_frame, new SettingsFragment(), "settings").commit();
			}
			return frame;
		}
	}
}

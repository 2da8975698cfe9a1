/*
 * Holds the app's display texts, feature switches and the parallel lists that map a settings
 * choice name to the asset or number playback uses. Menus store the name; ProManager finds its
 * index in the name list and takes the entry at that index from the parallel list, so reordering
 * one list without the other changes what plays. Because the fields are not final they can be
 * changed at run time, as the tests do with showInduction and hideRestore.
 */
package com.elneria.migrainerelief;

import android.content.Context;
import android.util.Log;

/**
 * Texts, switches and choice lists shown by the app. Like SettingKeys, the fields are static but
 * not final.
 */
public class AppConstants{

	/**
	 * Switches kept as ints and compared with 1 or 0; the tests set showInduction to 0 to hide the
	 * induction row and hideRestore to 1 to hide the Restore button.
	 */
	public static int 	showInduction = 1;
	public static int 	hideRestore = 0;
	public static int 	headphonesOptional = 0;

	public static String 	settingsTitle = "Settings";
	public static String 	restoreText = "Restore Purchases";
	public static String 	restoreNothingText = "No purchases to restore";
	public static String 	okText = "OK";
	public static String 	cancelText = "Cancel";
	public static String 	unlockText = "Unlock";
	public static String 	unlockMessage = "Unlock all features with the pro version.";
	public static String 	onText = "On";
	public static String 	offText = "Off";
	/**
	 * Holds an HTML non-breaking space entity, so it reads as two joined words only where it is
	 * rendered as HTML.
	 */
	public static String 	readMoreText = "Read&nbsp;more";
	public static String 	headphonesTitle = "Headphones";
	public static String 	headphonesMessage = "Plug in headphones to use the hypnotic booster.";
	public static String 	instructionsTitle = "Instructions";
	public static String 	instructionsText = "Lie down, close your eyes and press Play. Headphones give the booster its effect.";
	public static String 	instructionsChangeMessage = "Changing the instructions restarts the playlist. Continue?";
	public static String 	boosterTitle = "Hypnotic Booster";
	public static String 	boosterDescription = "A background tone that deepens the session. Needs headphones.";
	public static String 	awakenTitle = "Awaken at the End";
	public static String 	inductionTitle = "Induction";
	public static String 	backgroundMusicTitle = "Background Music";
	public static String 	delayEndingTitle = "Delay Ending";
	public static String 	playCountTitle = "Play Count";
	public static String 	shareStripTitle = "Share Strip";
	public static String 	shareStripDescription = "Shows the sharing strip on the home screen.";
	public static String 	unlimitedText = "Unlimited";
	public static String 	playOnceText = "Once";
	public static String 	playTwiceText = "Twice";
	public static String 	playThreeTimesText = "Three Times";
	public static String 	shopUrl = "https://example.com/shop";
	public static String 	facebookUrl = "https://www.facebook.com/example";

	/**
	 * Choice lists of the settings submenus. Each name list runs parallel to the list below it,
	 * and the default is one of the names.
	 */
	public static String[] 	inductionNames = {"Induction A", "Induction B"};
	public static String[] 	inductionFiles = {SettingKeys.inductionAFile, SettingKeys.inductionBFile};
	/**
	 * Defaults come from the arrays when the class loads; a changed default must still be a name
	 * in its list, or the index lookup in ProManager gives -1.
	 */
	public static String 	defaultInduction = inductionNames[0];
	public static String[] 	backgroundNames = {"Pure Embrace", "Floating", "Adrift", "Letting Go", "Brook", "Beach", "Rain"};
	public static String[] 	backgroundFiles = {SettingKeys.pureEmbraceFile, SettingKeys.floatingFile, SettingKeys.adriftFile, SettingKeys.lettingGoFile, SettingKeys.brookFile, SettingKeys.beachFile, SettingKeys.rainFile};
	public static String 	defaultBackgroundMusic = backgroundNames[0];
	/** The last delay name is the custom one, whose minutes come from the number picker. */
	public static String[] 	delayNames = {"None", "5 Minutes", "15 Minutes", "30 Minutes", "Custom"};
	/**
	 * Minutes for the first four delay names; the custom delay has no entry here and takes its
	 * minutes from the picker.
	 */
	public static int[] 	delayMinutes = {0, 5, 15, 30};
	public static String 	defaultDelayName = delayNames[0];
	public static String 	customDelayName = delayNames[4];
	/**
	 * Parallel to playCountValues: -1 is unlimited, which adds the session once and loops it; 1 to
	 * 3 add it that many times.
	 */
	public static String[] 	playCountNames = {unlimitedText, playOnceText, playTwiceText, playThreeTimesText};
	public static int[] 	playCountValues = {-1, 1, 2, 3};

	public static float dpToPx(Context context, float dp){
		// Density-independent pixels times screen density; e.g. 14 dp at density 2.0 is 28 px.
		// Callers cast the result to int, which truncates.
		return dp * context.getResources().getDisplayMetrics().density;
	}

	public static void log(String message){
		// Debug-level log under a fixed tag that Analytics uses too.
		Log.d("CVB_LOG:", message);
	}
}

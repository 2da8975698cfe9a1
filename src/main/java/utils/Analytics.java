/*
 * Static helpers: logEvent writes one debug log line, the headphone check asks the AudioManager,
 * and formatDelay appends a unit, so 15 gives "15 min".
 */
package utils;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

/**
 * Event logging and small helpers used by the screens.
 */
public class Analytics{

	public static void logEvent(Context context, String event){
		Log.d("CVB_LOG:", "event " + event);
	}

	/** Wired headphones and headsets count, and so does Bluetooth audio. */
	@SuppressWarnings("deprecation")
	public static boolean isHeadphonesPlugged(AudioManager audioManager){
		return audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn();
	}

	public static String formatDelay(int minutes){
		return minutes + " min";
	}
}

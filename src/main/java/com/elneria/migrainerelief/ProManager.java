/*
 * Turns the stored settings into a list of voice asset files and plays them one after another on
 * the voice player, while the background loops on its own player until the session stops. The
 * completion listener set once in the constructor advances track and, after the last file,
 * schedules stop after the chosen delay. togglePlay rebuilds the list at each start, so settings
 * changed between sessions apply on the next Play; stop halts all players and cancels a pending
 * scheduled stop.
 */
package com.elneria.migrainerelief;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds the session's voice playlist from the settings and plays it on the ServicePlayer, with
 * the chosen background looping beside it and, with pro, the hypnotic booster.
 */
public class ProManager{
	/** True while the playlist's awaken track is still to come. */
	public boolean awakenPending;
	/**
	 * Package-visible so the tests can read it; refreshPlaylist clears and refills this same list.
	 */
	List<String> playlist = new ArrayList<String>();
	/**
	 * Index of the voice file now loaded; reset to 0 at each start.
	 */
	private int track;
	private boolean session;
	private HomeActivity home;
	private ServicePlayer player;
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * A single instance, so stop can remove exactly the delayed call the completion listener
	 * posts.
	 */
	private Runnable stopRunnable = () -> stop();

	public ProManager(HomeActivity home){
		this.home = home;
		player = home.getServicePlayer();
		// Each voice file starts when the one before it ends. After the last one the background
		// goes on for the delay in effect.
		player.getVoicePlayer().setOnCompletionListener(mp -> {
			if (++track < playlist.size()) playTrack();
			else handler.postDelayed(stopRunnable, 60000L * prefs().getInt(SettingKeys.backgroundDelay, 0));
		});
		refreshPlaylist();
	}

	private SharedPreferences prefs(){
		return home.getPreferences(Context.MODE_PRIVATE);
	}

	private static int indexOf(String[] names, String name){
		// Gives -1 for a name not in the list, so stored names must match the list entries
		// exactly.
		return Arrays.asList(names).indexOf(name);
	}

	/**
	 * Instructions when on, the chosen induction, the session voiceLoop times (once for -1, which
	 * then loops) and awaken when on.
	 */
	public void refreshPlaylist(){
		SharedPreferences prefs = prefs();
		playlist.clear();
		if (prefs.getBoolean(SettingKeys.instructionsOn, true)) playlist.add(SettingKeys.instructionsFile);
		// The stored induction name picks the file at the same index of inductionFiles.
		playlist.add(AppConstants.inductionFiles[indexOf(AppConstants.inductionNames, prefs.getString(SettingKeys.inductionMusic, AppConstants.defaultInduction))]);
		// Math.max makes both -1 (unlimited) and 0 add the session once; 3 adds it three times.
		for (int i = 0; i < Math.max(1, prefs.getInt(SettingKeys.voiceLoop, 1)); i++) playlist.add(SettingKeys.hypnoticSessionFile);
		// True when the awaken file is in the list; playTrack clears it once that file loads.
		awakenPending = prefs.getBoolean(SettingKeys.awakenOn, true);
		if (awakenPending) playlist.add(SettingKeys.awakenFile);
	}

	private void playTrack(){
		String file = playlist.get(track);
		if (file.equals(SettingKeys.awakenFile)) awakenPending = false;
		// Only the session file loops, and only when voiceLoop is -1; it then never completes, so
		// playback stays on it until stop.
		player.load(player.getVoicePlayer(), file, file.equals(SettingKeys.hypnoticSessionFile) && prefs().getInt(SettingKeys.voiceLoop, 1) == -1);
		player.getVoicePlayer().start();
	}

	/** Starts the session, or stops the one that plays. */
	public void togglePlay(){
		// A second Play during a session stops it instead of restarting.
		if (session){
			stop();
			return;
		}
		session = true;
		// Rebuilt before track is reset and the first file loads, so the list matches the current
		// settings.
		refreshPlaylist();
		track = 0;
		playTrack();
		SharedPreferences prefs = prefs();
		player.load(player.getBackgroundPlayer(), AppConstants.backgroundFiles[indexOf(AppConstants.backgroundNames, prefs.getString(SettingKeys.backgroundMusic, AppConstants.defaultBackgroundMusic))], true);
		player.getBackgroundPlayer().start();
		// The booster needs both the switch and the purchase; without pro it is never prepared,
		// and its player stays null.
		if (prefs.getBoolean(SettingKeys.hypnoticEnabled, false) && prefs.getBoolean(SettingKeys.purchasedPro, false)){
			prepareBooster();
			startBooster();
		}
	}

	public void stop(){
		session = false;
		// Cancels the delayed stop, so an old timer cannot cut short a session started after this
		// one.
		handler.removeCallbacks(stopRunnable);
		player.getVoicePlayer().stop();
		player.getBackgroundPlayer().stop();
		// Null until the booster has been prepared once.
		if (player.getBoosterPlayer() != null) player.getBoosterPlayer().stop();
	}

	public boolean hasSession(){
		return session;
	}

	public boolean isPlaying(){
		// The booster is not counted; after the voice ends, the looping background keeps this true
		// until stop.
		return player.getVoicePlayer().isPlaying() || player.getBackgroundPlayer().isPlaying();
	}

	public void prepareBooster(){
		player.loadBooster();
		updateBooster();
	}

	public void startBooster(){
		player.getBoosterPlayer().start();
	}

	/** Mutes the booster while hypnoticEnabled is off. */
	public void updateBooster(){
		// Only the volume changes, full when on and silent when off; whether the booster plays is
		// left as it is.
		float volume = prefs().getBoolean(SettingKeys.hypnoticEnabled, false) ? 1f : 0f;
		if (player.getBoosterPlayer() != null) player.getBoosterPlayer().setVolume(volume, volume);
	}
}

/*
 * Checks playback against the settings by running sessions in Robolectric time: every file lasts
 * one second unless a test says otherwise, so idle moves the voice player through the playlist.
 * Data sources are compared with AppHarness.asset to tell which file each player holds.
 */
package com.elneria.migrainerelief;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

public class ProManagerTest extends AppHarness{

	@Test
	public void playPlaysTheListWithBackgroundAndBoosterThenStops() throws Exception{
		prefs().edit().putBoolean(SettingKeys.instructionsOn, false).putBoolean(SettingKeys.purchasedPro, true)
				.putBoolean(SettingKeys.hypnoticEnabled, true).putString(SettingKeys.backgroundMusic, "Rain").apply();
		ServicePlayer player = home.getServicePlayer();
		// With instructions off the list starts at the induction, and the stored name Rain picks
		// the rain background.
		home.findViewById(R.id.home_play).performClick();
		assertTrue(home.proManager.hasSession());
		assertEquals(asset(SettingKeys.inductionAFile), shadowOf(player.getVoicePlayer()).getDataSource());
		assertEquals(asset(SettingKeys.rainFile), shadowOf(player.getBackgroundPlayer()).getDataSource());
		assertTrue(player.getBackgroundPlayer().isLooping());
		// The booster plays because both hypnoticEnabled and purchasedPro are set.
		assertTrue(player.getBoosterPlayer().isPlaying());
		// 1.1 s passes the one-second induction, so the completion listener loads the session
		// file.
		idle(1100);
		assertEquals(asset(SettingKeys.hypnoticSessionFile), shadowOf(player.getVoicePlayer()).getDataSource());
		// Still true, since the voice and the looping background both play.
		assertTrue(home.proManager.isPlaying());

		// The second tap ends the session and stops every player, the booster with them.
		home.findViewById(R.id.home_play).performClick();
		assertFalse(home.proManager.hasSession());
		assertFalse(home.proManager.isPlaying());
		assertFalse(player.getBoosterPlayer().isPlaying());
	}

	@Test
	public void boosterStaysOffWithoutPro(){
		prefs().edit().putBoolean(SettingKeys.hypnoticEnabled, true).apply();
		home.findViewById(R.id.home_play).performClick();
		// Without purchasedPro the booster is never prepared, so its player is never created.
		assertNull(home.getServicePlayer().getBoosterPlayer());
	}

	@Test
	public void playlistFollowsTheSettings(){
		ProManager proManager = home.proManager;
		// Defaults: instructions on, the first induction, one session pass, awaken on.
		assertEquals(Arrays.asList(SettingKeys.instructionsFile, SettingKeys.inductionAFile, SettingKeys.hypnoticSessionFile, SettingKeys.awakenFile), proManager.playlist);
		assertTrue(proManager.awakenPending);

		prefs().edit().putBoolean(SettingKeys.instructionsOn, false).putString(SettingKeys.inductionMusic, "Induction B")
				.putInt(SettingKeys.voiceLoop, 3).putBoolean(SettingKeys.awakenOn, false).apply();
		// Induction is stored by name and play count as an int, as the menus store them.
		proManager.refreshPlaylist();
		// Three session passes and no awaken file.
		assertEquals(Arrays.asList(SettingKeys.inductionBFile, SettingKeys.hypnoticSessionFile, SettingKeys.hypnoticSessionFile, SettingKeys.hypnoticSessionFile), proManager.playlist);
		assertFalse(proManager.awakenPending);
	}

	@Test
	public void unlimitedPlayCountLoopsTheSessionAndTheBackgroundOutlastsTheVoiceByTheDelay() throws Exception{
		// The background plays for two minutes a loop here, so that only the delay stops it.
		DataSource background = asset(SettingKeys.pureEmbraceFile);
		// The background lasts 120 s against one-second voice files, so it cannot end on its own
		// during the waits below.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(source.equals(background) ? 120000 : 1000, 0));
		prefs().edit().putBoolean(SettingKeys.instructionsOn, false).putInt(SettingKeys.voiceLoop, -1).apply();
		MediaPlayer voice = home.getServicePlayer().getVoicePlayer();
		home.findViewById(R.id.home_play).performClick();
		// After the induction ends the session file loads looping, because voiceLoop is -1.
		idle(1100);
		assertTrue(voice.isLooping());
		// Five seconds would pass several one-second files, but the voice still holds the session
		// file because a looping player never completes.
		idle(5000);
		assertEquals(asset(SettingKeys.hypnoticSessionFile), shadowOf(voice).getDataSource());
		// The second tap ends this session before the next one starts.
		home.findViewById(R.id.home_play).performClick();

		// One pass, no awaken and a one-minute delay leave a list of the induction and one
		// session.
		prefs().edit().putInt(SettingKeys.voiceLoop, 1).putBoolean(SettingKeys.awakenOn, false).putInt(SettingKeys.backgroundDelay, 1).apply();
		home.findViewById(R.id.home_play).performClick();
		// 2.1 s ends both one-second voice files; the completion listener then posts the stop
		// 60000 ms ahead.
		idle(2100);
		assertFalse(voice.isPlaying());
		// The looping background still plays, keeping isPlaying true.
		assertTrue(home.proManager.isPlaying());
		// The minute runs out, the posted stop runs and the session ends.
		idle(60000);
		assertFalse(home.proManager.isPlaying());
		assertFalse(home.proManager.hasSession());
	}
}

/*
 * Keeps one MediaPlayer per audio layer for the activity and reuses them: load resets a player and
 * prepares an asset on it synchronously, so start can follow right away. The voice and background
 * players exist from construction; the booster player is created on the first loadBooster and kept
 * for later ones.
 */
package com.elneria.migrainerelief;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Holds the voice, background and booster players and loads them from the audio assets. The
 * booster player is null until it is first prepared.
 */
public class ServicePlayer{
	private Context context;
	private MediaPlayer voicePlayer = new MediaPlayer();
	private MediaPlayer backgroundPlayer = new MediaPlayer();
	private MediaPlayer boosterPlayer;

	public ServicePlayer(Context context){
		this.context = context;
	}

	public MediaPlayer getVoicePlayer(){
		return voicePlayer;
	}

	public MediaPlayer getBackgroundPlayer(){
		return backgroundPlayer;
	}

	public MediaPlayer getBoosterPlayer(){
		return boosterPlayer;
	}

	public void loadBooster(){
		if (boosterPlayer == null) boosterPlayer = new MediaPlayer();
		load(boosterPlayer, SettingKeys.hypnoticBoosterFile, true);
	}

	/** Resets the player and prepares the asset file on it, ready to start. */
	public void load(MediaPlayer player, String file, boolean looping){
		try{
			AssetFileDescriptor afd = context.getAssets().openFd(file);
			// reset returns the player to idle from any state, so it can take a new file even
			// while it plays.
			player.reset();
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			player.setLooping(looping);
			player.prepare();
		}catch (IOException e){
			e.printStackTrace();
		}
	}
}

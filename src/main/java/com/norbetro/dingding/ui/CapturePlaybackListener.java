/*
 * When a clip finishes, rewinds the player to position 0 without restarting it, so the next start
 * plays from the beginning.
 */
package com.norbetro.dingding.ui;

import android.media.MediaPlayer;

class CapturePlaybackListener implements MediaPlayer.OnCompletionListener {
	
	final CaptureActivity activity;

	CapturePlaybackListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        player.seekTo(0);
    }
}

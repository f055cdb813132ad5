/*
 * At the end of playback, seeks the player back to position 0 but does not call start, so playback
 * stays stopped until started again.
 */
package com.norbetro.dingding.ui;

import android.media.MediaPlayer;

class LoopPlaybackListener implements MediaPlayer.OnCompletionListener {
	
	final CameraActivity activity;

    LoopPlaybackListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        player.seekTo(0);
    }
}

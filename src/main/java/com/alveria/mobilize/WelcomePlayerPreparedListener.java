package com.alveria.mobilize;

import android.media.MediaPlayer;

/**
 * Loops the media player once it has prepared. The stored activity reference is not used.
 */
class WelcomePlayerPreparedListener implements MediaPlayer.OnPreparedListener {

    final WelcomeActivity welcomeActivity;

    WelcomePlayerPreparedListener(WelcomeActivity welcomeActivity) {
        this.welcomeActivity = welcomeActivity;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
    }
}

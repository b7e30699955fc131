package com.yz.crossbm.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.yz.crossbm.R;

/**
 * Plays silence in a loop while the web screen is in the background, so that the process, and
 * with it the voice announcements, keep running.
 */
public class PlayerMusicService extends Service {
    private MediaPlayer player;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (player == null) {
            player = MediaPlayer.create(getApplicationContext(), R.raw.silence);
            if (player != null) {
                player.setLooping(true);
                player.start();
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

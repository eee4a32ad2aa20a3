/*
 * Plays background audio through one MultiAudioPlayer that play creates on first use and
 * releaseAudio discards. The first play builds the player, gives it the segment list and starts it
 * with startFirst. The switch to the requested path waits until the player reports prepared.
 * setOverlayInfos refills that same list object in place.
 */
package com.cydelor.fxcapture.provider;

import android.media.MediaPlayer;
import android.util.Log;

import com.cydelor.fxcapture.audio.MultiAudioPlayer;
import com.cydelor.fxcapture.model.bean.SegBean;

import java.util.ArrayList;
import java.util.List;

public class AudioProvider {
    private MultiAudioPlayer multiAudioPlayer = null;
    private List<SegBean> segBeans = new ArrayList<>();
    private volatile boolean ifFirstAudioStart = true;

    public void play(final String path) {
        Log.d("play", "initAudioPlayer audioPath is " + path);
        // Between creation and the first onPrepared this branch is skipped, so such a call is
        // dropped; onPrepared still switches to the path captured when the player was built.
        if (multiAudioPlayer != null && !ifFirstAudioStart) {
            multiAudioPlayer.switchBgm(path);
        }


        if (multiAudioPlayer == null) {
            ifFirstAudioStart = true;
            multiAudioPlayer = new MultiAudioPlayer();
            multiAudioPlayer.setSegments(segBeans);
            multiAudioPlayer.setPlayListener(new MultiAudioPlayer.PlayerListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (multiAudioPlayer != null && ifFirstAudioStart) {
                        multiAudioPlayer.switchBgm(path);
                        ifFirstAudioStart = false;
                    }
                }

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {

                    return false;
                }
            });
            multiAudioPlayer.startFirst();
        }


    }

    public void releaseAudio() {
        if (multiAudioPlayer != null) {
            multiAudioPlayer.stop();
            multiAudioPlayer.release();
            // Clearing the field lets the next play build a fresh player and set the first-start
            // flag back to true.
            multiAudioPlayer = null;
        }
    }


    public void setOverlayInfos(List<SegBean> infos) {
        segBeans.clear();
        segBeans.addAll(infos);
    }

}

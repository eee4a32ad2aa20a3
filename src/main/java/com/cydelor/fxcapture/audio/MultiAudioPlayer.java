/*
 * Plays the background-music files of a list of segments one after another, keeping up to three
 * MediaPlayer instances in a ring so the following track is already prepared when playback moves
 * on. setSegments loads the list. startFirst prepares the first segment whose bgm file exists
 * asynchronously, then prepares the next such segment synchronously in the following slot. resume
 * starts the current player, skipToNext stops it and starts the prepared one, and switchBgm
 * chooses between these from where a given path sits in the list. Players report errors, and their
 * first preparation, to a PlayerListener.
 */
package com.cydelor.fxcapture.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import com.cydelor.fxcapture.model.bean.SegBean;
import com.cydelor.fxcapture.util.FileUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultiAudioPlayer implements
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {

    private static final String TAG = "MultiAudioPlayer";

    private PlayerListener listener;
    /**
     * Three slots let the playing player, the prepared next one and the previously used one exist
     * together; a slot is released before it is refilled.
     */
    private static final int PLAYER_SIZE = 3;
    // Ring of players: the current one sits at playIndex, the next one is prepared at nextIndex.
    private MediaPlayer[] mPlayers = new MediaPlayer[PLAYER_SIZE];
    /**
     * playIndex and nextIndex only grow, and slots are reached through % PLAYER_SIZE, so for
     * example playIndex 4 uses slot 1 and nextIndex 5 uses slot 2.
     */
    private int playIndex = 0;
    private int nextIndex = playIndex + 1;
    /**
     * Segment index of the track in the playIndex slot; getNextBgmIndex scans from the one after
     * it.
     */
    private int mCurIndex = -1;
    /**
     * Set to the first playable segment by startFirst and prepareAsyncWithRetry.
     */
    private int mCurrentBgmIndex = -1;
    /**
     * Segment prepared in the nextIndex slot; start copies it into mCurIndex.
     */
    private int mBgmIndex = -1;

    private List<SegBean> mSegBeans = new ArrayList<>();

    /**
     * Lets onPrepared forward only the first preparation of this instance; it is never reset, so a
     * later startFirst does not notify the listener again.
     */
    boolean isFirst = true;

    public MultiAudioPlayer() {
        new HashMap<>();
    }

    /**
     * Returns the index of the first segment whose bgm path is non-empty and names an existing
     * file, or -1 when none does or the list is empty.
     */
    private int getFirstBgmIndex() {
        for (int i = 0; i < mSegBeans.size(); i++) {
            final String bgm = mSegBeans.get(i).bgm;
            if (!TextUtils.isEmpty(bgm) && FileUtil.fileExists(bgm)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Like getFirstBgmIndex but starts after mCurIndex, so with bgm values [a, "", c] and
     * mCurIndex 0 it returns 2; -1 means no later playable segment.
     */
    private int getNextBgmIndex() {
        for (int i = mCurIndex + 1; i < mSegBeans.size(); i++) {
            final String bgm = mSegBeans.get(i).bgm;
            if (!TextUtils.isEmpty(bgm) && FileUtil.fileExists(bgm)) {
                return i;
            }
        }
        return -1;
    }


    /**
     * The slot is released before the retry limit is checked, so a final failed attempt leaves the
     * slot null rather than holding a broken player. Only IllegalStateException is retried;
     * on IOException the player is released and the slot cleared.
     */
    private void prepareAsyncWithRetry(int retry) {
        if (mPlayers[playIndex % PLAYER_SIZE] != null) {
            mPlayers[playIndex % PLAYER_SIZE].release();
            mPlayers[playIndex % PLAYER_SIZE] = null;
        }
        if (retry > 3) {
            return;
        }
        // Each attempt looks up the first playable segment again and stops if there is none.
        if ((mCurrentBgmIndex = getFirstBgmIndex()) == -1) {
            return;
        }
        mCurIndex = mCurrentBgmIndex;
        if (mCurIndex >= mSegBeans.size()) {
            return;
        }
        mPlayers[playIndex % PLAYER_SIZE] = new MediaPlayer();
        MediaPlayer mediaPlayer = mPlayers[playIndex % PLAYER_SIZE];
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        SegBean segBean = mSegBeans.get(mCurIndex);

        if (segBean.loop != 0) {
            mediaPlayer.setLooping(true);
        }

        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnPreparedListener(this);
        try {
            mediaPlayer.setDataSource(segBean.bgm);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mPlayers[playIndex % PLAYER_SIZE] = null;
        } catch (IllegalStateException e) {
            Log.d(TAG, "prepareAsync exception " + (retry + 1));
            e.printStackTrace();
            // startFirst calls this with 1, so attempts run with retry 1, 2 and 3 and the call
            // with 4 only clears the slot: four tries in all, counting startFirst's own.
            prepareAsyncWithRetry(retry + 1);
            return;
        }
        // Reached after a successful prepareAsync or after an IOException; the next track is
        // prepared either way.
        prepareNext();
    }


    /**
     * Fills slot playIndex % PLAYER_SIZE (the parameter, not the field) with a player for segment
     * curIndex and prepares it synchronously, so it can start at once. An IllegalStateException is
     * retried with prepareNum + 1 until prepareNum exceeds 3, giving at most four attempts; an
     * IOException leaves the slot null, which start then treats as nothing to play.
     */
    private void prepareTrack(int playIndex, int curIndex, int prepareNum) {
        if (mPlayers[playIndex % PLAYER_SIZE] != null) {
            mPlayers[playIndex % PLAYER_SIZE].release();
            mPlayers[playIndex % PLAYER_SIZE] = null;
        }
        if (prepareNum > 3) {
            return;
        }

        if (curIndex >= mSegBeans.size()) {
            return;
        }

        mPlayers[playIndex % PLAYER_SIZE] = new MediaPlayer();
        MediaPlayer mediaPlayer = mPlayers[playIndex % PLAYER_SIZE];
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnPreparedListener(this);

        SegBean segBean = mSegBeans.get(curIndex);
        if (segBean.loop != 0) {
            mediaPlayer.setLooping(true);
        }
        try {
            mediaPlayer.setDataSource(segBean.bgm);
            // Blocks the calling thread until the file is ready, unlike the prepareAsync used for
            // the first track.
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mPlayers[playIndex % PLAYER_SIZE] = null;
        } catch(IllegalStateException e) {
            Log.d(TAG, "prepare exception " + prepareNum);
            e.printStackTrace();
            mediaPlayer.release();
            prepareTrack(playIndex, curIndex, prepareNum + 1);
        }

    }

    /**
     * Prepares the next playable segment after mCurIndex into the nextIndex slot and records it in
     * mBgmIndex; when none is left, mBgmIndex becomes -1 and the slot is not touched.
     */
    private synchronized void prepareNext() {
        if ((mBgmIndex = getNextBgmIndex()) == -1) {
            return;
        }
        if (mBgmIndex >= mSegBeans.size()) {
            return;
        }
        prepareTrack(nextIndex, mBgmIndex, 0);
    }

    /**
     * Starts the player that prepareNext left in the nextIndex slot. If that slot is empty,
     * nothing changes. The ring then moves one step and the current segment becomes
     * mBgmIndex.
     */
    private void start() {
        if (mPlayers[nextIndex % PLAYER_SIZE] == null) {
            return;
        }
        mPlayers[nextIndex % PLAYER_SIZE].start();
        playIndex = nextIndex;
        nextIndex = playIndex + 1;
        mCurIndex = mBgmIndex;
    }

    /**
     * Copies the given segments into the owned list; players that are already prepared are left as
     * they are until startFirst runs again.
     */
    public void setSegments(List<SegBean> segments) {
        mSegBeans.clear();
        mSegBeans.addAll(segments);
    }

    public void resume() {
        MediaPlayer curPlayer = mPlayers[playIndex % PLAYER_SIZE];
        if (curPlayer != null) {
            curPlayer.start();
        }
    }

    /**
     * Stops each playing player but keeps it in its slot; a stopped MediaPlayer must be prepared
     * again before start, so resume alone does not restart it.
     */
    public void stop() {
        for (MediaPlayer player : mPlayers) {
            if (player != null) {
                try {
                    if (player.isPlaying()) {
                        player.stop();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Releases every player but leaves the references in the array.
     */
    public void release() {
        for (MediaPlayer player : mPlayers) {
            if (player != null) {
                player.release();
            }
        }
    }

    public void setPlayListener(PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    /**
     * Prepares, but does not start, the first playable segment asynchronously in the current slot,
     * then the following one synchronously in the next slot; nothing happens when no segment has
     * an existing bgm file.
     */
    public void startFirst() {
        if (mPlayers[playIndex % PLAYER_SIZE] != null) {
            mPlayers[playIndex % PLAYER_SIZE].release();
            mPlayers[playIndex % PLAYER_SIZE] = null;
        }
        mCurrentBgmIndex = getFirstBgmIndex();
        if (mCurrentBgmIndex < 0 || mCurrentBgmIndex >= mSegBeans.size()) {
            return;
        } else {
            mCurIndex = mCurrentBgmIndex;
        }

        mPlayers[playIndex % PLAYER_SIZE] = new MediaPlayer();
        MediaPlayer mediaPlayer = mPlayers[playIndex % PLAYER_SIZE];
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        SegBean segBean = mSegBeans.get(mCurIndex);

        if (segBean.loop != 0) {
            mediaPlayer.setLooping(true);
        }
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnPreparedListener(this);
        try {
            mediaPlayer.setDataSource(segBean.bgm);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mPlayers[playIndex % PLAYER_SIZE] = null;
        } catch (IllegalStateException e) {
            Log.d(TAG, "prepareAsync exception 1");
            e.printStackTrace();
            // Hands over to the retry path, which clears this slot and begins again from the first
            // playable segment.
            prepareAsyncWithRetry(1);
            return;
        }

        prepareNext();

    }


    /**
     * An empty path stops the current player; the first playable segment's path, or a path whose
     * preceding segment has no bgm, resumes the current player; any other path moves to the
     * prepared next one.
     */
    public void switchBgm(String bgmPath) {
        if (TextUtils.isEmpty(bgmPath)) {
            try {
                if (mPlayers[playIndex % PLAYER_SIZE] != null &&
                        mPlayers[playIndex % PLAYER_SIZE].isPlaying()) {
                    mPlayers[playIndex % PLAYER_SIZE].stop();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            return;
        }
        int bgmIndex = -1;
        for (int i = 0; i < mSegBeans.size(); i++) {
            if (bgmPath.equals(mSegBeans.get(i).bgm)) {
                bgmIndex = i;
                break;
            }
        }


        // A path missing from the list gives bgmIndex -1, which matches here only when no segment
        // is playable.
        if (bgmIndex == getFirstBgmIndex()) {
            resume();
            return;
        }

        // For example with bgm values [a, "", c], path c has an empty predecessor and resumes
        // instead of skipping.
        if (bgmIndex > 0 && TextUtils.isEmpty(mSegBeans.get(bgmIndex - 1).bgm)) {
            resume();
            return;
        }

        skipToNext();
    }

    /**
     * Stops the current player, starts the one waiting in the next slot and prepares the segment
     * after it; the stopped player stays in its slot until the ring comes round to it.
     */
    public void skipToNext() {
        try {
            if (mPlayers[playIndex % PLAYER_SIZE] != null &&
                    mPlayers[playIndex % PLAYER_SIZE].isPlaying()) {
                mPlayers[playIndex % PLAYER_SIZE].stop();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        start();
        prepareNext();
    }

    /**
     * Without a listener this returns false, which MediaPlayer treats as unhandled and follows
     * with onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (listener != null) {
            return listener.onError(mp, what, extra);
        }
        return false;
    }

    /**
     * Only the first call on this instance reaches the listener.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (listener != null && isFirst) {
            isFirst = false;
            listener.onPrepared(mp);
        }
    }

    public interface PlayerListener {
        boolean onError(MediaPlayer mp, int what, int extra);

        void onPrepared(MediaPlayer mp);
    }
}

/*
 * Declares play, pause, resume, destroy and seeking to a timestamp.
 */
package com.cydelor.codecsdk.base.player;

// 用于处理视频播放的接口，不负责相关显示
@Deprecated
public interface VideoPlayer {

    void play();

    void pause();

    void resume();

    void destroy();

    void seekTo(long timestamp);
}

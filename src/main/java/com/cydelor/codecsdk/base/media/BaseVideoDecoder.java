/*
 * Abstract base for frame decoders: subclasses supply init, setSource, decodeFrames, getFrame and
 * stop, while this class holds the shared media description, requested timestamps and control
 * flags. start and pause forward to the inherited observable task. release removes its observers
 * and drops it, after which start, pause and addObserver do nothing. Requested timestamps go
 * through setPts, which sorts them into ptsList and copies them into pendingPts; generatePts
 * builds an evenly spaced list from frame rate and duration. Errors reach the ErrorListener either
 * directly through onError or, from other threads, through postError on the main looper.
 */
package com.cydelor.codecsdk.base.media;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.cydelor.codecsdk.base.bean.VideoFrame;
import com.cydelor.codecsdk.base.bean.VideoInfo;
import com.cydelor.codecsdk.base.control.Controllable;
import com.cydelor.codecsdk.base.listener.EventReporter;
import com.cydelor.codecsdk.base.observer.ObservableTask;
import com.cydelor.codecsdk.base.observer.TaskObservable;
import com.cydelor.codecsdk.base.observer.TaskObserver;
import com.cydelor.codecsdk.base.strategy.VideoPtsInfo;
import com.cydelor.codecsdk.base.util.VideoInfoUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

/**
 * Video Decoder
 */
public abstract class BaseVideoDecoder extends ObservableTask implements Controllable {
    //region Listener
    public interface TaskListener extends EventReporter<BaseVideoDecoder> {
    }

    public interface ErrorListener {
        void onError(BaseVideoDecoder decoder, int code, String message);
    }

    protected TaskListener listener;
    protected ErrorListener errorListener;
    protected Handler mainHandler;

    /**
     * 设置事件监听器
     */
    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    public void setErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }
    //endregion

    //region media config
    protected VideoInfo videoInfo = new VideoInfo();
    protected volatile boolean initialized = false;

    /**
     * pendingPts starts as a copy of the sorted ptsList each time setPts runs, so the two lists
     * begin with the same entries.
     */
    protected final List<Long> pendingPts = new ArrayList<>();
    protected final List<Long> ptsList = new ArrayList<>();

    protected VideoPtsInfo ptsInfo = new VideoPtsInfo();

    protected boolean loop = false;

    /**
     * These flags are volatile so a write from the caller's thread is seen by a decoding thread
     * without locking.
     */
    protected volatile boolean paused = false;
    protected volatile boolean cancelled;
    protected volatile boolean stopped;
    protected int decodeMode = 3;
    protected int speed = 1;


    protected Context context;

    public BaseVideoDecoder(Context context, int decodeMode) {
        this.context = context;
        this.decodeMode = decodeMode;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 初始化解码器
     */
    public abstract void init();

    /**
     * 判断解码器是否已经就绪
     */
    public abstract boolean isReady();

    /**
     * 设置视频解码数据源
     *
     * @param videoUri
     */
    public abstract void setSource(Uri videoUri);

    /**
     * 视频解码任务
     */
    public abstract void decodeFrames(long[] pts);

    /**
     * 设置Pts信息
     */
    public void setPtsInfo(VideoPtsInfo info) {
        this.ptsInfo = info;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public abstract VideoFrame getFrame(long l);

    protected void saveToUri(Uri uri) {
        VideoInfoUtil.fillVideoInfo(context, uri, videoInfo);
    }

    /**
     * 启动解码任务
     */
    @Override
    public void start() {
        // Reading the field into a local once means a concurrent release that nulls it cannot
        // cause a null dereference between the check and the call.
        TaskObservable observable = this.observable;
        if (observable != null) {
            observable.start();
        }
    }

    @Override
    public void addObserver(TaskObserver observer) {
        Observable observable = this.observable;
        if (observable != null && observer != null) {
            observable.addObserver(observer);
        }
    }

    public void onStart() {
    }

    /**
     * 暂停解码任务
     */
    @Override
    public void pause() {
        TaskObservable observable = this.observable;
        if (observable != null) {
            observable.pause();
        }
    }

    public void onStop() {
    }

    /**
     * 停止解码
     */
    public abstract void stop();

    /**
     * 销毁
     */
    @Override
    public void release() {
        Observable observable = this.observable;
        if (observable != null) {
            observable.deleteObservers();
        }
        // With the observable gone, later start, pause and addObserver calls fall through their
        // null checks and do nothing.
        this.observable = null;
    }

    public void cancel() {
        // Only raises the flag; decoding stops only where a subclass checks it.
        this.cancelled = true;
    }

    public VideoInfo getVideoInfo() {
        return this.videoInfo;
    }

    protected void onError(int code, String error) {
        ErrorListener errorListener = this.errorListener;
        if (errorListener != null) {
            errorListener.onError(this, code, error);
        }
    }

    public boolean isLoop() {
        return this.loop;
    }

    protected void postError(final int code, final String error) {
        // The listener is invoked on the main thread whatever thread reports the error, and
        // errorListener is read when the task runs, not when it is posted.
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onError(code, error);
            }
        });
    }

    protected void setPts(long[] ptsArray) {
        this.ptsList.clear();
        this.pendingPts.clear();
        // Duplicates are kept and the order is ascending after the sort, so {300, 0, 100, 100}
        // becomes [0, 100, 100, 300] in both lists.
        for (long pts : ptsArray) {
            this.ptsList.add(pts);
        }
        Collections.sort(this.ptsList);
        this.pendingPts.addAll(this.ptsList);
    }

    protected long[] generatePts() {
        // At 25 fps and a 1000 ms duration the interval is 40 ms and count is 25. That gives 26
        // entries: 0, 40, ..., 960, with 1000 last. A frame rate of 0 makes the interval infinite
        // and count 0, leaving only the duration.
        float frameIntervalMs = 1000.0f / videoInfo.frameRate;
        int count = (int) (videoInfo.duration / frameIntervalMs);
        long[] ptsArray = new long[count + 1];
        for (int i = 0; i < count; i++) {
            ptsArray[i] = (long) (i * frameIntervalMs);
        }
        // the last pts is always the full duration
        ptsArray[count] = videoInfo.duration;

        return ptsArray;
    }
    //endregion
}

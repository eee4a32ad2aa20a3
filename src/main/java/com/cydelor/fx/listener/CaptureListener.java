/*
 * Two-way contract for a clip capture editor: the host pushes capture lists, clip selection,
 * extras, back presses and lifecycle events in, while ClipListener, registered through
 * setStateListener, reports clip, path and capture-list changes and retake, cancel, finish and
 * reset back out.
 */
package com.cydelor.fx.listener;

import com.cydelor.callback.BooleanCallback;
import com.cydelor.fx.bean.CaptureBean;
import com.cydelor.fx.bean.ExtraObject;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * checkEdited and checkSaved take the generic BooleanCallback imported from com.cydelor.callback,
 * not the one in this package.
 */
public interface CaptureListener {

    interface ClipListener {
        void onClipChanged(CaptureBean.ClipBean clipBean, boolean resetSeek);

        void onRetake();

        void onCancel();

        void onFinish();

        void onReset();

        void onPathChanged(String videoPath);

        void onCapturesUpdated(List<CaptureBean> captureBeans, boolean reverse);
    }

    /**
     * 更新裁剪框内容
     *
     * @param captureBeans 裁剪框列表
     * @param updateIndex  更新的位置
     */
    void updateClips(ArrayList<CaptureBean> captureBeans, int updateIndex);

    /**
     * 编辑信息检测
     *
     * @param callback 回调方法
     */
    void checkEdited(BooleanCallback<Boolean> callback);

    /**
     * 检测编辑内容是否已保存
     *
     * @param callback 回调方法
     */
    void checkSaved(BooleanCallback<Boolean> callback);

    // 加载裁剪列表
    void setCaptures(ArrayList<CaptureBean> captureBeans);

    boolean isPlaying();

    void setStateListener(ClipListener clipListener);

    void onClipSelected(CaptureBean.ClipBean clip, boolean autoLoop);

    /**
     * NotNull is a tooling annotation and adds no runtime check.
     */
    void addExtra(@NotNull ExtraObject extra);

    void onBackPressed();

    void onResume();

    void onPause();

    void onDestroy();

}

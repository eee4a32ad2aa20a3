/*
 * Keeps in-flight BaseTask objects in a concurrent map keyed by task id, so subclasses can
 * register tasks, remove them by key, or remove them by identity once they finish.
 */
package com.cydelor.codecsdk.base.media;

import android.text.TextUtils;

import com.cydelor.codecsdk.base.task.BaseTask;
import com.cydelor.common.utils.LogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class TaskManager {

    protected ConcurrentHashMap<String, BaseTask> tasks = new ConcurrentHashMap<>();

    /**
     * 保存Codec任务到集合中
     *
     * @param key  任务id, 作为key
     * @param task task的实例
     */
    protected void addTask(String key, BaseTask task) {
        LogUtils.debug("ICodecTaskManager", "add codecTask, key: " + key);
        // A duplicate key replaces the earlier task, which then can no longer be cancelled or
        // removed through the map.
        tasks.put(key, task);
    }

    /**
     * Unregisters the task first and then calls execute, so the task is already out of the map
     * when its completion logic runs.
     */
    protected void finishTask(BaseTask task) {
        removeTaskInstance(task);
        task.execute();
    }

    /**
     * 移除Codec任务
     *
     * @param key 任务id
     * @return 被移除的任务
     */
    protected BaseTask removeTask(String key) {
        LogUtils.debug("ICodecTaskManager", "remove codecTask, key: " + key);
        return tasks.remove(key);
    }

    /**
     * 通过任务实例移除任务
     */
    protected void removeTaskInstance(BaseTask task) {
        // Linear search by reference. Only the first matching key is removed, and nothing happens
        // if the task is absent or its key is empty.
        String key = null;
        for (Map.Entry<String, BaseTask> entry : tasks.entrySet()) {
            if (entry.getValue() != null && entry.getValue() == task) {
                key = entry.getKey();
                break;
            }
        }
        if (!TextUtils.isEmpty(key)) {
            removeTask(key);
        }
    }
}

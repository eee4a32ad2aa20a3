/*
 * Completion callback whose onDone takes and returns nothing.
 */
package com.cydelor.fx.listener;

/**
 * 简单的执行与关闭
 */
public interface SimpleCallback {
    void onDone();

}

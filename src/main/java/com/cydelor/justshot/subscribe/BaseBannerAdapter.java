/*
 * Common parent for banner adapters, giving them a no-op hook for an event reporter that
 * subclasses may override.
 */
package com.cydelor.justshot.subscribe;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 基类
 */
public abstract class BaseBannerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected void setBannerListener(BannerBaseLinearLayout.EventReporter listener) {}
}

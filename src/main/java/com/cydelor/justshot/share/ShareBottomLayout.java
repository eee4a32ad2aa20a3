package com.cydelor.justshot.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Sheet of the other apps that can receive a shared image ("more" in the share dialogs). It
 * starts hidden; show() fills it with the apps installed now.
 */
public class ShareBottomLayout extends FrameLayout {

    private final RecyclerView list;
    private ItemClickListener listener;
    private List<ResolveInfo> targets;

    public ShareBottomLayout(Context context) {
        this(context, null);
    }

    public ShareBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new RecyclerView(context);
        list.setLayoutManager(new GridLayoutManager(context, 4));
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    public void setOnItemClick(ItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*");
        targets = getContext().getPackageManager().queryIntentActivities(send, 0);
        ShareOtherAdapter adapter = new ShareOtherAdapter(getContext(), targets);
        adapter.setOnItemClickListener((view, position) -> {
            if (listener != null) {
                listener.onItemClick(targets.get(position));
            }
        });
        list.setAdapter(adapter);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public interface ItemClickListener {
        void onItemClick(ResolveInfo info);
    }
}

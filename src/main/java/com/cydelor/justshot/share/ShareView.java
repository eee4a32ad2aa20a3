/*
 * Shows every ShareItem constant in a horizontal list and reports which one the user taps.
 * initViews sets up a horizontal LinearLayoutManager, spacing decoration and a ShareItemAdapter
 * over ShareItem.values(). The adapter forwards taps to onItemClick, which maps the position back
 * to a constant and passes it to the ShareItemListener, if one is set.
 */
package com.cydelor.justshot.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.ui.list.adapter.OnItemClickListener;

import fx.camera.effects.R;

import java.util.ArrayList;
import java.util.List;

public class ShareView extends FrameLayout implements OnItemClickListener {

    private RecyclerView recyclerView;
    private ShareItemListener itemListener;

    public ShareView(Context context) {
        this(context, null);
    }

    public ShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout must be inflated before initViews, which looks up shareRv inside it.
        inflate(context, R.layout.layout_share_view, this);
        initViews();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.shareRv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ShareItemDecoration(getContext()));
        // The list follows declaration order, so position 0 is WHATSAPP and position 5 is MORE.
        List<ShareItemAdapter.ShareItem> items = new ArrayList<>();
        for (ShareItemAdapter.ShareItem item : ShareItemAdapter.ShareItem.values()) {
            items.add(item);
        }
        ShareItemAdapter adapter = new ShareItemAdapter(getContext(), items, recyclerView);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View v, int position) {
        // The cases repeat the enum's declaration order. If constants are added or reordered,
        // these cases must change too, or taps will report the wrong item. Positions outside 0 to
        // 5 are ignored.
        switch (position) {
            case 0:
                if (itemListener != null) {
                    itemListener.onItemSelected(ShareItemAdapter.ShareItem.WHATSAPP);
                }
                break;
            case 1:
                if (itemListener != null) {
                    itemListener.onItemSelected(ShareItemAdapter.ShareItem.INSTAGRAM);
                }
                break;
            case 2:
                if (itemListener != null) {
                    itemListener.onItemSelected(ShareItemAdapter.ShareItem.FACEBOOK);
                }
                break;
            case 3:
                if (itemListener != null) {
                    itemListener.onItemSelected(ShareItemAdapter.ShareItem.MESSENGER);
                }
                break;
            case 4:
                if (itemListener != null) {
                    itemListener.onItemSelected(ShareItemAdapter.ShareItem.TWITTER);
                }
                break;
            case 5:
                if (itemListener != null) {
                    itemListener.onItemSelected(ShareItemAdapter.ShareItem.MORE);
                }
                break;
        }
    }

    /**
     * Replaces any earlier listener. Passing null makes taps do nothing.
     */
    public void setItemListener(ShareItemListener listener) {
        this.itemListener = listener;
    }

    /**
     * Receives the constant that matches the tapped row, such as TWITTER for position 4.
     */
    public interface ShareItemListener {
        void onItemSelected(ShareItemAdapter.ShareItem item);
    }
}

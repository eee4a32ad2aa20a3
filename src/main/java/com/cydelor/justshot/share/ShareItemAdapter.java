/*
 * Shows the fixed set of share targets as list rows. The nested ShareItem enum pairs each target
 * with a drawable resource. For each row the adapter creates a ShareItemHolder, which loads that
 * drawable into an icon and shows the constant's name as the label.
 */
package com.cydelor.justshot.share;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.ui.list.adapter.BaseRecyclerAdapter;
import com.cydelor.ui.list.adapter.BaseViewHolder;
import com.cydelor.util.GlideImageLoader;

import fx.camera.effects.R;

import java.util.List;

public class ShareItemAdapter extends BaseRecyclerAdapter<ShareItemAdapter.ShareItem> {

    /**
     * Constants are declared in the order rows appear, because ShareView builds its list from
     * values() and maps tap positions back by that order.
     */
    public enum ShareItem {
        WHATSAPP(R.drawable.icon_whatsapp),
        INSTAGRAM(R.drawable.icon_instagram),
        FACEBOOK(R.drawable.icon_facebook),
        MESSENGER(R.drawable.icon_fbmessager),
        TWITTER(R.drawable.icon_twitter),
        MORE(R.drawable.icon_share_more);

        /**
         * Enum constants are single shared instances, so setResId changes the icon for every list
         * that uses that constant.
         */
        private int resId;

        ShareItem(int resId) {
            this.resId = resId;
        }

        public int getResId() {
            return resId;
        }

        public void setResId(int resId) {
            this.resId = resId;
        }
    }

    public ShareItemAdapter(Context context, List<ShareItem> sources, RecyclerView recyclerView) {
        super(context, sources, recyclerView);
    }

    @Override
    protected RecyclerView.LayoutParams getItemLayoutParams() {
        // Each row is as wide as its content and fills the list's height, which suits a horizontal
        // list.
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT);
    }

    @Override
    public BaseViewHolder createHolder(Context context, int itemType) {
        return new ShareItemHolder(View.inflate(context, R.layout.layout_share_item, null));
    }


    public class ShareItemHolder extends BaseViewHolder<ShareItem> {

        ImageView icon;

        TextView label;

        public ShareItemHolder(View convertView) {
            super(convertView);
        }

        @Override
        public void initViews(final int position) {
            // The views are looked up inside the row's own inflated layout, not in the activity.
            icon = findImageView(R.id.iv_share);
            label = findTextView(R.id.tv_share);
        }

        @Override
        public void bindData(int position, ShareItem data, int itemType) {
            // A null item returns early, so a reused holder keeps the icon and label it showed
            // before.
            if (data == null) {
                return;
            }
            GlideImageLoader.with(getContext()).load(data.getResId()).into(icon);
            // The label is the constant's name, such as "WHATSAPP", so it is neither localized nor
            // resource based.
            label.setText(data.name());
        }
    }
}

/*
 * Binds a list of ResolveInfo entries to rows that show each app's icon and label. Each row keeps
 * its ResolveInfo under the R.id.extra_tag tag, so a click handler can read the chosen app back
 * from the row view.
 */
package com.cydelor.justshot.share;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelor.ui.list.adapter.BaseViewHolder;
import com.cydelor.ui.list.adapter.BaseRecyclerAdapter;

import fx.camera.effects.R;

import java.util.List;

public class ShareOtherAdapter extends BaseRecyclerAdapter<ResolveInfo> {

    private Context context;
    private PackageManager packageManager;

    public ShareOtherAdapter(Context context, List<ResolveInfo> data) {
        super(context, data);
        this.context = context;
        // Fetched once, so every bind reuses the same PackageManager for icon and label loads.
        packageManager = context.getPackageManager();
    }

    @Override
    public int getItemCount() {
        // dataList comes from the base class and must not be null here.
        return dataList.size();
    }

    @Override
    public BaseViewHolder createItemHolder(Context context, int viewType) {
        // Rows are inflated with a null root, so the item layout's own layout parameters are not
        // applied when it is inflated.
        return new ShareOtherViewHolder(View.inflate(this.context, R.layout.item_share_other_layout, null));
    }

    private class ShareOtherViewHolder extends BaseViewHolder<ResolveInfo> {

        public TextView labelView;
        public ImageView iconView;

        public ShareOtherViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initViews(int viewType) {
            labelView = itemView.findViewById(R.id.tv);
            iconView = itemView.findViewById(R.id.img);
        }

        @Override
        public void bindData(int position, ResolveInfo data, int viewType) {
            Drawable icon = data.loadIcon(packageManager);
            // Bounds are set to the icon's natural size before it is handed to the ImageView.
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            iconView.setImageDrawable(icon);
            // The label view carries the adapter position, and the row view carries the
            // ResolveInfo, for click handling to read.
            labelView.setTag(position);
            labelView.setText(data.loadLabel(packageManager));
            itemView.setTag(R.id.extra_tag, data);
        }
    }
}

/*
 * Feeds subscription banner cards into a RecyclerView: each BannerModel supplies an icon, a title
 * and a description resource plus optional text colours, and the adapter inflates one layout per
 * card and binds it. With two or more banners the item count is made huge and positions wrap
 * around the list, so the carousel can keep scrolling in one direction.
 */
package com.cydelor.justshot.subscribe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.common.utils.CollectionUtils;

import fx.camera.effects.R;

import java.util.List;

/**
 * 单个订阅Banner 实现
 */
public class BannerAdapter extends BaseBannerAdapter<BannerAdapter.BannerViewHolder> {
    private List<BannerModel> banners;
    private Context context;

    BannerAdapter(Context context, List<BannerModel> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public int getItemCount() {
        if (CollectionUtils.isEmpty(banners)) {
            return 0;
        } else if (banners.size() == 1) {
            return 1;
        }
        // With more than one banner, Integer.MAX_VALUE items are reported so scrolling never
        // reaches an end; onBindViewHolder folds each position back into the real list.
        return Integer.MAX_VALUE;
    }

    @Override
    public void onBindViewHolder(BannerViewHolder viewHolder, int position) {
        // Wraps the virtual position into the real list; for example, with 3 banners, position 7
        // binds banner 7 % 3 = 1.
        int index = position % banners.size();
        if (index >= 0 && index < banners.size()) {
            BannerModel banner = banners.get(index);

            viewHolder.iconView.setImageResource(banner.iconRes);
            viewHolder.titleView.setText(banner.titleRes);
            viewHolder.descriptionView.setText(banner.descriptionRes);

            // -1 means no colour override, so the layout's own text colour stays; the same rule
            // applies to the description below.
            if (banner.titleColorRes != -1) {
                viewHolder.titleView.setTextColor(ContextCompat.getColor(context, banner.titleColorRes));
            }

            if (banner.descriptionColorRes != -1) {
                viewHolder.descriptionView.setTextColor(ContextCompat.getColor(context, banner.descriptionColorRes));
            }
        }
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.sc_item_subscription_banner,
                viewGroup, false);
        return new BannerViewHolder(itemView);
    }

    /**
     * Caches the three child views found once at creation, so binding does not search the view
     * tree again.
     */
    static class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView descriptionView;

        BannerViewHolder(View itemView) {
            super(itemView);
            this.iconView = (ImageView) itemView.findViewById(R.id.iv_item_subscription_icon);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_item_subscription_func);
            this.descriptionView = (TextView) itemView.findViewById(R.id.tv_item_subscription_desc);
        }
    }
}

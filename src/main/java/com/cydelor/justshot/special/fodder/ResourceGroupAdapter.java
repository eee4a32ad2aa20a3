/*
 * Drives a two-level foldable list of downloadable resources. bindGroups turns sorted GroupInfo
 * entries into FoldableGroup data: it marks each ResourceBean downloaded or not from its local
 * path, gives it a palette color, then hands the list to the base adapter through setData.
 * bindItem fills either a header row (title, Fresco icon, and arrow and highlight from the
 * collapsed flag) or a child row (title, border, download icon, progress bar, badge, preview).
 * bindItemWithPayload repeats only the state parts for partial updates. Both binders rely on the
 * base adapter's getItem and getGroupForPosition to map a flat position to its group or item.
 */
package com.cydelor.justshot.special.fodder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cydelor.fx.helper.MiscUtil;
import com.cydelor.fx.view.track.adapter.FoldableBaseAdapter;
import com.cydelor.fx.view.track.holder.BaseViewHolder;
import com.cydelor.fx.view.track.model.FoldableGroup;
import com.cydelor.resource.PackageUrlResolver;
import com.cydelor.justshot.fxcapture.resource.FxResourcePaths;
import com.cydelor.justshot.fxcapture.template.http.model.ResourceRepo;
import com.cydelor.justshot.fxcapture.util.FxResourceUtilsKt;
import com.cydelor.justshot.SnapConfig;
import com.cydelor.util.LocaleUtils;
import com.cydelor.util.MediaUtils;

import fx.camera.effects.R;

import java.util.ArrayList;
import java.util.List;

public class ResourceGroupAdapter
        extends FoldableBaseAdapter<ResourceRepo.GroupInfo, ResourceRepo.ResourceBean> {

    /**
     * Eight colors that bindGroups assigns to resources in order; the index wraps back to the
     * first entry after the eighth.
     */
    private static final String[] colorPalette = {"#FD5858", "#F77E39", "#E6CE1A", "#2FCF70", "#22C1DD", "#5475FF", "#8E4DFF", "#DF43CF"};

    public ResourceGroupAdapter(Context context,
                                int groupLayoutId,
                                int childLayoutId,
                                List<FoldableGroup<ResourceRepo.GroupInfo, ResourceRepo.ResourceBean>> groups) {
        super(context, groupLayoutId, childLayoutId, groups);
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        // Headers and children are told apart by holder class; any other holder type is left
        // untouched.
        if (holder instanceof HeaderViewHolder) {
            ResourceRepo.GroupInfo groupInfo = (ResourceRepo.GroupInfo) getItem(position);
            FoldableGroup<ResourceRepo.GroupInfo, ResourceRepo.ResourceBean> group = getGroupForPosition(position);

            TextView tvGroupTitle = (TextView) holder.getViewById(R.id.tv_group_title);
            SimpleDraweeView mImgGroup = (SimpleDraweeView) holder.getViewById(R.id.img_group);
            ImageView mImgGroupArrow = (ImageView) holder.getViewById(R.id.img_group_arrow);
            View mViewBgSelected = holder.getViewById(R.id.view_bg_selected);

            // A null group leaves arrow and highlight as the recycled view last had them;
            // otherwise both are shown together only while the group is expanded.
            if (group != null) {
                mImgGroupArrow.setVisibility(group.isCollapsed() ? View.GONE : View.VISIBLE);
                mViewBgSelected.setVisibility(!group.isCollapsed() ? View.VISIBLE : View.GONE);
            }

            if (groupInfo != null) {
                tvGroupTitle.setText(groupInfo.getGroupName());

                // The stored icon address goes through PackageUrlResolver before Fresco loads it,
                // and auto-play lets animated icons run.
                String smallImgUrl = PackageUrlResolver.resolveUrl(context, groupInfo.getSmallImgUrl());
                DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                        .setUri(smallImgUrl)
                        .setAutoPlayAnimations(true)
                        .build();
                mImgGroup.setController(draweeController);
            }
        } else if (holder instanceof ChildViewHolder) {
            ResourceRepo.ResourceBean resource = (ResourceRepo.ResourceBean) getItem(position);

            TextView tvItemStickerTitle = (TextView) holder.getViewById(R.id.tv_child_title);
            SimpleDraweeView ivFodder = (SimpleDraweeView) holder.getViewById(R.id.img_child);
            View imgShapeCorLine = holder.getViewById(R.id.img_shape_cor_line);

            // The title is reset to the dim color first, so a recycled row that was checked does
            // not keep white text; only the checked branch below sets white.
            tvItemStickerTitle.setTextColor(context.getResources().getColor(R.color.white_alpha_7));
            if (MediaUtils.isValid(resource)) {
                // Checked wins over downloading, so a checked item that is mid-download still
                // shows the blue border; unchecked idle items get the black border and unchecked
                // downloading items the translucent one.
                if (resource.isChecked()) {
                    imgShapeCorLine.setBackgroundResource(R.drawable.shape_color_haf_blue_cor_6);
                    tvItemStickerTitle.setTextColor(context.getResources().getColor(R.color.white));
                } else if (!resource.isDownloadIng()) {
                    imgShapeCorLine.setBackgroundResource(R.drawable.shape_color_haf_black_cor_6);
                } else {
                    imgShapeCorLine.setBackgroundResource(R.drawable.shape_color_translucent_cor_6);
                }

                // The download icon shows only when the item is neither downloading nor
                // downloaded, and the progress bar only while downloading, so at most one of the
                // two is visible.
                holder.getViewById(R.id.img_child_download).setVisibility((resource.isDownloadIng() || resource.isDownloaded()) ? View.GONE : View.VISIBLE);
                holder.getViewById(R.id.progressBar).setVisibility(resource.isDownloadIng() ? View.VISIBLE : View.GONE);
                tvItemStickerTitle.setText(LocaleUtils.getLocalizedString(resource.getResShowName()));
                // VIP users never see a badge; otherwise charge level 4 shows the crown drawable,
                // level 3 the ad drawable, and every other level hides the view.
                if (SnapConfig.getInstance().isVip()) {
                    holder.getViewById(R.id.img_child_crown).setVisibility(View.GONE);
                } else if (resource.getChargeLevel() == 4) {
                    ((ImageView) holder.getViewById(R.id.img_child_crown)).setImageResource(R.drawable.ic_fodder_crown);
                    holder.getViewById(R.id.img_child_crown).setVisibility(View.VISIBLE);
                } else if (resource.getChargeLevel() == 3) {
                    ((ImageView) holder.getViewById(R.id.img_child_crown)).setImageResource(R.drawable.ic_fodder_ad);
                    holder.getViewById(R.id.img_child_crown).setVisibility(View.VISIBLE);
                } else {
                    holder.getViewById(R.id.img_child_crown).setVisibility(View.GONE);
                }

                // Preview choice runs V2, then V1, then V3, each resolved through
                // PackageUrlResolver; for example an item with only V1 and V3 set loads V1. If
                // none is valid, an empty string is handed to Fresco.
                String previewUrl;
                if (MediaUtils.isValid(resource.getV2PreviewUrl())) {
                    previewUrl = PackageUrlResolver.resolveUrl(context, resource.getV2PreviewUrl());
                } else if (MediaUtils.isValid(resource.getV1PreviewUrl())) {
                    previewUrl = PackageUrlResolver.resolveUrl(context, resource.getV1PreviewUrl());
                } else if (MediaUtils.isValid(resource.getV3PreviewUrl())) {
                    previewUrl = PackageUrlResolver.resolveUrl(context, resource.getV3PreviewUrl());
                } else {
                    previewUrl = "";
                }

                DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                        .setUri(previewUrl)
                        .setAutoPlayAnimations(true)
                        .build();
                ivFodder.setController(draweeController);
            }
        }
    }

    /**
     * State-only rebind. Fresco preview images are not set here, so the existing Fresco
     * controllers are left in place.
     */
    @Override
    public void bindItemWithPayload(BaseViewHolder holder, int position, List<Object> payloads) {
        // For headers only the arrow and highlight are refreshed; title and icon keep what
        // bindItem set.
        if (holder instanceof HeaderViewHolder) {
            FoldableGroup<ResourceRepo.GroupInfo, ResourceRepo.ResourceBean> group = getGroupForPosition(position);

            ImageView mImgGroupArrow = (ImageView) holder.getViewById(R.id.img_group_arrow);
            View mViewBgSelected = holder.getViewById(R.id.view_bg_selected);
            if (group != null) {
                mImgGroupArrow.setVisibility(group.isCollapsed() ? View.GONE : View.VISIBLE);
                mViewBgSelected.setVisibility(!group.isCollapsed() ? View.VISIBLE : View.GONE);
            }
        } else if (holder instanceof ChildViewHolder) {
            ResourceRepo.ResourceBean resource = (ResourceRepo.ResourceBean) getItem(position);
            TextView tvItemStickerTitle = (TextView) holder.getViewById(R.id.tv_child_title);
            View imgShapeCorLine = holder.getViewById(R.id.img_shape_cor_line);

            if (MediaUtils.isValid(resource)) {
                holder.getViewById(R.id.img_child_download).setVisibility((resource.isDownloadIng() || resource.isDownloaded()) ? View.GONE : View.VISIBLE);
                holder.getViewById(R.id.progressBar).setVisibility(resource.isDownloadIng() ? View.VISIBLE : View.GONE);
                // The text color is reset before the checked test below, as in bindItem, so it
                // ends up white only for checked items.
                tvItemStickerTitle.setTextColor(context.getResources().getColor(R.color.white_alpha_7));
                tvItemStickerTitle.setText(LocaleUtils.getLocalizedString(resource.getResShowName()));
                // Charge levels 4 and 3 show the badge for non-VIP users, with the same drawable
                // bindItem uses; any other level hides it.
                boolean showBadge = (resource.getChargeLevel() == 4 || resource.getChargeLevel() == 3) && !SnapConfig.getInstance().isVip();
                // The drawable is swapped only when the badge will be visible; when hidden, the
                // old image is left in place.
                if (showBadge) {
                    ((ImageView) holder.getViewById(R.id.img_child_crown)).setImageResource(resource.getChargeLevel() == 4 ? R.drawable.ic_fodder_crown : R.drawable.ic_fodder_ad);
                }
                holder.getViewById(R.id.img_child_crown).setVisibility(showBadge ? View.VISIBLE : View.GONE);
                if (resource.isChecked()) {
                    imgShapeCorLine.setBackgroundResource(R.drawable.shape_color_haf_blue_cor_6);
                    tvItemStickerTitle.setTextColor(context.getResources().getColor(R.color.white));
                } else if (!resource.isDownloadIng()) {
                    imgShapeCorLine.setBackgroundResource(R.drawable.shape_color_haf_black_cor_6);
                } else {
                    imgShapeCorLine.setBackgroundResource(R.drawable.shape_color_translucent_cor_6);
                }
            }
        }
    }

    @SuppressLint({"LongLogTag", "Range"})
    public void bindGroups(List<ResourceRepo.GroupInfo> sortedList) {
        // Rebuilds all adapter data from sortedList in its given order. Each ResourceBean is
        // updated in place, and each FoldableGroup wraps the group's own resource list rather than
        // a copy made here.
        List<FoldableGroup<ResourceRepo.GroupInfo, ResourceRepo.ResourceBean>> groups = new ArrayList<>(sortedList.size());
        // count runs across groups rather than per group, so colors continue where the previous
        // group stopped.
        int count = 0;

        for (ResourceRepo.GroupInfo groupInfo : sortedList) {
            List<ResourceRepo.ResourceBean> infoList = groupInfo.getResourceList();
            for (ResourceRepo.ResourceBean resourceBean : infoList) {
                // Builds the local path under the videoSticker category from the localized
                // resource name and the package URL; whether a resource exists there decides the
                // downloaded flag.
                String resPath = FxResourcePaths.buildResourcePath(
                        context,
                        "videoSticker",
                        LocaleUtils.getLocalizedString(resourceBean.getResName()),
                        resourceBean.getPackageUrl()
                );
                resourceBean.setDownloaded(FxResourceUtilsKt.isResourceDownloaded(resPath));
                // colors cycle through the palette across all groups
                if (count == colorPalette.length) {
                    count = 0;
                }
                // With eight colors, resources one to eight get indices 0 to 7; the ninth finds
                // count at 8, resets it and takes index 0, so the tenth gets index 1.
                resourceBean.setColor(Color.parseColor(colorPalette[count]));
                count++;
            }
            // Each call picks a fresh random background per group, so rebinding the same list
            // changes group colors.
            groupInfo.setBgColor(MiscUtil.randomColor());
            groups.add(new FoldableGroup<>(groupInfo, infoList));
        }
        // setData replaces the adapter's group list with the rebuilt one.
        setData(groups);
    }
}

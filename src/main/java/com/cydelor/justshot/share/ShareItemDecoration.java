/*
 * Sets horizontal spacing for the items of a RecyclerView laid out by a LinearLayoutManager. The
 * first item gets 16dp on both sides and every other item gets 16dp on its trailing side only, so
 * neighbours sit 16dp apart. The trailing side is chosen from the default locale's layout
 * direction.
 */
package com.cydelor.justshot.share;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.common.utils.DensityUtil;

import java.util.Locale;

public class ShareItemDecoration extends RecyclerView.ItemDecoration {

    private Context context;
    private Paint paint;

    public ShareItemDecoration(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setColor(0xffffffff);
        paint.setStrokeWidth(1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The cast throws if the RecyclerView uses another layout manager.
        LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
        manager.getItemCount();
        int left = 0;
        int right = 0;
        // the first item is padded on both sides, the others on the trailing side only
        if (parent.getChildAdapterPosition(view) == 0) {
            // Example: position 0 gets (16dp, 0, 16dp, 0), and position 3 in a left-to-right
            // locale gets (0, 0, 16dp, 0).
            left = DensityUtil.dpToPx(context, 16.0F);
            right = DensityUtil.dpToPx(context, 16.0F);
        } else {
            boolean islayoutRightToLeft = false;
            // From API 17 the direction comes from the default locale. Before that, only an Arabic
            // locale counts as right-to-left, and only when the manager has reverse layout set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                final int layoutDirection = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
                islayoutRightToLeft = layoutDirection == View.LAYOUT_DIRECTION_RTL;
            } else if (Locale.getDefault().getLanguage().equalsIgnoreCase("ar")) {
                islayoutRightToLeft = manager.getReverseLayout();
            }
            if (islayoutRightToLeft) {
                left = DensityUtil.dpToPx(context, 16.0F);
            } else {
                right = DensityUtil.dpToPx(context, 16.0F);
            }
        }
        // Top and bottom offsets are always zero.
        outRect.set(left, 0, right, 0);
    }
}

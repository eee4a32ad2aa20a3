/* Stand-in for the ad SDK's native ad view binder. */
package com.cydelor.ad.nativead;

import android.view.View;

/**
 * The views a native ad is rendered into: a root view and the ids of its parts (0 when absent).
 */
public class ViewBinder {
    public final View rootView;
    public final int nativeAdViewId;
    public final int titleId;
    public final int textId;
    public final int mainLayoutId;
    public final int iconImageId;
    public final int callToActionId;
    public final int privacyInfoLayoutId;

    private ViewBinder(Builder builder) {
        rootView = builder.rootView;
        nativeAdViewId = builder.nativeAdViewId;
        titleId = builder.titleId;
        textId = builder.textId;
        mainLayoutId = builder.mainLayoutId;
        iconImageId = builder.iconImageId;
        callToActionId = builder.callToActionId;
        privacyInfoLayoutId = builder.privacyInfoLayoutId;
    }

    /**
     * Collects the part ids for a root view.
     */
    public static class Builder {
        private final View rootView;
        private int nativeAdViewId;
        private int titleId;
        private int textId;
        private int mainLayoutId;
        private int iconImageId;
        private int callToActionId;
        private int privacyInfoLayoutId;

        public Builder(View rootView) {
            this.rootView = rootView;
        }

        public Builder setUnifiedNativeAdView(int id) {
            nativeAdViewId = id;
            return this;
        }

        public Builder titleId(int id) {
            titleId = id;
            return this;
        }

        public Builder textId(int id) {
            textId = id;
            return this;
        }

        public Builder mainLayoutId(int id) {
            mainLayoutId = id;
            return this;
        }

        public Builder iconImageId(int id) {
            iconImageId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            callToActionId = id;
            return this;
        }

        public Builder privacyInfoLayoutId(int id) {
            privacyInfoLayoutId = id;
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder(this);
        }
    }
}

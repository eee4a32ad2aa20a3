/*
 * Builds custom-layout notifications whose images Glide loads into NotificationTarget objects.
 * createIconNotification and createBannerNotification return the built Notification at once, but
 * post it only from the image callback, through showNotification. createBigNotification instead
 * fills one layout for all three content views and returns the builder for the caller to build.
 * The only stored state is the Context given to the constructor; PushEnv supplies the manager, a
 * context and the app name.
 */
package com.cydelor.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.NotificationTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cydelor.analytics.Analytics;
import com.cydelor.common.utils.DebugConfig;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.justshot.camera.NotificationIcons;

import fx.camera.effects.R;

public class PushNotifier {

	protected Context context;

	public PushNotifier(@NonNull Context context, @Nullable String notifyPackage) {
		this.context = context;
	}

	/**
	 * Does nothing when PushEnv has no NotificationManager. With no context the analytics event is
	 * skipped but the notification is still posted. A non-empty tag picks the first of two events,
	 * and an empty or null tag picks the second.
	 */
	public static void showNotification(int notifyId, Notification notification, String notifyTag) {
		NotificationManager nm = PushEnv.getNotificationManager();
		if (nm == null) {
			return;
		}

		Context context = PushEnv.getContext();
		if (context != null) {
			if (!TextUtils.isEmpty(notifyTag)) {
				Analytics.onEvent(context, "push_display_erp");
			} else {
				Analytics.onEvent(context, "push_display_firebase");
			}
		}

		nm.notify(notifyId, notification);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected Notification createIconNotification(final int notifyId, NotificationCompat.Builder builder, String iconUrl, String desc, final String notifyTag) {
		// The normal layout is chosen by a RomUtils check, and the same normal views serve as both
		// collapsed and heads-up content.
		final RemoteViews bigViews = new RemoteViews(context.getPackageName(), R.layout.notify_icon_with_text_big);
		final RemoteViews normalViews = new RemoteViews(context.getPackageName(), RomUtils.isXiaomi() ? R.layout.notify_icon_with_text_normal_xiaomi : R.layout.notify_icon_with_text_normal);
		builder.setCustomContentView(normalViews);
		builder.setCustomHeadsUpContentView(normalViews);
		builder.setCustomBigContentView(bigViews);
		if (TextUtils.isEmpty(desc)) {
			// INVISIBLE keeps the description's space in the layout, unlike the banner version,
			// which uses GONE.
			bigViews.setInt(R.id.tv_notify_desc, "setVisibility", View.INVISIBLE);
			normalViews.setInt(R.id.tv_notify_desc, "setVisibility", View.INVISIBLE);
		} else {
			bigViews.setTextViewText(R.id.tv_notify_desc, desc);
			normalViews.setTextViewText(R.id.tv_notify_desc, desc);
		}
		bigViews.setImageViewResource(R.id.iv_app_icon, R.drawable.ic_launcher_small_o);
		bigViews.setTextViewText(R.id.tv_app_name, PushEnv.getAppName());
		normalViews.setImageViewResource(R.id.iv_app_icon, R.drawable.ic_launcher_small_o);
		normalViews.setTextViewText(R.id.tv_app_name, PushEnv.getAppName());

		// Built before any image arrives; the callbacks below post this same object once the
		// bitmap is in the views.
		final Notification notification = builder.build();
		NotificationTarget target = new NotificationTarget(context, R.id.iv_notify_icon, bigViews, notification, 1024 * 4) {
			@Override
			public void onLoadFailed(@Nullable Drawable errorDrawable) {
				super.onLoadFailed(errorDrawable);
				LogUtils.trace("MyFireBaseMessagingService", "onLoadFailed");
				// Outside debug builds, a failed load leads this callback to post nothing.
				if (DebugConfig.isDebug()) {
					// debug builds show the notification even without the icon
					showNotification(notifyId, notification, notifyTag);
				}
			}

			// Super is not called, so the bitmap is put into both views here, and the notification
			// is posted under notifyId.
			@Override
			public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
				normalViews.setImageViewBitmap(R.id.iv_notify_icon, bitmap);
				bigViews.setImageViewBitmap(R.id.iv_notify_icon, bitmap);

				showNotification(notifyId, notification, notifyTag);
				LogUtils.trace("MyFireBaseMessagingService", "onResourceReady");
			}
		};

		// An empty iconUrl falls back to the app icon resource, so a load is started either way.
		if (!TextUtils.isEmpty(iconUrl)) {
			Glide.with(context).asBitmap().load(iconUrl).into(target);
		} else {
			Glide.with(context).asBitmap().load(NotificationIcons.appIconResId).into(target);
		}
		return notification;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Nullable
	protected Notification createBannerNotification(final int notifyId, NotificationCompat.Builder builder, String bannerUrl, String desc, final int bannerRatio, final String notifyTag) {
		// No banner URL means no notification, and the caller gets null.
		if (TextUtils.isEmpty(bannerUrl)) {
			return null;
		}

		final RemoteViews normalViews = new RemoteViews(context.getPackageName(), R.layout.notify_banner_normal);
		final RemoteViews bigViews = new RemoteViews(context.getPackageName(), R.layout.notify_banner_big);

		builder.setCustomContentView(normalViews);
		builder.setCustomHeadsUpContentView(normalViews);
		builder.setCustomBigContentView(bigViews);

		// 2 is NotificationCompat.PRIORITY_MAX.
		builder.setPriority(2);

		bigViews.setInt(R.id.iv_notify_banner, "setVisibility", View.VISIBLE);
		if (!TextUtils.isEmpty(desc)) {
			bigViews.setTextViewText(R.id.tv_notify_desc, desc);
			normalViews.setTextViewText(R.id.tv_notify_desc, desc);
		} else {
			bigViews.setInt(R.id.tv_notify_desc, "setVisibility", View.GONE);
			normalViews.setInt(R.id.tv_notify_desc, "setVisibility", View.GONE);
		}
		// Unlike the icon layout, the app icon here comes from NotificationIcons.appIconResId.
		bigViews.setImageViewResource(R.id.iv_app_icon, NotificationIcons.appIconResId);
		bigViews.setTextViewText(R.id.tv_app_name, PushEnv.getAppName());
		normalViews.setImageViewResource(R.id.iv_app_icon, NotificationIcons.appIconResId);
		normalViews.setTextViewText(R.id.tv_app_name, PushEnv.getAppName());

		final Notification notification = builder.build();
		NotificationTarget target = new NotificationTarget(context, R.id.iv_notify_banner, bigViews, notification, 1024 * 4) {
			@Override
			public void onLoadFailed(@Nullable Drawable errorDrawable) {
				super.onLoadFailed(errorDrawable);
				LogUtils.trace("MyFireBaseMessagingService", "onLoadFailed");
			}

			@Override
			public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
				DisplayMetrics dm = context.getResources().getDisplayMetrics();
				// width-to-height ratio of the banner, clamped to [2, 8]
				int ratio = (bannerRatio <= 8) ? (bannerRatio <= 2 ? 2 : bannerRatio) : 8;
				int width = dm.widthPixels;
				// Integer division: a 1080-pixel-wide screen with ratio 7 gives height 154, and a
				// bannerRatio of 12 clamps to 8, giving 135.
				int height = (int) (width / ratio);
				// Only bigViews gets the banner, scaled to full screen width; a failed load posts
				// nothing.
				bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
				bigViews.setImageViewBitmap(R.id.iv_notify_banner, bitmap);

				showNotification(notifyId, notification, notifyTag);
				LogUtils.trace("MyFireBaseMessagingService", "onResourceReady");
			}
		};
		Glide.with(context).asBitmap().load(bannerUrl).into(target);

		return notification;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected NotificationCompat.Builder createBigNotification(NotificationCompat.Builder notification, @Nullable String iconUrl, @Nullable String title, @Nullable String desc, @Nullable String bigIconUrl) {
		final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notify_big);
		notification.setCustomContentView(views);
		notification.setCustomHeadsUpContentView(views);
		notification.setCustomBigContentView(views);

		// With neither title nor desc, the whole top row is hidden and no icon load starts.
		if (TextUtils.isEmpty(title) && TextUtils.isEmpty(desc)) {
			views.setInt(R.id.rl_top, "setVisibility", View.GONE);
		} else {
			// Each target gets its own notification.build() result, not the Notification the
			// caller later builds from the returned builder.
			NotificationTarget target = new NotificationTarget(context, R.id.iv_icon, views, notification.build(), 1024 * 4) {
				@Override
				public void onLoadFailed(@Nullable Drawable errorDrawable) {
					super.onLoadFailed(errorDrawable);
					LogUtils.trace("MyFireBaseMessagingService", "onLoadFailed");
				}

				@Override
				public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
					// Calling super lets Glide's NotificationTarget put the bitmap into the view
					// and post the notification it was given.
					super.onResourceReady(bitmap, transition);
					LogUtils.trace("MyFireBaseMessagingService", "onResourceReady");
				}
			};
			if (!TextUtils.isEmpty(iconUrl)) {
				Glide.with(context).asBitmap().load(iconUrl).into(target);
			} else {
				// Without an iconUrl, a launcher drawable from another package's resources is
				// loaded.
				Glide.with(context).asBitmap().load(com.tapjoy.sdk.R.drawable.ic_launcher).into(target);
			}

			// An empty title leaves tv_title as the layout defines it.
			if (!TextUtils.isEmpty(title)) {
				views.setTextViewText(R.id.tv_title, title);
			}
			if (!TextUtils.isEmpty(desc)) {
				views.setTextViewText(R.id.tv_desc, desc);
			} else {
				views.setInt(R.id.tv_desc, "setVisibility", View.GONE);
			}
		}

		if (!TextUtils.isEmpty(bigIconUrl)) {
			// iv_img is made visible before the load and again once it succeeds; with no
			// bigIconUrl it is hidden.
			views.setInt(R.id.iv_img, "setVisibility", View.VISIBLE);
			NotificationTarget target = new NotificationTarget(context, R.id.iv_img, views, notification.build(), 1024 * 4) {
				@Override
				public void onLoadFailed(@Nullable Drawable errorDrawable) {
					super.onLoadFailed(errorDrawable);
					LogUtils.trace("MyFireBaseMessagingService", "onLoadFailed");
				}

				@Override
				public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
					super.onResourceReady(bitmap, transition);
					LogUtils.trace("MyFireBaseMessagingService", "onResourceReady");
					views.setInt(R.id.iv_img, "setVisibility", View.VISIBLE);
				}
			};
			Glide.with(context).asBitmap().load(bigIconUrl).into(target);
		} else {
			views.setInt(R.id.iv_img, "setVisibility", View.GONE);
		}
		return notification;
	}

}

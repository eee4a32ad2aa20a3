/*
 * Runs the gallery browse screen on top of the base GalleryActivity. setupPhotoView waits for the
 * pager's measured size, then initBrowser fills the pager from the photo's bucket, and then
 * updateEditorBar switches the editor bar between its media-type-2 layout and its photo layout.
 * Ads depend on the paid flag in the SnapConfig singleton: the gift box is created lazily and the
 * banner is hidden when a VIP message arrives on the EventBus. A sticky mode event sets the static
 * isCutMode flag, which updateEditorBar reads later. On Android N and later, outgoing file URIs
 * are rewritten to FileProvider content URIs before any activity is started.
 */
package com.cydelor.justshot.gallery;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.event.PhotoEvent;
import com.melnetor.gallery.imgbrowse.ImageBrowseAdapter;
import com.melnetor.gallery.imgbrowse.TouchViewPager;
import com.cydelor.analytics.Analytics;
import com.cydelor.util.ViewUtil;
import com.melnetor.gallery.version2.GalleryActivity;
import com.melnetor.selfie.route.Activity;
import com.cydelor.ad.gift.InterstitialGiftBox;
import com.cydelor.justshot.SnapConfig;
import com.cydelor.mediabridgelib.util.CommonUtil;
import com.cydelor.mediabridgelib.util.ScreenSize;

import fx.camera.effects.R;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Activity(path = "gallery")
public class GalleryActivityExtend extends GalleryActivity {
    /**
     * Created only by initGiftBox and only when ads are allowed; onDestroy releases it if it
     * exists.
     */
    private InterstitialGiftBox giftBox;
    /**
     * Makes sure addAdButton inflates its layout into the editor bar only once. Without it, every
     * visit to a media-type-2 item would add another copy.
     */
    private boolean adButtonAdded;
    private SnapConfig appState;
    /**
     * Static, so a mode delivered by a sticky event stays set across instances of this activity
     * until another mode event replaces it.
     */
    private static boolean isCutMode = false;

    public GalleryActivityExtend(){
        super();
        this.appState = SnapConfig.getInstance();
        new Handler();
        this.giftBox = null;
        this.adButtonAdded = false;
    }

    /**
     * Inflates the layout as a new child of the editor bar, so the bar must be a ViewGroup.
     */
    private void addAdButton(View editorBar) {
        View.inflate(this, R.layout.item_gallery_ad_button, (ViewGroup) editorBar);
    }

    /**
     * A true slideshow flag hides the edit text and icon and shows the slideshow button; false
     * does the reverse. The bar may not contain the slideshow button, hence the null check.
     */
    private void updateEditorButtons(View editorBar, boolean isSlideShow) {
        editorBar.findViewById(R.id.tv_editor).setVisibility(isSlideShow ? View.GONE : View.VISIBLE);
        editorBar.findViewById(R.id.iv_editor).setVisibility(isSlideShow ? View.GONE : View.VISIBLE);

        if (editorBar.findViewById(R.id.ll_editor_slideshow_bt) != null) {
            editorBar.findViewById(R.id.ll_editor_slideshow_bt).setVisibility(isSlideShow ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    public void finish() {
        super.finish();
        // Called after finish so the back-slide pair replaces the default exit transition.
        overridePendingTransition(R.anim.slide_in_back, R.anim.slide_out_back);
    }

    @Override
    protected boolean configureButton(final View viewButton, final String caption) {
        if(!TextUtils.isEmpty(caption) && "browseconfirmbtn".equals(caption)){
            if(this.galleryParams != null){

                if(this.galleryParams.buttonConfigs.get(caption) != null){
                    int resId = this.galleryParams.buttonConfigs.get(caption).textRes;
                    if(resId != 0 && viewButton != null){
                        TextView tv_editor = (TextView) viewButton.findViewById(R.id.tv_editor);
                        tv_editor.setText(resId);
                        return true;
                    }
                }
            }
            return false;
        }else {
            return super.configureButton(viewButton, caption);
        }
    }


    @Override
    public void updateEditorBar(int position) {
        final List<PhotoInfo> photos = this.browsePhotos;
        if (photos != null && photos.size() > position && position >= 0) {
            PhotoInfo photo = this.browsePhotos.get(position);

            // Media type 2 gets the extra button layout (added once), the slideshow-style buttons
            // and an analytics event each time it is shown.
            if (photo != null && photo.getMediaType() == 2) {
                if (this.editorButton != null) {
                        if (!adButtonAdded) {
                            addAdButton(this.editorButton);
                            adButtonAdded = true;
                        }
                        updateEditorButtons(this.editorButton, true);
                        this.editorButton.setEnabled(true);
                        Analytics.onEvent(this, "edit_videoedit_show");
                }
            } else if (this.editorButton != null) {
                // In cut mode the edit icon and label are replaced by the cut versions before the
                // photo buttons are shown.
                if (isCutMode) {
                    ImageView iv_editor = (ImageView) this.editorButton.findViewById(R.id.iv_editor);
                    iv_editor.setImageResource(R.drawable.gallery_cut_selector);
                    TextView tv_editor = (TextView) this.editorButton.findViewById(R.id.tv_editor);
                    tv_editor.setText(getResources().getString(R.string.string_editor_cut));
                }
                updateEditorButtons(this.editorButton, false);
                this.editorButton.setEnabled(true);
            }
        }
    }

    /**
     * is ad(banner and interstitial) allowed
     */
    public boolean shouldShowAd() {
        return !this.appState.isPaidUser();
    }

    /**
     * call this if user pay to hide ad
     */
    public void hideAdBanner() {
            findViewById(R.id.box_ad).setVisibility(View.GONE);
            RelativeLayout rl = findViewById(R.id.top_banner_50);
            rl.removeAllViews();
            rl.setVisibility(View.GONE);
    }

    @Override
    public void initGiftBox() {
        if (false==shouldShowAd()) {
            findViewById(R.id.box_ad).setVisibility(View.GONE);
        } else if (null==giftBox) {
            giftBox = new InterstitialGiftBox(this, (ImageView) findViewById(R.id.box_ad));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenSize screenSize = CommonUtil.getScreenSize(this.getApplicationContext());
        this.appState.intSettingB = screenSize.getW();
        this.appState.intSettingC = screenSize.getH();
        this.appState.appContext = this.getApplicationContext();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View topLineView = findViewById(R.id.top_line);
            if (null!=topLineView) {
                topLineView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the gift box only if initGiftBox created one.
        super.onDestroy();
        if(this.giftBox != null) {
            this.giftBox.onDestory();
        }
    }

    /**
     * Because the event is sticky, a mode posted before this subscriber registered is still
     * delivered. Removing it afterwards stops a later gallery from receiving the same mode again
     * unless it is posted again. Only the exact mode "cut" turns cut mode on; any other value
     * turns it off.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GalleryModeEvent event) {
        Log.d("GalleryActivityExtend", "onMessageEvent: " + event.getMode());
        isCutMode = "cut".equals(event.getMode());
        EventBus.getDefault().removeStickyEvent(GalleryModeEvent.class);
    }


    @Override
    public void onPhotoEvent(PhotoEvent event)
    {
        event.getPhotoInfo().refresh();
        super.onPhotoEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeMsg(final String msg) {
        if (TextUtils.equals(msg, "subscribe_vip_true")) {
                hideAdBanner();
        }
    }

    @Override
    protected void setupPhotoView(final PhotoInfo photo) {
        if (this.backView != null) {
            this.backView.setVisibility(View.GONE);
        }

        if (this.titleBar != null){
            this.titleBar.setVisibility(View.VISIBLE);
            // swallow clicks so they do not reach the views below
            this.titleBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

        if (this.extraButton != null) {
            if (this.galleryParams != null && this.galleryParams.showExtraButton) {
                this.configureButton(this.extraButton, "browseextrabtn");
                this.extraButton.setVisibility(View.VISIBLE);
                this.extraButton.bringToFront();
                this.extraButton.setOnClickListener(this);
            }
        }

            ViewUtil.getViewSize(this.viewPager, new ViewUtil.SizeListener() {
                public void onSize(final int currentWidth, final int currentHeight) {
                    // A zero width or height skips this callback, so no adapter is built from an
                    // unmeasured pager.
                    if (currentHeight != 0 && currentWidth != 0) {
                        initBrowser(photo, currentWidth, currentHeight);
                    }
                }
            });
    }

    /**
     * Takes the bucket from the holder, falling back to a lookup by the photo's bucketId. If both
     * fail, it returns without building the pager or updating the editor bar. The title is
     * 1-based: the photo at index 2 of 10 shows "3/10".
     */
    private void initBrowser(final PhotoInfo p, final int viewpager_width, final int viewpager_height) {
        this.bucketInfo = bucketHolder.getBucketInfo();
        if (null == bucketInfo) {
            bucketInfo = dataManager.findBucket(p.bucketId);
        }
        if (bucketInfo == null) {
            return;
        }

        if (bucketInfo != null) {
            browsePhotos = bucketInfo.photoList;
            browsePosition = this.indexOfPhoto(p);

            if (titleText != null) {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText((browsePosition + 1) + "/" + bucketInfo.photoList.size());
            }
            browseAdapter = new ImageBrowseAdapter(this, browsePhotos);
            browseAdapter.setViewSize(viewpager_width, viewpager_height);
            browseAdapter.setCurrentPosition(browsePosition);

            viewPager.setAdapter(browseAdapter);
            viewPager.addOnPageChangeListener(browseAdapter);
            viewPager.setCurrentItem(browsePosition);

            // Disables the action, extra, option and back buttons when noPage is true. The editor
            // button also needs browsePosition to be a valid index.
            viewPager.setDispatchListener(new TouchViewPager.DispatchListener() {
                public void onDispatch(boolean noPage) {
                    if (browseActionButton != null) {
                        browseActionButton.setEnabled(!noPage);
                    }
                    if (extraButton != null) {
                        extraButton.setEnabled(!noPage);
                    }
                    if (browseOptionButton != null) {
                        browseOptionButton.setEnabled(!noPage);
                    }
                    if (browseBackButton != null) {
                        browseBackButton.setEnabled(!noPage);
                    }
                    if (editorButton != null) {
                        editorButton.setEnabled(!noPage && browsePhotos != null && browsePosition >= 0 && browsePhotos.size() > browsePosition);
                    }
                }
            });
        }
        // Runs after the pager is set up so the editor bar matches the starting photo.
        updateEditorBar(browsePosition);
    }
    @Override
    protected boolean handleIntent(Intent data) {
        return super.handleIntent(data);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri data = intent.getData();
            if (data != null && data.getScheme().equals("file")) {
                File file = new File(data.getPath());
                Uri contentUri;
                try {
                    contentUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    intent.setData(contentUri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (Exception e) {
                    return;
                }
            }

            Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (stream != null && stream.getScheme().equals("file")) {
                File file = new File(stream.getPath());
                try {
                    Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (IllegalArgumentException e) {
                    // If the stream file can't be mapped, the activity is not started at all.
                    return;
                }
            }
        }
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
}

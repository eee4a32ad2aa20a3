/*
 * Hosts a row of share buttons that upload an image once and then share a link to it through the
 * chosen channel. setShareContent must be called first with the host activity, image path and
 * campaign; until then, every button except close does nothing. The first channel click runs
 * uploadAndShare, which posts the image as multipart, stores the returned url_id, sets uploaded
 * and then calls onShareChannelSelected with the same button id. Later clicks reuse urlId and skip
 * the upload. onShareChannelSelected builds shareUrl, dispatches to a per-channel method that
 * appends a channel suffix, and logs an analytics event.
 */
package com.cydelor.justshot.share;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.cydelor.common.network.RetrofitManager;
import com.cydelor.common.utils.AppInfoUtils;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.justshot.campaign.CampaignShareHelper;
import com.cydelor.analytics.Analytics;
import com.cydelor.net.CommonNetService;
import com.cydelor.util.ToastUtil;

import fx.camera.effects.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShareLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Set only after a successful upload; while it is true, clicks reuse urlId instead of
     * uploading again.
     */
    private boolean uploaded = false;
    private String filePath;
    private String urlId = "";
    /**
     * Rebuilt on every channel selection, so its language segment follows the current device
     * locale.
     */
    private String shareUrl = "";
    private Activity activity;
    private String campaign = "";
    private ShareLayoutListener listener;

    private ImageView fbButton;
    private ImageView msgButton;
    private ImageView whatsButton;
    private ImageView moreButton;


    public ShareLayout(Context context) {
        this(context, null);
    }

    public ShareLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Stops with a toast if the app package is not installed. Otherwise it sends a plain-text
     * ACTION_SEND limited to that package, for example "X/FBMESSENGER" for shareUrl "X", with the
     * campaign text and a newline in front when a campaign ShareInfo exists.
     */
    private void shareToMessenger() {
        boolean isInstallFb = AppInfoUtils.isAppInstalled(activity, "com.facebook.orca");
        if (isInstallFb) {
            CampaignShareHelper.ShareInfo campaignShare = CampaignShareHelper.getShareInfo(campaign);
            String shareUrlMsg = shareUrl + "/FBMESSENGER";
            if (campaignShare != null) {
                shareUrlMsg = getContext().getResources().getString(campaignShare.getTextResId()) + "\n" + shareUrlMsg;
            }

            {
                android.content.Intent intent = new android.content.Intent();
                intent.setPackage("com.facebook.orca");
                intent.setAction(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_TEXT, shareUrlMsg);
                // If no activity in that package handles the intent, nothing happens and no
                // message is shown.
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                }
            }
        } else {
            ToastUtil.showToast(activity, R.string.messenger_notinstall_alert);
        }
    }

    /**
     * No package is set, so the system chooser lists every app that accepts plain text. The link
     * ends in "/MORE".
     */
    private void shareToMore() {
        CampaignShareHelper.ShareInfo campaignShare = CampaignShareHelper.getShareInfo(campaign);
        String shareUrlMsg = shareUrl + "/MORE";
        if (campaignShare != null) {
            shareUrlMsg = getContext().getResources().getString(campaignShare.getTextResId()) + "\n" + shareUrlMsg;
        }
        android.content.Intent intent = new android.content.Intent();
        intent.setAction(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, shareUrlMsg);
        activity.startActivity(android.content.Intent.createChooser(intent, activity.getResources().getText(R.string.share_send_to)));
    }

    /**
     * Unlike the messenger path, this one does not call resolveActivity first. An
     * ActivityNotFoundException from startActivity is caught and only printed.
     */
    private void shareToWhatsapp() {
        boolean isInstallWhatsapp = AppInfoUtils.isAppInstalled(activity, "com.whatsapp");
        if (isInstallWhatsapp) {
            try {
                CampaignShareHelper.ShareInfo campaignShare = CampaignShareHelper.getShareInfo(campaign);
                String shareUrlMsg = shareUrl + "/WHATSAPP";
                if (campaignShare != null) {
                    shareUrlMsg = getContext().getResources().getString(campaignShare.getTextResId()) + "\n" + shareUrlMsg;
                }
                android.content.Intent intent = new android.content.Intent();
                intent.setAction(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_TEXT, shareUrlMsg);
                intent.setPackage("com.whatsapp");
                activity.startActivity(intent);

            } catch (android.content.ActivityNotFoundException e) {
                e.printStackTrace();
            }

        } else {
            ToastUtil.showToast(activity, R.string.whatsapp_notinstall_alert);
        }
    }

    /**
     * Notifies the listener's onClick before sharing, which is the same callback the close button
     * uses.
     */
    private void onShareChannelSelected(int viewId) {
        if (listener!= null){
            listener.onClick();
        }
        // The path is the URL-encoded urlId, the campaign as given and the language code. For
        // example, urlId "a b", campaign "7" and English give ".../a%20b/7/en".
        shareUrl = "https://api.share.example/act/fl/" + Uri.encode(urlId) + "/" +
                campaign + "/" + Locale.getDefault().getLanguage();
        LogUtils.debug("ShareLayout", "share url === " + shareUrl);

        // It stays null for an id that no case matches, and the analytics event is still sent with
        // that null value.
        String shareName = null;
        switch (viewId) {
            case R.id.iv_whats://whatsapp
                shareToWhatsapp();
                shareName = "WHATSAPP";
                break;
            case R.id.iv_fb://facebook
                shareToFacebook();
                shareName = "FACEBOOK";
                break;
            case R.id.iv_msg://messenger
                shareToMessenger();
                shareName = "FBMESSENGER";
                break;

            case R.id.iv_more://跳转其他分享界面
                shareToMore();
                shareName = "MORE";
                break;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("share_name", shareName);
        Analytics.onEvent(activity.getApplicationContext(), "promotion_share_detail_click", map);
    }

    /**
     * Shares through the SDK's link dialog with a fixed hashtag. If canShow is false, the method
     * does nothing and shows no message.
     */
    private void shareToFacebook() {
        ShareDialog shareDialog = new ShareDialog(activity);
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(shareUrl + "/FACEBOOK"))
                    .setShareHashtag(new ShareHashtag.Builder()
                            .setHashtag("#aprilfools").build())
                    .build();

            shareDialog.show(content);
        }
    }

    /**
     * The four channel buttons and the close button all route to this view's onClick.
     */
    private void initViews(Context context) {
        inflate(context, R.layout.layout_share, this);

        fbButton = findViewById(R.id.iv_fb);
        fbButton.setOnClickListener(this);

        msgButton = findViewById(R.id.iv_msg);
        msgButton.setOnClickListener(this);

        whatsButton = findViewById(R.id.iv_whats);
        whatsButton.setOnClickListener(this);

        moreButton = findViewById(R.id.iv_more);
        moreButton.setOnClickListener(this);

        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    /**
     * Calls onStart before the request and onStop in both callbacks, so a progress indicator
     * driven by the listener is always closed.
     */
    private void uploadAndShare(int viewId) {
        if (listener != null) {
            listener.onStart();
        }

        File imageFile = new File(filePath);
        RequestBody fileRequestBody = RequestBody.create(MediaType.parse("image/jpg"), imageFile);
        // The multipart field is named "image" and carries the file's own name.
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", imageFile.getName(), fileRequestBody);
        CommonNetService service = RetrofitManager.getRetrofit("https://api.share.example/").create(CommonNetService.class);
        Call<ResponseBody> call = service.uploadFile(body, "true");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (listener != null) {
                    listener.onStop();
                }

                // Only a 200 status with a body counts as success; any other response shows a
                // network-error toast.
                if (response.code() == 200 && response.body() != null) {
                    try {
                        String res = response.body().string();
                        JSONObject jsonObject = new JSONObject(res);
                        JSONObject data = jsonObject.optJSONObject("data");
                        // When the "data" object is missing, uploaded stays false, so the next
                        // click tries the upload again.
                        if (data == null) {
                            ToastUtil.showToast(activity, R.string.common_network_error);
                            return;
                        }
                        // optString returns an empty string if url_id is absent, and the upload is
                        // still marked done.
                        urlId = data.optString("url_id");
                        uploaded = true;

                        // Uses the id of the button that started the upload, so that click goes on
                        // to share once the upload finishes.
                        onShareChannelSelected(viewId);
                    } catch (IOException e) {
                        e.printStackTrace();
                        ToastUtil.showToast(activity, R.string.common_network_error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showToast(activity, R.string.common_network_error);
                    }
                } else {
                    ToastUtil.showToast(activity, R.string.common_network_error);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (listener != null) {
                    listener.onStop();
                }
                ToastUtil.showToast(activity, R.string.common_network_error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Close only notifies the listener and starts no upload or share.
        if (v.getId() == R.id.iv_close) {
            if (listener != null) {
                listener.onClick();
            }
            return;
        }

        // Both values are set only by setShareContent, so clicks before that call are ignored.
        if (activity != null && !TextUtils.isEmpty(filePath)) {
            if (uploaded) {
                onShareChannelSelected(v.getId());
            } else {
                uploadAndShare(v.getId());
            }
        }
    }

    /**
     * Sets the single listener that receives the click, start and stop callbacks for every button,
     * not only the Facebook one.
     */
    public void setFBClickListener(ShareLayoutListener listener) {
        this.listener = listener;
    }

    /**
     * 设置分享内容
     *
     * @param activity       宿主 activity
     * @param imagePath      分享图片路径path
     * @param campaignNumber 活动 campaign number
     */
    public void setShareContent(Activity activity, String imagePath, String campaignNumber) {
        // An empty path logs and returns without changing any field, so earlier content stays in
        // use.
        if (TextUtils.isEmpty(imagePath)) {
            LogUtils.error("ShareLayout", "分享链接有问题");
            return;
        }
        this.campaign = campaignNumber;
        this.filePath = imagePath;
        this.activity = activity;
    }

    /**
     * onClick fires on close and on each channel selection; onStart and onStop bracket the upload
     * request.
     */
    public interface ShareLayoutListener {
        void onClick();

        void onStart();

        void onStop();
    }
}

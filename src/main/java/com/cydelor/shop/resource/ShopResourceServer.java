/*
 * Fetches sticker-shop resources (scene groups, the stickers of one scene, recommended stickers
 * and a particle list) from a Retrofit ShopApi and keeps raw JSON and server timestamps in
 * CacheUtil, so later requests can send a lastStamp and cached lists can be replayed without the
 * network. One lazily created instance is shared. Its constructor builds the service and reads the
 * app version name and country code once, and it also queues a cache clear on TaskExecutor. Most
 * request methods enqueue a call and answer through ResourceCallback: onSuccess(null, true) means
 * the server or the local stamp reported nothing new, and flag false carries parsed or cached
 * data. The cached loaders parse stored JSON synchronously on the caller's thread.
 */
package com.cydelor.shop.resource;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.common.utils.StringUtils;
import com.cydelor.app.AppContextHolder;
import com.cydelor.resource.PackageUrlResolver;
import com.cydelor.shop.cache.CacheUtil;
import com.cydelor.shop.resource.api.ResourceCallback;
import com.cydelor.shop.resource.api.ShopApi;
import com.cydelor.shop.server.response.BaseResponse;
import com.cydelor.shop.server.response.Scene;
import com.cydelor.shop.server.response.Sticker;
import com.cydelor.shop.server.response.StickerMessage;
import com.cydelor.util.AppSettings;
import com.cydelor.util.TaskExecutor;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShopResourceServer {

    /**
     * Volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
     * constructed object, which double-checked locking needs.
     */
    private static volatile ShopResourceServer instance = null;

    private ShopApi service;
    private String version;
    private String country;

    /**
     * The cache clear runs on TaskExecutor, so it may still be running when the constructor
     * returns. Version and country are read only here, so a later change to the country setting is
     * not seen by this instance.
     */
    public ShopResourceServer() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CacheUtil.clearCacheIfEnabled();
            }
        });
        // Every request method except requestParticles checks this service for null and reports
        // "sticker service is null" instead of sending a request.
        service = PackageUrlResolver.getInstance().create(ShopApi.class);
        version = getAppVersion(AppContextHolder.getAppContext());
        country = AppSettings.getRemoteCountryCode(AppContextHolder.getAppContext());
    }


    /**
     * A non-null context is stored on every call and before construction, because the constructor
     * reads AppContextHolder for the version and country. A null context on the first call leaves
     * the constructor with whatever the holder already had.
     */
    public static ShopResourceServer getInstance(Context context) {
        if (context != null) {
            AppContextHolder.setContext(context);
        }
        if (instance == null) {
            synchronized (ShopResourceServer.class) {
                if (instance == null)
                    instance = new ShopResourceServer();
            }
        }
        return instance;
    }

    /**
     * Sent as the lang parameter. It is the default locale's language code, with "en" used when
     * that code is empty.
     */
    public String getLanguage2() {
        String language = Locale.getDefault().getLanguage();
        return TextUtils.isEmpty(language) ? "en" : language;
    }

    /**
     * Runs synchronously. When no scene JSON has been cached, the callback is not called at all,
     * so callers cannot wait on it for an empty result.
     */
    public void loadCachedScenes(ResourceCallback<List<Scene>> callback){
        String json = CacheUtil.getSceneJson();
        if(callback!=null){
            if(!TextUtils.isEmpty(json)){
               List<Scene> scenes = new Gson().fromJson(json, new TypeToken<List<Scene>>() {
                }.getType());
               callback.onSuccess(scenes,false);
            }
        }
    }

    /**
     * The scene must be non-null because its id is read before any check. When there is no JSON
     * for this scene, or the JSON parses to null (for example the text null), the shared list from
     * CacheUtil.getCachedStickers is delivered instead, with no scene ids set on it.
     */
    public void loadCachedStickers(Scene scene, ResourceCallback<List<Sticker>> callback){
        int scene_id = scene.getScene_id();
        String stickerJson = CacheUtil.getStickerJson(scene_id);
        if(callback!=null){
            if(!TextUtils.isEmpty(stickerJson)){
              List<Sticker> stickers = new Gson().fromJson(stickerJson, new TypeToken<List<Sticker>>() {
                }.getType());
              if(stickers==null){
                  List<Sticker> cachedStickers = CacheUtil.getCachedStickers();
                  callback.onSuccess(cachedStickers, false);
              }else{
                  for (int i = 0; i < stickers.size(); i++) {
                      // Tags each sticker with its scene as text. For example, scene 12 sets
                      // scene_id to "12", the same tagging that requestStickers applies.
                      stickers.get(i).scene_id = String.valueOf(scene_id);
                  }
                  callback.onSuccess(stickers,false);
              }
            }else{
                List<Sticker> cachedStickers = CacheUtil.getCachedStickers();
                callback.onSuccess(cachedStickers, false);
            }
        }
    }

    /**
     * Only builds the call and does not enqueue it, so the caller must execute it and store any
     * new particle stamp itself. Only lastStamp is sent, without the version, lang or country
     * parameters that the other requests add.
     */
    public Call<BaseResponse> requestParticles(){
        Map<String, String> vars = new HashMap<>();
        long stamp = CacheUtil.getParticleTimeStamp();
        vars.put("lastStamp",""+stamp);
        Call<BaseResponse> call = service.request("listParticleRes", vars, "true");
        return call;
    }


    /**
     * Result codes are read from the response body: 201 or 202 mean nothing new, and 200 carries
     * data. Any other code, or 200 with empty data, ends without calling the callback.
     */
    public void requestRecommendStickers(Context context, String recommendStickerType, ResourceCallback<StickerMessage> callback) {
        if (service == null) {
            if (callback != null) {
                callback.onFailure("sticker service is null");
            }
            return;
        }
        Map<String, String> vars = new HashMap<>();
        vars.put("version", version);
        vars.put("lang", getLanguage2());
        vars.put("apiLevel", "16");
        vars.put("platform", "2");
        long stamp = CacheUtil.getStickerNewTimeStamp();
        vars.put("lastStamp", "" + stamp);
        vars.put("eCode", "0");
        if (!StringUtils.isEmpty(country)) {
            vars.put("country", country);
        }
        // Unlike the other requests, this one does not set sceneId, compressType or resolution.
        // The caller-supplied type selects the recommendation set.
        vars.put("type", recommendStickerType);

        Call<BaseResponse> call = service.request("getRecommendResV3", vars, "true");
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onFailure(Call<BaseResponse> call, Throwable throwable) {
                if (throwable != null) {
                    LogUtils.e("ShopResourceServer", throwable.toString());
                } else {
                    LogUtils.e("ShopResourceServer", "Failure but no error msg");
                }
                if (callback != null) {
                    callback.onFailure("onFailure");
                }
            }

            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                LogUtils.printResponse(response);
                // The HTTP status must be 200 and the body present. Only then is the application
                // code inside the body checked.
                if (response.code() != 200 || response.body() == null) {
                    if (callback != null) {
                        callback.onFailure("onResponse but data error!!");
                    }
                    return;
                }
                int eCode = response.body().getCode();
                if (eCode == 201 || eCode == 202) {
                    if (callback != null) {
                        callback.onSuccess(null, true);
                    }
                } else if (eCode == 200) {
                    String data = response.body().getData();
                    if (!TextUtils.isEmpty(data)) {
                        Gson gson = new Gson();
                        // Stays null if either catch block runs. The finally block then delivers
                        // null with flag false, which callers must tell apart from the (null,
                        // true) "nothing new" answer.
                        StickerMessage stickers = null;
                        try {
                            stickers = gson.fromJson(data, new TypeToken<StickerMessage>() {
                            }.getType());
                        } catch (JsonSyntaxException e) {
                            LogUtils.e("ShopResourceServer", e.toString());
                        } catch (Exception e) {
                            LogUtils.e("ShopResourceServer", e.toString());
                        } finally {
                            // The timestamp is stored and the callback notified even when parsing fails
                            CacheUtil.setStickerNewTimeStamp(response.body().getTimestamp());
                            if (callback != null) {
                                callback.onSuccess(stickers, false);
                                return;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends the stored scene stamp so the server can reply with body code 304 when nothing
     * changed. When the stamp and JSON are saved, loadCachedScenes can replay them later.
     */
    public void requestScenes(ResourceCallback<List<Scene>> callback) {
        if (service == null) {
            if (callback != null) {
                callback.onFailure("sticker service is null");
            }
            return;
        }
        Map<String, String> vars = new HashMap<>();
        vars.put("version", version);
        vars.put("lang", getLanguage2());
        vars.put("apiLevel", "16");
        vars.put("platform", "2");
        long stamp = CacheUtil.getRequestSceneTimeStamp();
        vars.put("lastStamp", "" + stamp);
        vars.put("eCode", "0");
        if (!StringUtils.isEmpty(country)) {
            vars.put("country", country);
        }

        Call<BaseResponse> call = service.request("listAllSceneV3", vars, "true");
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onFailure(Call<BaseResponse> call, Throwable throwable) {
                if (throwable != null) {
                    LogUtils.e("ShopResourceServer", throwable.toString());
                } else {
                    LogUtils.e("ShopResourceServer", "Failure but no error msg");
                }
                if (callback != null)
                    callback.onFailure("onFailure");
            }

            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

                LogUtils.printResponse(response);

                // This is the only handler that also guards against a null Response object.
                if (response == null || response.code() != 200 || response.body() == null) {
                    if (callback != null) {
                        callback.onFailure("onResponse but data error!!");
                    }
                    return;
                }
                LogUtils.d("ShopResourceServer", "请求贴纸组成功 ");
                // 304 here is the code inside the body and not the HTTP status, which must already
                // be 200 at this point.
                if (response.body().getCode() == 304) {
                    LogUtils.d("ShopResourceServer", "距离上一次请求 暂无数据更新");
                    if (callback != null) {
                        callback.onSuccess(null, true);
                    }
                    return;
                }
                String data = response.body().getData();
                // Empty data and the literal text "null" both skip parsing and caching and end
                // without any callback. Gson would turn the text null into a null list.
                if (!TextUtils.isEmpty(data) && !"null".equals(data)) {
                    // The timestamp and raw JSON are cached only after a successful parse. A later
                    // listAllSceneV3 call sends this stamp.
                    List<Scene> scenes;
                    try {
                        scenes = new Gson().fromJson(data, new TypeToken<List<Scene>>() {
                        }.getType());
                    } catch (JsonSyntaxException e) {
                        LogUtils.e("ShopResourceServer", e.toString());
                        if (callback != null) {
                            callback.onFailure("onResponse but data error!!");
                        }
                        return;
                    }
                    CacheUtil.setRequestSceneTimeStamp(response.body().getTimestamp());
                    CacheUtil.setSceneJson(data);
                    if (callback != null) {
                        callback.onSuccess(scenes, false);
                    }
                }

            }
        });
    }


    /**
     * Skips the network when the cached stamp for this scene is at least the scene's gmt_modified.
     * For example, cached 1200 and scene 1200 give onSuccess(null, true) at once, while cached
     * 1000 and scene 1200 send a request with lastStamp=1000. The scene must be non-null.
     */
    public void requestStickers(Context context, Scene scene, ResourceCallback<List<Sticker>> callback, int resolution) {
        if (service == null) {
            if (callback != null) {
                callback.onFailure("sticker service is null");
            }
            return;
        }
        int sceneId = scene.getScene_id();
        long newModified = scene.getGmt_modified();
        long gmtModified = CacheUtil.getSceneTimeStamp(sceneId);
        LogUtils.d("ShopResourceServer", "last = " + gmtModified + "  new = " + newModified);
        if (gmtModified >= newModified) {
            if (callback != null)
                callback.onSuccess(null, true);
            LogUtils.d("ShopResourceServer", "id = " + sceneId + " 已经是最新的数据 无需再次请求网络获取");
            return;
        }
        LogUtils.d("ShopResourceServer", "id = " + sceneId + "请求网络获取最新贴纸列表");
        Map<String, String> vars = new HashMap<>();
        vars.put("version", version);
        vars.put("lang", getLanguage2());
        vars.put("apiLevel", "16");
        vars.put("platform", "2");
        vars.put("sceneId", "" + sceneId);
        vars.put("compressType", "7z");
        // The caller-chosen resolution is sent as text alongside the fixed 7z compression type.
        vars.put("resolution", "" + resolution);
        vars.put("lastStamp", "" + gmtModified);
        vars.put("eCode", "0");
        if (!StringUtils.isEmpty(country)) {
            vars.put("country", country);
        }

        Call<BaseResponse> call = service.request("listResourceV3", vars, "true");
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onFailure(Call<BaseResponse> call, Throwable throwable) {
                if (throwable != null) {
                    LogUtils.e("ShopResourceServer", throwable.toString());
                } else {
                    LogUtils.e("ShopResourceServer", "Failure but no error msg");
                }
                if (callback != null)
                    callback.onFailure("onFailure");
            }

            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // Unlike the other handlers, this one does not log the response before checking
                // it.
                if (response.code() != 200 || response.body() == null) {
                    if (callback != null) {
                        callback.onFailure("onResponse but data error!!");
                    }
                    return;
                }
                if (response.body().getCode() == 304) {
                    LogUtils.d("ShopResourceServer", "获取贴纸列表 无更改,无需再次获取");
                    if (callback != null) {
                        callback.onSuccess(null, true);
                    }
                    return;
                }
                String data = response.body().getData();
                LogUtils.d("listResourceV3", data);
                // Here empty or "null" data is reported as a failure, whereas requestScenes
                // returns silently in the same case.
                if (TextUtils.isEmpty(data) || "null".equals(data)) {
                    if (callback != null) {
                        callback.onFailure("onResponse but data null!!");
                    }
                    return;
                }
                // The JSON and the stamp are stored once parsing succeeds, so loadCachedStickers
                // reads this same text on the next run.
                List<Sticker> stickers;
                try {
                    stickers = new Gson().fromJson(data, new TypeToken<List<Sticker>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    LogUtils.e("ShopResourceServer", e.toString());
                    if (callback != null) {
                        callback.onFailure("onResponse but data error!!");
                    }
                    return;
                }
                CacheUtil.setStickerJson(sceneId, data);
                // The body timestamp is stored as the scene stamp, and the next requestStickers
                // call compares it with gmt_modified. If the server timestamp is lower than the
                // scene's gmt_modified, the request is sent again on every call.
                CacheUtil.setSceneTimeStamp(sceneId, response.body().getTimestamp());
                // Gson returns null for JSON text that is null, so the loop is guarded. The
                // callback may then still receive null with flag false.
                if (stickers != null) {
                    for (int i = 0; i < stickers.size(); i++) {
                        stickers.get(i).scene_id = String.valueOf(sceneId);
                    }
                }
                if (callback != null) {
                    callback.onSuccess(stickers, false);
                }

            }
        });
    }

    /**
     * Supplies the version parameter. It uses the package's versionName and falls back to "1.1.1"
     * when the package lookup throws NameNotFoundException.
     */
    public String getAppVersion(Context context) {
        PackageManager manager = context.getPackageManager();
        String code;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            code = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            code = "1.1.1";
        }
        return code;
    }



}

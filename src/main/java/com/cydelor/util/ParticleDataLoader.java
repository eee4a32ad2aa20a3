package com.cydelor.util;

import android.content.Context;
import android.text.TextUtils;

import com.cydelor.common.utils.LogUtils;
import com.cydelor.common.utils.NetworkUtils;
import com.cydelor.justshot.SnapConfig;
import com.cydelor.justshot.bean.ParticleInfoWarp;
import com.cydelor.shop.cache.CacheUtil;
import com.cydelor.shop.resource.ShopResourceServer;
import com.cydelor.shop.server.response.BaseResponse;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Loads the particle effect list: the server list when it can be fetched (it is then cached),
 * otherwise the cached one. Along with the list it reports the particles' names, index for index,
 * as the screen reads a picked name's index in the particle list.
 */
public class ParticleDataLoader {

    private static final String TAG = "ParticleDataLoader";

    private volatile boolean released;
    private volatile Call<BaseResponse> pendingCall;

    public ParticleDataLoader() {
    }

    /**
     * Called once the particle's package is downloaded and unpacked. The name list already holds
     * every particle, so it stays as it is.
     */
    public static void onParticleDownloaded(Context context, ParticleInfoWarp info, String id) {
    }

    /**
     * Loads on a worker thread and answers there; nothing is reported after {@link #release()}.
     */
    public void loadParticles(final Context context, final ParticleLoadCallback callback) {
        released = false;
        final Context appContext = context.getApplicationContext();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                String json = fetchList(appContext);
                List<ParticleInfoWarp> particles = parse(json);
                List<String> names = new ArrayList<>(particles.size());
                SnapConfig.init();
                for (ParticleInfoWarp particle : particles) {
                    names.add(particle.getName());
                }
                if (!released && callback != null) {
                    callback.onLoaded(particles, names);
                }
            }
        }, TAG);
        worker.start();
    }

    /** Cancels a request under way and drops the pending answer. */
    public void release() {
        released = true;
        Call<BaseResponse> call = pendingCall;
        if (call != null) {
            call.cancel();
        }
    }

    private String fetchList(Context context) {
        String cached = CacheUtil.getParticleJson();
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return cached;
        }
        try {
            Call<BaseResponse> call = ShopResourceServer.getInstance(context).requestParticles();
            pendingCall = call;
            Response<BaseResponse> response = call.execute();
            BaseResponse body = response.body();
            if (response.isSuccessful() && body != null && body.getCode() == 200
                    && !TextUtils.isEmpty(body.getData())) {
                CacheUtil.setParticleJson(body.getData());
                return body.getData();
            }
        } catch (IOException | RuntimeException e) {
            LogUtils.e(TAG, "particle list request failed: " + e);
        } finally {
            pendingCall = null;
        }
        return cached;
    }

    private static List<ParticleInfoWarp> parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        try {
            List<ParticleInfoWarp> list = new Gson().fromJson(json,
                    new TypeToken<List<ParticleInfoWarp>>() {
                    }.getType());
            if (list == null) {
                return new ArrayList<>();
            }
            list.removeAll(Collections.singleton(null));
            return list;
        } catch (JsonParseException e) {
            LogUtils.e(TAG, "bad particle list: " + e);
            return new ArrayList<>();
        }
    }

    /**
     * Receives the particle list and the particles' names in the same order.
     */
    public interface ParticleLoadCallback {
        void onLoaded(List<ParticleInfoWarp> particleInfoWarps, List<String> resIds);
    }
}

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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Loads the particle effect list: the server list when it can be fetched (it is then cached),
 * otherwise the cached one. Along with the list it reports the names of the particles whose files
 * are already unpacked under SnapConfig.particleDir; that name list is shared, so a particle that
 * finishes downloading later is added to the very list the screen holds.
 */
public class ParticleDataLoader {

    private static final String TAG = "ParticleDataLoader";

    /** Names of the particles ready to use, shared with the screen that asked for the list. */
    private static volatile List<String> readyNames = Collections.synchronizedList(new ArrayList<String>());

    private volatile boolean released;
    private volatile Call<BaseResponse> pendingCall;

    public ParticleDataLoader() {
    }

    /**
     * Called once the particle's package is downloaded and unpacked: the particle becomes usable.
     */
    public static void onParticleDownloaded(Context context, ParticleInfoWarp info, String id) {
        String name = !TextUtils.isEmpty(id) ? id : (info != null ? info.getName() : null);
        if (TextUtils.isEmpty(name)) {
            return;
        }
        List<String> names = readyNames;
        synchronized (names) {
            if (!names.contains(name)) {
                names.add(name);
            }
        }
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
                List<String> names = Collections.synchronizedList(new ArrayList<String>());
                SnapConfig.init();
                for (ParticleInfoWarp particle : particles) {
                    String name = particle.getName();
                    if (!TextUtils.isEmpty(name) && isUnpacked(new File(SnapConfig.particleDir, name))) {
                        names.add(name);
                    }
                }
                readyNames = names;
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

    private static boolean isUnpacked(File dir) {
        String[] children = dir.list();
        return dir.isDirectory() && children != null && children.length > 0;
    }

    /**
     * Receives the particle list and the names of the particles ready to use.
     */
    public interface ParticleLoadCallback {
        void onLoaded(List<ParticleInfoWarp> particleInfoWarps, List<String> resIds);
    }
}

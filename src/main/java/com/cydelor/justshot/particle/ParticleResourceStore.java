package com.cydelor.justshot.particle;

import com.cydelor.justshot.bean.ParticleInfoWarp;

import java.util.HashMap;
import java.util.Map;

/**
 * Download bookkeeping of the particle effects: the status of each particle by name
 * ("DOWNLOADING", "DOWNLOADED", ...), which particle a download url or file belongs to, and the
 * particle the user asked for last.
 */
public class ParticleResourceStore {

    private static final ParticleResourceStore INSTANCE = new ParticleResourceStore();

    /**
     * Name of the particle picked last.
     */
    public String currentResId = "";

    private final Map<String, String> statuses = new HashMap<>();
    private final Map<String, String> resIds = new HashMap<>();
    private final Map<String, ParticleInfoWarp> infos = new HashMap<>();

    public static ParticleResourceStore getInstance() {
        return INSTANCE;
    }

    public synchronized void setStatus(String name, String status) {
        statuses.put(name, status);
    }

    public synchronized String getStatus(String name) {
        return statuses.get(name);
    }

    /**
     * Records that the url or file key belongs to the particle.
     */
    public synchronized void putResId(String key, String name) {
        resIds.put(key, name);
    }

    public synchronized String getResId(String key) {
        return resIds.get(key);
    }

    public synchronized void putParticleInfo(String name, ParticleInfoWarp info) {
        infos.put(name, info);
    }

    public synchronized ParticleInfoWarp getParticleInfo(String name) {
        return infos.get(name);
    }
}

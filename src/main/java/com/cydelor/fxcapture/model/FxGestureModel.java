package com.cydelor.fxcapture.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cydelor.fxcapture.interfaces.EffectDataSource;
import com.cydelor.fxcapture.model.bean.SegBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Gesture template config. Besides the FxResModel keys, each clip has a "tracks" array; each track
 * is an array of segment objects (see SegBean) played in order, later ones started by their
 * trigger gesture. A clip may also give its own "course" video.
 */
public class FxGestureModel extends FxResModel implements EffectDataSource {

    /** Segments per clip, per track. */
    private final List<List<List<SegBean>>> tracks = new ArrayList<>();

    public FxGestureModel() {
    }

    @Override
    protected void onConfigLoaded() {
        tracks.clear();
        for (JSONObject clip : clips) {
            List<List<SegBean>> clipTracks = new ArrayList<>();
            JSONArray trackArray = clip.optJSONArray("tracks");
            if (trackArray != null) {
                for (int t = 0; t < trackArray.length(); t++) {
                    List<SegBean> segments = new ArrayList<>();
                    JSONArray segArray = trackArray.optJSONArray(t);
                    if (segArray != null) {
                        for (int s = 0; s < segArray.length(); s++) {
                            segments.add(SegBean.fromJson(segArray.optJSONObject(s), folder));
                        }
                    }
                    clipTracks.add(segments);
                }
            }
            tracks.add(clipTracks);
        }
    }

    @Override
    public void setPath(Context context, String path, boolean isPe) {
        tracks.clear();
        super.setPath(context, path, isPe);
    }

    /**
     * The segment, or null when any index is out of range.
     */
    @Override
    public SegBean getSegInfo(int clipIndex, int trackIndex, int segIndex) {
        List<SegBean> segments = getSegInfos(clipIndex, trackIndex);
        if (segments == null || segIndex < 0 || segIndex >= segments.size()) {
            return null;
        }
        return segments.get(segIndex);
    }

    /**
     * A copy of the track's segments, or null when the clip or track does not exist.
     */
    @Override
    public List<SegBean> getSegInfos(int clipIndex, int trackIndex) {
        if (clipIndex < 0 || clipIndex >= tracks.size()) {
            return null;
        }
        List<List<SegBean>> clipTracks = tracks.get(clipIndex);
        if (trackIndex < 0 || trackIndex >= clipTracks.size()) {
            return null;
        }
        return new ArrayList<>(clipTracks.get(trackIndex));
    }

    @Override
    public String getCourse(int clipIndex) {
        JSONObject clip = clip(clipIndex);
        String course = clip == null ? null : clip.optString("course", null);
        return TextUtils.isEmpty(course) ? null : resolve(course);
    }

    @Override
    public String getLottieJson(Context context, int clipIndex, int trackIndex, int segIndex,
                                boolean forTip) {
        SegBean seg = getSegInfo(clipIndex, trackIndex, segIndex);
        String path = seg == null ? null : (forTip ? seg.lottieTip : seg.lottie);
        if (path == null) {
            return getLottieJson(context, clipIndex, forTip);
        }
        return readText(new File(path));
    }

    @Override
    public String getPreTipsStr(int clipIndex, int trackIndex, int segIndex) {
        SegBean seg = getSegInfo(clipIndex, trackIndex, segIndex);
        if (seg != null && !TextUtils.isEmpty(seg.preTips)) {
            return seg.preTips;
        }
        return getPreTipsStr(clipIndex);
    }

    @Override
    public int getTrackNum(int clipIndex) {
        return clipIndex >= 0 && clipIndex < tracks.size() ? tracks.get(clipIndex).size() : 0;
    }

    @Override
    public String getBGM(int clipIndex, int trackIndex, int segIndex) {
        SegBean seg = getSegInfo(clipIndex, trackIndex, segIndex);
        return seg == null ? null : seg.bgm;
    }

    @Override
    public Bitmap getIndicator(int clipIndex, int trackIndex, int segIndex) {
        SegBean seg = getSegInfo(clipIndex, trackIndex, segIndex);
        if (seg != null && seg.indicator != null) {
            return decode(seg.indicator);
        }
        return getIndicator(clipIndex);
    }

    @Override
    public List<String> getClipOverlayVideos() {
        return super.getClipOverlayVideos();
    }
}

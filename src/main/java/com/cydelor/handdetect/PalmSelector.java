/*
 * Turns raw palm-detector output (one class logit and one 18-value regression row per anchor) into
 * at most one hand per frame. The two-argument select keeps anchors whose sigmoid score passes a
 * threshold, runs nms over their boxes, and returns anchor-index/score pairs. The three-argument
 * select decodes those anchors into HandInfo boxes and keypoints, picks one by weight, and smooths
 * it against the previous frame. The tracking flag, miss counter, stable-frame counter and last
 * accepted hand carry over between calls, so results depend on frames arriving in order; the
 * tracking flag also picks nms's factor threshold.
 */
package com.cydelor.handdetect;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import java.nio.FloatBuffer;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

@Deprecated
public class PalmSelector {
  public static float RECT_FACTOR_THREAHOLD_DETECT_VIDEO = 1.1f;
  public static float RECT_FACTOR_THREAHOLD_TRACK_VIDEO = 1.1f;
  public static float RECT_FACTOR_THREAHOLD_DETECT_CAMEARA = 3.0f;
  public static float RECT_FACTOR_THREAHOLD_TRACK_CAMEARA = 1.2f;
  /**
   * These two public static thresholds are the ones nms reads, and any instance can change them,
   * so a change applies to every PalmSelector.
   */
  public static float sRectFactorThresholdDetect = 3.0f;
  public static float sRectFactorThresholdTrack = 1.2f;

  private static final float MERGE_IOU_THRESHOLD = 0.5f;
  private static final float THRESHOLD_TRACK_FINAL = 0.5f;
  private static final int THRESHOLD_STABLE_FRAME = 2;
  /**
   * Set once a hand is accepted; nms then uses the track threshold instead of the detect
   * threshold.
   */
  private boolean mIsTracking = false;
  /**
   * Counts consecutive frames with no candidate while tracking.
   */
  private int mDetectInterval = 0;
  private static final int MAX_DETECT_INTERVAL_FINAL = 2;
  private static final float THRESHOLD_DETECT_FINAL = 0.5f;
  /**
   * Raw, unsmoothed box of the last accepted hand; it steers getWeight and is averaged into the
   * next output.
   */
  private HandInfo lastValidHandInfo;
  /**
   * Counts frames with a candidate before the first hand is accepted.
   */
  private int detectedNewFrame = 0;

  public PalmSelector() {}

  /** @return intersection over union */
  public static float calculateIOU(RectF A, RectF B) {
    // Intersection is computed once and passed on, so the union does not recompute it.
    float I = calculateInteractionArea(A, B);
    float U = calculateUnionArea(A, B, I);
    return I / U;
  }

  /** @return intersection Area */
  public static float calculateInteractionArea(RectF A, RectF B) {
    // A null box counts as no overlap, giving an IOU of zero.
    if (A == null || B == null) {
      return 0;
    } else {
      if (A.left > B.right
          || A.right < B.left
          || A.top > B.bottom
          || A.bottom < B.top) { // Don't intersect
        return 0;
      } else {
        return (Math.min(A.right, B.right) - Math.max(A.left, B.left))
            * (Math.min(A.bottom, B.bottom) - Math.max(A.top, B.top));
      }
    }
  }

  /** @return area of A + area of B - interactive area. */
  public static float calculateUnionArea(RectF A, RectF B, float I) {
    return (A.width() * A.height() + (B.width() * B.height()) - I);
  }

  /**
   * Decodes one anchor's 18-value row into a box plus seven keypoints in model-input pixels, then
   * optionally maps them into image space.
   */
  private HandInfo getHandInfoFromId(
      FloatBuffer BoxBuff, Matrix imageTransform, int Id, float score) {
    float ax = PalmModel.ANCHORS[Id * 2] * PalmModel.INPUT_WIDTH;
    float ay = PalmModel.ANCHORS[Id * 2 + 1] * PalmModel.INPUT_HEIGHT;

    int num = 18;
    float tmp_box[] = new float[num];
    int rid = Id * num;
    float regx = BoxBuff.get(rid);
    float regy = BoxBuff.get(rid + 1);
    float regw = BoxBuff.get(rid + 2);
    float regh = BoxBuff.get(rid + 3);
    // Regression x/y offset the anchor centre and w/h give the size: an anchor at (96,96) with
    // regx=4 and regw=40 gives left 96+4-20=80 and right 120.
    tmp_box[0] = ax + regx - regw / 2;
    tmp_box[1] = ay + regy - regh / 2;
    tmp_box[2] = tmp_box[0] + regw;
    tmp_box[3] = tmp_box[1] + regh;

    // Values 4 to 17 are seven x/y keypoint offsets from the anchor; even slots are x and odd
    // slots are y.
    for (int i = 4; i < num; i++) {
      if (i % 2 == 0) {
        tmp_box[i] = ax + BoxBuff.get(rid + i);
      } else {
        tmp_box[i] = ay + BoxBuff.get(rid + i);
      }
    }
    if (imageTransform != null) {
      // mapPoints maps all nine pairs (two corners and seven keypoints) together.
      imageTransform.mapPoints(tmp_box);
    }
    return new HandInfo(tmp_box, score);
  }

  /**
   * With no previous hand, weight is score times area, favouring large confident boxes. While
   * tracking, it is the inverse centre distance to the last hand, and boxes farther than the mean
   * of the two widths get -1.
   */
  private float getWeight(HandInfo Hi) {
    if (Hi == null || Hi.getRect() == null) {
      return -1;
    }
    if (Hi.getRect().width() < 1) {
      return -1;
    }
    if (lastValidHandInfo != null) {
      RectF rect = Hi.getRect();
      RectF lastRect = lastValidHandInfo.getRect();
      PointF p1 = new PointF(rect.centerX() - lastRect.centerX(), rect.centerY() - lastRect.centerY());
      float dis = p1.length();
      float r = (lastRect.width() + rect.width()) * 0.5f;
      if (dis < r) {
        return 1.f / dis;
      } else {
        return -1f;
      }
    } else {
      return Hi.getScore() * Hi.getRect().width() * Hi.getRect().height();
    }
  }

  private static float sigm(float x) {
    return (float) (1.0 / (Math.exp(-x) + 1.0));
  }

  /**
   * Greedy suppression ordered by score. Each surviving box absorbs the boxes that overlap it
   * above threshold and is kept only if (its score plus absorbed scores) times the number absorbed
   * beats the active factor threshold. Entries of boxs are set to null as they are used.
   */
  void nms(
      Vector<RectF> boxs,
      Vector<Float> scores,
      Vector<RectF> outBoxs,
      Vector<Integer> outIndex,
      Vector<Float> outScores,
      float threshold) {

    if (boxs == null || boxs.size() == 0) {
      return;
    }

    if (scores == null || scores.size() == 0) {
      return;
    }

    if (boxs.size() != scores.size()) {
      return;
    }

    if (outBoxs == null) {
      return;
    }

    int count = boxs.size();
    // Pairs of score and index, so boxes with equal scores are all kept. Iteration runs from
    // the highest score down.
    List<Map.Entry<Float, Integer>> tm = new ArrayList<Map.Entry<Float, Integer>>();
    for (Integer i = 0; i < count; i++) {
      tm.add(new AbstractMap.SimpleEntry<Float, Integer>(scores.get(i), i));
    }
    Collections.sort(
        tm,
        new Comparator<Map.Entry<Float, Integer>>() {
          @Override
          public int compare(Map.Entry<Float, Integer> a, Map.Entry<Float, Integer> b) {
            return Float.compare(b.getKey(), a.getKey());
          }
        });
    for (Map.Entry<Float, Integer> entry : tm) {
      RectF srcBox = boxs.get(entry.getValue());
      if (srcBox == null) {
        continue;
      }
      float factor = entry.getKey();
      int i = 0;

      // Nulling the source first keeps the inner loop from matching it, so i counts only other
      // boxes; a box with no overlaps gets factor 0 and is dropped.
      boxs.set(entry.getValue(), null);
      for (Map.Entry<Float, Integer> entry2 : tm) {
        RectF dstBox = boxs.get(entry2.getValue());
        if (dstBox == null) {
          continue;
        }

        if (calculateIOU(srcBox, dstBox) > threshold) {
          factor += entry2.getKey();
          i++;
          boxs.set(entry2.getValue(), null);
        }
      }
      // Example: score 0.9 absorbing 0.8 and 0.7 gives (0.9+0.8+0.7)*2=4.8, above the detect
      // threshold 3.0; absorbing only 0.8 gives 1.7, which passes the track threshold 1.2 but not
      // 3.0.
      factor = factor * i;
      float factorThreshold = mIsTracking ? sRectFactorThresholdTrack : sRectFactorThresholdDetect;
      if (factor > factorThreshold) {
        outBoxs.add(srcBox);
        outIndex.add(entry.getValue());
        outScores.add(entry.getKey());
      }
    }
  }

  /**
   * Both buffers must be array-backed. Returns rows of [anchor index, score] for the boxes that
   * survive nms.
   */
  public float[][] select(FloatBuffer regBuff, FloatBuffer clsBuff) {
    float[] cls = clsBuff.array();
    float[] reg = regBuff.array();

    Vector<Float> vFloatRet = new Vector<Float>();
    Vector<RectF> vBoxs = new Vector<RectF>();
    Map<Integer, Integer> mapIndex = new HashMap<Integer, Integer>();
    Vector<RectF> nmsBoxs = new Vector<RectF>();
    Vector<Integer> nmsIndex = new Vector<Integer>();
    Vector<Float> nmsScore = new Vector<Float>();

    int count = 0;
    for (int i = 0; i < cls.length; i++) {
      // A score above 0.5 after the sigmoid means the raw logit was above zero.
      float score = sigm(cls[i]);
      if (score > THRESHOLD_DETECT_FINAL) {
        vFloatRet.add(score);
        float x = reg[i * 18];
        float y = reg[i * 18 + 1];
        float w = reg[i * 18 + 2];
        float h = reg[i * 18 + 3];
        // These boxes use the raw regression values without the anchor, so they are only compared
        // with one another in nms.
        vBoxs.add(new RectF(x, y, x + w, y + h));
        // Maps the compacted candidate position back to the anchor index, because nms reports
        // positions in vBoxs.
        mapIndex.put(count, i);
        count++;
      }
    }

    nms(vBoxs, vFloatRet, nmsBoxs, nmsIndex, nmsScore, MERGE_IOU_THRESHOLD);

    // return nms result
    float[][] result = new float[nmsBoxs.size()][2];
    for (int i = 0; i < nmsIndex.size(); i++) {
      result[i][0] = mapIndex.get(nmsIndex.get(i));
      result[i][1] = nmsScore.get(i);
    }
    return result;
  }

  public HandInfo select(FloatBuffer regBuff, FloatBuffer clsBuff, Matrix imageTransform) {
    float[][] result = select(regBuff, clsBuff);
    float maxWeight = 0;
    HandInfo pHi = null;

    for (int i = 0; i < result.length; i++) {
      HandInfo curHi = getHandInfoFromId(regBuff, imageTransform, (int) result[i][0], result[i][1]);
      if (curHi.getRect().width() < 1) {
        continue;
      }
      float curWeight = getWeight(curHi);
      // maxWeight starts at 0, so candidates weighted -1 are never picked.
      if (curWeight > maxWeight) {
        pHi = curHi;
        maxWeight = curWeight;
      }
    }

    HandInfo tHi = null;
    // On a miss the last hand is returned again. While tracking, misses 1 and 2 raise the counter
    // and miss 3 drops tracking and forgets the hand, though that call still returns the copy
    // taken above.
    if (pHi == null || pHi.getRect() == null) {
      if (lastValidHandInfo != null) {
        tHi = lastValidHandInfo.simpleDeepCopy();
      }

      if (mIsTracking) {
        if (mDetectInterval < MAX_DETECT_INTERVAL_FINAL) {
          mDetectInterval++;
        } else {
          mIsTracking = false;
          mDetectInterval = 0;
          lastValidHandInfo = null;
          detectedNewFrame = 0;
        }
      } else {
        detectedNewFrame = 0;
      }
    } else {
      if (lastValidHandInfo == null) {
        // Before the first accepted hand, a candidate has to appear on three frames in a row: the
        // first two return null and the third is accepted. A miss in between resets the count.
        if (detectedNewFrame < THRESHOLD_STABLE_FRAME) {
          detectedNewFrame++;
          return null;
        }
      }

      tHi = new HandInfo(new RectF(), pHi.getScore());
      // The output box is the mean of the previous raw box and the new one; with no previous hand
      // the new box is used as is.
      if (lastValidHandInfo != null) {
        float l =
            (lastValidHandInfo.getRect().left
                    + pHi.getRect().left)
                / 2;
        float r =
            (lastValidHandInfo.getRect().right
                    + pHi.getRect().right)
                / 2;
        float t =
            (lastValidHandInfo.getRect().top
                    + pHi.getRect().top)
                / 2;
        float b =
            (lastValidHandInfo.getRect().bottom
                    + pHi.getRect().bottom)
                / 2;
        tHi.getRect().set(l, t, r, b);
      } else {
        tHi.getRect().set(pHi.getRect());
      }
      // The raw box is stored, not the averaged one, so the next average uses this frame's
      // detection.
      lastValidHandInfo = pHi;
      mIsTracking = true;
      mDetectInterval = 0;
    }
    return tHi;
  }
}

/* Stand-in for the face beauty engine's parameter bean. */
package com.cydelor.facial;

import java.util.HashMap;
import java.util.Map;

/**
 * Beauty and face-shape strengths (0..1) plus per-type makeup templates and strengths.
 */
public class FacialParameters {
    private float smooth;
    private float white;
    private float slim;
    private float enlarge;
    private float narrow;
    private float length;
    private float slant;
    private float hump;
    private float brow;
    private float size;
    private float smile;
    private final Map<Integer, String> makeupTemplates = new HashMap<>();
    private final Map<Integer, Float> makeupStrengths = new HashMap<>();

    public FacialParameters() {
    }

    public void setSmooth(float smooth) {
        this.smooth = smooth;
    }

    public float getSmooth() {
        return smooth;
    }

    public void setWhite(float white) {
        this.white = white;
    }

    public float getWhite() {
        return white;
    }

    public void setSlim(float slim) {
        this.slim = slim;
    }

    public float getSlim() {
        return slim;
    }

    public void setEnlarge(float enlarge) {
        this.enlarge = enlarge;
    }

    public float getEnlarge() {
        return enlarge;
    }

    public void setNarrow(float narrow) {
        this.narrow = narrow;
    }

    public float getNarrow() {
        return narrow;
    }

    public void setLength(float length) {
        this.length = length;
    }

    public float getLength() {
        return length;
    }

    public void setSlant(float slant) {
        this.slant = slant;
    }

    public float getSlant() {
        return slant;
    }

    public void setHump(float hump) {
        this.hump = hump;
    }

    public float getHump() {
        return hump;
    }

    public void setBrow(float brow) {
        this.brow = brow;
    }

    public float getBrow() {
        return brow;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public float getSize() {
        return size;
    }

    public void setSmile(float smile) {
        this.smile = smile;
    }

    public float getSmile() {
        return smile;
    }

    /**
     * The template image of one makeup type (0..3); null clears it.
     */
    public void setMakeupTemplate(int type, String templatePath) {
        if (templatePath == null) {
            makeupTemplates.remove(type);
        } else {
            makeupTemplates.put(type, templatePath);
        }
    }

    public String getMakeupTemplate(int type) {
        return makeupTemplates.get(type);
    }

    public void setMakeupStrength(int type, float strength) {
        makeupStrengths.put(type, strength);
    }

    public float getMakeupStrength(int type) {
        Float strength = makeupStrengths.get(type);
        return strength == null ? 0f : strength;
    }

    public FacialParameters copy() {
        FacialParameters copy = new FacialParameters();
        copy.smooth = smooth;
        copy.white = white;
        copy.slim = slim;
        copy.enlarge = enlarge;
        copy.narrow = narrow;
        copy.length = length;
        copy.slant = slant;
        copy.hump = hump;
        copy.brow = brow;
        copy.size = size;
        copy.smile = smile;
        copy.makeupTemplates.putAll(makeupTemplates);
        copy.makeupStrengths.putAll(makeupStrengths);
        return copy;
    }
}

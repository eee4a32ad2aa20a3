package com.cydelor.component.videoeditor.param.sticker.effect;

import java.io.Serializable;

/**
 * Where a sticker effect is drawn at one frame: its resource path, the index of the image to
 * show, the centre position, scale and rotation in degrees.
 */
public class StateResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String effectPath;
    private int effectIndex;
    private float x;
    private float y;
    private float scale = 1f;
    private float degree;

    public StateResult() {
    }

    public String getEffectPath() {
        return effectPath;
    }

    public void setEffectPath(String effectPath) {
        this.effectPath = effectPath;
    }

    public int getEffectIndex() {
        return effectIndex;
    }

    public void setEffectIndex(int effectIndex) {
        this.effectIndex = effectIndex;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getDegree() {
        return degree;
    }

    public void setDegree(float degree) {
        this.degree = degree;
    }
}

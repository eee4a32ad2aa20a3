/*
 * Elastic ease-out: a sine damped by 2^(-10·input), plus 1, so output goes from 0 at input 0
 * (sin(-π/2)+1) toward 1.
 */
package com.cydelor.justshot.fxcapture.home;

import android.view.animation.Interpolator;

class ElasticInterpolator implements Interpolator {
    private final float period;

    public ElasticInterpolator(float period) {
        this.period = period;
    }

    @Override
    public float getInterpolation(float input) {
        return (float) (Math.pow(2, -10 * input) * Math.sin((input - period / 4) * (2 * Math.PI) / period) + 1);
    }
}

/*
 * Picks the effect renderer: MultiPresenter when multi is true, otherwise SinglePresenter,
 * returned as EffectRenderer.
 */
package com.cydelor.fxcapture;

import com.cydelor.fxcapture.interfaces.EffectRenderer;
import com.cydelor.fxcapture.gesture.MultiPresenter;
import com.cydelor.fxcapture.gesture.SinglePresenter;

class OverlayProviderFactory {

    public static EffectRenderer create(boolean multi) {
        return multi ? new MultiPresenter() : new SinglePresenter();
    }

}

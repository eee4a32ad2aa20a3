package com.cydelor.justshot.particle.adapter;

import android.view.View;

/**
 * A particle of the list was tapped.
 */
public interface ParticleItemClickListener {
    /**
     * @param resKey empty when the particle is ready to use, else its name (to download)
     */
    void onItemClick(View view, int position, String resKey);
}

/*
 * Holds dimension resource ids, not pixel sizes; resolve them through Resources.
 */
package com.cydelor.fx.view.track.model;

import com.cydelor.fx.R;

public class TrackDimens {

    public static final int itemHeight = R.dimen.dp_55;
    public static final int itemMargin = R.dimen.dp_11;
}

package com.cydelor.justshot.subscribe;

/**
 * One page of the subscription banner. A colour of -1 keeps the layout's colour.
 */
public class BannerModel {
    public int iconRes;
    public int titleRes;
    public int descriptionRes;
    public int titleColorRes = -1;
    public int descriptionColorRes = -1;
}

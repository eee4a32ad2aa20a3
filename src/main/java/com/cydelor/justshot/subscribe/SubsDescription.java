package com.cydelor.justshot.subscribe;

/**
 * JSON carried in a product's description: its sale label and the discount percent (0 for
 * none).
 */
public class SubsDescription {
    public String mLabel;
    public int mDiscount;
}

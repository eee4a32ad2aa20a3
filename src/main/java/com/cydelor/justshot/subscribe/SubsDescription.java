package com.cydelor.justshot.subscribe;

/**
 * JSON carried in a product's description: its sale label (1 = best value, 2 = most popular,
 * anything else none) and the discount percent (0 for none).
 */
public class SubsDescription {
    public int mLabel;
    public int mDiscount;
}

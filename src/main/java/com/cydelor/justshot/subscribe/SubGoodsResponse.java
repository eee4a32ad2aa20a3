package com.cydelor.justshot.subscribe;

/**
 * Display setting of one subscription product: its order on the page and whether it is the
 * preselected one (isDefault == 1).
 */
public class SubGoodsResponse {
    public String subscriptionId;
    public int priority;
    public int isDefault;
}

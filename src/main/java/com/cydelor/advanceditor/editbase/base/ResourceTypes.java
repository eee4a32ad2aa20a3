package com.cydelor.advanceditor.editbase.base;

/**
 * Shop type of a resource group used in an edit, as {@link ResourceHelper} recorded it.
 */
public final class ResourceTypes {
    public static final int TYPE_FREE = 0;
    public static final int TYPE_LOCKED = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_CONSUMABLE = 3;

    private ResourceTypes() {
    }

    /**
     * @param category resource category (4 filters, 7 stamps, 12 fonts...)
     * @param group    the group (shop package) name within the category
     */
    public static int getType(int category, String group) {
        return ResourceHelper.getShopType(category, group);
    }
}

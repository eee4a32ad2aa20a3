/*
 * Holds a key, its list of items and a fold flag; the adapter reads all three to count and resolve
 * rows.
 */
package com.cydelor.fx.view.track.model;

import java.util.List;

/**
 * <p> A FoldableGroup relates a key to its list of items.
 */
public class FoldableGroup<K, V> {
    private K key;
    private List<V> items;
    /**
     * Starts collapsed, so a new group shows only its header row.
     */
    private boolean collapsed = true;

    public FoldableGroup(K key, List<V> items) {
        this.key = key;
        this.items = items;
    }

    public K getKey() {
        return key;
    }

    public List<V> getItems() {
        return items;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }
}

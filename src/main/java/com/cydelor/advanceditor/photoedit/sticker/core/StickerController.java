package com.cydelor.advanceditor.photoedit.sticker.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One layer of sticker items with a single selection, reporting changes to its listener.
 */
public class StickerController {

    public interface Listener {
        void onNothingSelected();

        void onConfirm(int id);

        void onItemCopy(int id);

        void onItemDeleted(int id);

        void onItemChanged(int id);

        void onItemSelected(StickerItem item);
    }

    private final List<StickerItem> items = new ArrayList<>();
    private StickerItem selected;
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Listener getListener() {
        return listener;
    }

    public void add(StickerItem item) {
        if (item != null) {
            items.add(item);
        }
    }

    public StickerItem find(int id) {
        for (StickerItem item : items) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    /** Removes the item and reports the deletion. */
    public boolean remove(int id) {
        StickerItem item = find(id);
        if (item == null) {
            return false;
        }
        items.remove(item);
        if (item == selected) {
            selected = null;
        }
        if (listener != null) {
            listener.onItemDeleted(id);
        }
        return true;
    }

    public List<StickerItem> getItems() {
        return Collections.unmodifiableList(new ArrayList<>(items));
    }

    public int size() {
        return items.size();
    }

    public int indexOf(StickerItem item) {
        return items.indexOf(item);
    }

    public StickerItem getSelected() {
        return selected;
    }

    /** Selects the item (null selects nothing) and reports it. */
    public void select(StickerItem item) {
        if (selected != null && selected != item) {
            selected.setSelected(false, false);
        }
        selected = item != null && items.contains(item) ? item : null;
        if (selected != null) {
            selected.setSelected(true, false);
            if (listener != null) {
                listener.onItemSelected(selected);
            }
        } else if (listener != null) {
            listener.onNothingSelected();
        }
    }

    /** Sets every item's selection state; clearing it also forgets the selected item. */
    public void setAllSelected(boolean isSelected, boolean frameOnly) {
        for (StickerItem item : items) {
            item.setSelected(isSelected, frameOnly);
        }
        if (!isSelected) {
            selected = null;
        }
    }

    /** Reports a change of the item. */
    public void notifyChanged(int id) {
        if (listener != null) {
            listener.onItemChanged(id);
        }
    }

    /** Reports that the item asks to be copied. */
    public void copy(int id) {
        if (find(id) != null && listener != null) {
            listener.onItemCopy(id);
        }
    }

    /** Reports that the item's edit was confirmed. */
    public void confirm(int id) {
        if (listener != null) {
            listener.onConfirm(id);
        }
    }

    public void clear() {
        items.clear();
        selected = null;
    }
}

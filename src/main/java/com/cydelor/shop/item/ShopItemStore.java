package com.cydelor.shop.item;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets screens that show shop items hear when the shop data changed.
 */
public final class ShopItemStore {
    /** Told when shop items changed. */
    public interface Observer {
        void onShopItemsChanged();
    }

    private static final List<Observer> OBSERVERS = new ArrayList<>();

    private ShopItemStore() {
    }

    public static synchronized void addObserver(Observer observer) {
        if (observer != null && !OBSERVERS.contains(observer)) {
            OBSERVERS.add(observer);
        }
    }

    public static synchronized void removeObserver(Observer observer) {
        OBSERVERS.remove(observer);
    }

    /** Tells every observer that the shop items changed. */
    public static void notifyChanged() {
        List<Observer> copy;
        synchronized (ShopItemStore.class) {
            copy = new ArrayList<>(OBSERVERS);
        }
        for (Observer observer : copy) {
            observer.onShopItemsChanged();
        }
    }
}

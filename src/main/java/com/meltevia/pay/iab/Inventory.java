/*
 * Maps each owned sku to its Purchase; only this package can add, a later purchase for the same
 * sku replaces the earlier one, and getPurchase returns null for a sku that is not owned.
 */
package com.meltevia.pay.iab;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the user owns, by sku.
 */
public class Inventory {
    private Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    void addPurchase(Purchase purchase) {
        purchaseMap.put(purchase.getSku(), purchase);
    }

    @Override
    public String toString() {
        return "Inventory: " + purchaseMap.keySet();
    }
}

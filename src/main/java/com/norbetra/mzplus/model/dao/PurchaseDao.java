/*
 * Declares purchase storage: insert an order returning a long, list all purchases, and two
 * int-returning removals.
 */
package com.norbetra.mzplus.model.dao;

import com.norbetra.mzplus.utils.iab_helper.Purchase;

import java.util.List;

public interface PurchaseDao {

    long insertOrder(Purchase purchase);

    List<Purchase> queryAllPurchase();

    int removeOrderById(String orderId);

    int removeAll();

}

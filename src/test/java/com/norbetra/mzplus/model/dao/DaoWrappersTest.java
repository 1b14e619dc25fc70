package com.norbetra.mzplus.model.dao;

import static org.junit.Assert.assertEquals;

import com.norbetra.mzplus.model.bean.SearchKey;
import com.norbetra.mzplus.utils.iab_helper.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The Rx wrappers of the DAOs, through ErApplication's ErDatabase.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoWrappersTest {

    @Test
    public void queryKeysComeNewestFirstUpToTheLimit() {
        QueryKeyDaoImpl.removeAll().blockingFirst();
        QueryKeyDaoImpl.insertQueryKey(new SearchKey("捷運", 100)).blockingFirst();
        QueryKeyDaoImpl.insertQueryKey(new SearchKey("美食", 200)).blockingFirst();
        QueryKeyDaoImpl.insertQueryKey(new SearchKey("書展", 300)).blockingFirst();
        // searching a keyword again moves it to the front
        QueryKeyDaoImpl.insertQueryKey(new SearchKey("捷運", 400)).blockingFirst();

        List<SearchKey> keys = QueryKeyDaoImpl.queryAllByLimit(2).blockingFirst();
        assertEquals(2, keys.size());
        assertEquals("捷運", keys.get(0).getQueryKey());
        assertEquals("書展", keys.get(1).getQueryKey());
        assertEquals(3, QueryKeyDaoImpl.queryAllByLimit(9).blockingFirst().size());
    }

    @Test
    public void purchasesAreStoredListedAndRemoved() {
        PurchaseDaoImpl.removeAll().blockingFirst();
        PurchaseDaoImpl.insertOrder(purchase("GPA.1", 100)).blockingFirst();
        PurchaseDaoImpl.insertOrder(purchase("GPA.2", 200)).blockingFirst();

        List<Purchase> purchases = PurchaseDaoImpl.queryAllPurchase().blockingFirst();
        assertEquals("GPA.2", purchases.get(0).getOrderId());
        assertEquals("token-GPA.1", purchases.get(1).getToken());
        assertEquals(true, purchases.get(1).isAutoRenewing());

        assertEquals(1L, (long) PurchaseDaoImpl.removeOrderById("GPA.2").blockingFirst());
        purchases = PurchaseDaoImpl.queryAllPurchase().blockingFirst();
        assertEquals(1, purchases.size());
        assertEquals("GPA.1", purchases.get(0).getOrderId());
    }

    private static Purchase purchase(String orderId, long time) {
        Purchase purchase = new Purchase();
        purchase.setOrderId(orderId);
        purchase.setSku("mzplus.2.subs.1m.usd.299");
        purchase.setPackageName("com.norbetra.mzplus");
        purchase.setToken("token-" + orderId);
        purchase.setPurchaseTime(time);
        purchase.setAutoRenewing(true);
        return purchase;
    }
}

package com.norbetra.mzplus.view.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.norbetra.mzplus.ApiStandIn;
import com.norbetra.mzplus.AppDriver;
import com.norbetra.mzplus.R;
import com.norbetra.mzplus.global.ErConstant;
import com.norbetra.mzplus.model.dao.PurchaseDaoImpl;
import com.norbetra.mzplus.model.local.UserManger;
import com.norbetra.mzplus.model.remote.PayStatusModuleFactory;
import com.norbetra.mzplus.model.remote.UserBeanModuleFactory;
import com.norbetra.mzplus.utils.SpUtil;
import com.norbetra.mzplus.utils.UIHelper;
import com.norbetra.mzplus.utils.iab_helper.Purchase;
import com.norbetra.mzplus.view.magazine.magazine_preview.MagazinePreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.ApiServer;

/**
 * The subscription behind the purchase check: the billing screen started from the issue reader,
 * the SKU the home screen caches for it, and the orders the home screen sends again. Every test
 * begins at level 0; only the test's own BillingClient.armPurchaseForNextFlow makes a flow paid.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = ApiStandIn.start();
        SpUtil.setBoolean(RuntimeEnvironment.getApplication(), "privacy_agreed", true);
        AppDriver.logIn(server);
    }

    @Test
    public void homeCachesTheSkuAndAPaidSubscriptionOpensTheReader() throws Exception {
        Activity home = home();
        AppDriver.idleUntil("SKU cached", () -> "2.99".equals(pref("productPrice")));
        assertEquals("mzplus.2.subs.1m.usd.299", pref("productionId"));
        assertEquals("雜誌會員月訂閱，暢讀全部雜誌", pref("productDesc"));

        Activity reader = reader(home);
        ShadowActivity.IntentForResult toBilling = tapCover(reader);
        assertEquals(4100, toBilling.requestCode);
        Activity billing = AppDriver.start(toBilling.intent);
        assertTrue(texts(billing).contains("$ 2.99"));
        assertEquals(List.of(4, 5), webFlags(billing));

        BillingClient.armPurchaseForNextFlow();
        billing.findViewById(R.id.btn_sub_purchase).performClick();
        AppDriver.idleUntil("billing closed", billing::isFinishing);
        assertEquals(4101, shadowOf(billing).getResultCode());
        assertEquals("訂閱成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, UserManger.builder().getLevel());
        assertTrue(orders().isEmpty());

        // The reader reloads for level 1: no free tags, and the cover opens the page viewer.
        shadowOf(reader).receiveResult(toBilling.intent, 4101, null);
        AppDriver.idleUntil("free tags gone", () -> !texts(reader).contains("免費"));
        assertEquals(MagazinePreviewActivity.class.getName(), tapCover(reader).intent.getComponent().getClassName());
    }

    @Test
    public void unpaidFlowFetchesTheBrandSkuAndGrantsNothing() throws Exception {
        // The home screen's SKU request fails, so the billing screen finds nothing cached.
        apiDown(true);
        Activity home = home();
        apiDown(false);
        Activity reader = reader(home);
        ShadowActivity.IntentForResult toBilling = tapCover(reader);
        assertTrue(TextUtils.isEmpty(pref("productPrice")));
        Activity billing = AppDriver.start(toBilling.intent);
        AppDriver.idleUntilShown(billing.getWindow().getDecorView(), "$ 2.99");
        assertEquals("mzplus.2.subs.1m.usd.299", pref("productionId"));

        // The stand-in's flow ends cancelled: the user is left on the billing screen.
        billing.findViewById(R.id.btn_sub_purchase).performClick();
        AppDriver.idle();
        assertFalse(billing.isFinishing());
        billing.findViewById(R.id.iv_sub_purchase_close).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(billing).getResultCode());
        shadowOf(reader).receiveResult(toBilling.intent, Activity.RESULT_CANCELED, null);

        // Still behind the check: the free tags stay and the cover asks for the subscription again.
        assertTrue(texts(reader).contains("免費"));
        assertEquals(BillingServiceActivity.class.getName(), tapCover(reader).intent.getComponent().getClassName());
        assertFalse(ShadowToast.showedToast("訂閱成功"));
        assertEquals(0, UserManger.builder().getLevel());

        // Nor does a pay status sent with a purchase token that no billing flow issued.
        PayStatusModuleFactory.sendPayStatus("not.a.product", "com.norbetra.mzplus", "forged-token").test()
                .awaitDone(15, TimeUnit.SECONDS).assertErrorMessage("訂單無效");
        UserBeanModuleFactory.getUserInfo().blockingFirst();
        assertEquals(0, UserManger.builder().getLevel());
    }

    @Test
    public void anOrderTheApiRefusedIsSentAgainUntilAccepted() throws Exception {
        AppDriver.logIn(server);
        Activity home = home();
        UIHelper.startBillingService(home, "TWLIFE", null, 4100);
        Activity billing = AppDriver.next(home);
        BillingClient.armPurchaseForNextFlow();
        // The session ends on the stand-in, which then refuses the pay status (100002).
        server.reset();
        billing.findViewById(R.id.btn_sub_purchase).performClick();
        AppDriver.idleUntil("purchase error shown", () -> "訂閱失敗".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(billing.isFinishing());
        AppDriver.idleUntil("order stored", () -> orders().size() == 1);
        assertEquals("mzplus.2.subs.1m.usd.299", orders().get(0).getSku());
        assertEquals(0, UserManger.builder().getLevel());

        // Logged out, the stand-in refuses the order at the next start: it stays for next time.
        UserManger.builder().logout();
        home();
        AppDriver.idleAWhile();
        assertEquals(1, orders().size());

        // Logged in, the next start sends it again: accepted, removed, and the user is refreshed.
        AppDriver.logIn(server);
        home();
        AppDriver.idleUntil("order accepted", () -> orders().isEmpty() && UserManger.builder().getLevel() == 1);
    }

    private static Activity home() throws ClassNotFoundException {
        return AppDriver.next(AppDriver.launch());
    }

    /** The newest issue of the first brand on the Magazines tab. */
    private static Activity reader(Activity home) throws ClassNotFoundException {
        AppDriver.openTab(home, 1);
        ((RecyclerView) home.findViewById(R.id.rv_fragment_magazine)).getChildAt(0).performClick();
        Activity reader = AppDriver.next(home);
        AppDriver.idleUntilShown(reader.getWindow().getDecorView(), "生活誌　86期");
        return reader;
    }

    /** Taps the issue cover (again once its one-second guard allows) until it starts a screen. */
    private static ShadowActivity.IntentForResult tapCover(Activity reader) {
        ShadowActivity.IntentForResult last = shadowOf(reader).peekNextStartedActivityForResult();
        AppDriver.idleUntil("cover opens a screen", () -> {
            reader.findViewById(R.id.iv_issue_lite_cover).performClick();
            return shadowOf(reader).peekNextStartedActivityForResult() != last;
        });
        return shadowOf(reader).getNextStartedActivityForResult();
    }

    /** The web flags the terms line's links open, in order. */
    private static List<Integer> webFlags(Activity billing) {
        TextView line = billing.findViewById(R.id.tv_sub_purchase_privacy);
        List<Integer> flags = new ArrayList<>();
        for (ClickableSpan link : ((Spanned) line.getText()).getSpans(0, line.length(), ClickableSpan.class)) {
            link.onClick(line);
            flags.add(shadowOf(billing).getNextStartedActivity().getIntExtra("web_flag", -1));
        }
        return flags;
    }

    /** Points the app at a path the stand-in does not serve, or back at the stand-in. */
    private void apiDown(boolean down) {
        ErConstant.HOST = server.baseUrl() + (down ? "down/" : "");
    }

    private static List<String> texts(Activity activity) {
        return AppDriver.texts(activity.getWindow().getDecorView());
    }

    private static String pref(String key) {
        return SpUtil.getString(RuntimeEnvironment.getApplication(), key);
    }

    private static List<Purchase> orders() {
        return PurchaseDaoImpl.queryAllPurchase().blockingFirst();
    }
}

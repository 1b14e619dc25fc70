package com.norbetra.mzplus.view.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbetra.mzplus.ApiStandIn;
import com.norbetra.mzplus.AppDriver;
import com.norbetra.mzplus.R;
import com.norbetra.mzplus.global.ErConstant;
import com.norbetra.mzplus.model.bean.SkuDetail;
import com.norbetra.mzplus.model.remote.TravelMetaFactory;
import com.norbetra.mzplus.utils.SpUtil;
import com.norbetra.mzplus.view.billing.BillingServiceActivity;
import com.norbetra.mzplus.view.mine.user.LoginActivity;
import com.norbetra.mzplus.view.travel.travel_meta.TravelMetaActivity;
import com.norbetra.mzplus.view.travel.travel_preview.TravelPreviewActivity;
import com.norbetra.mzplus.view.travel.travel_preview.TravelPreviewMetaActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ApiServer;

/**
 * The travel jobs through the screens as the app joins them, with the API stand-in serving the
 * guides (19 in region 1028, the device's): the grid on the home screen's Travel tab, a guide's
 * contents behind the level gate, the whole-guide reader and the section reader.
 */
@RunWith(RobolectricTestRunner.class)
public class TravelTest {

    private ApiServer mServer;
    private Application mApp;

    @Before
    public void setUp() {
        mServer = ApiStandIn.start();
        mApp = RuntimeEnvironment.getApplication();
        SpUtil.setBoolean(mApp, "privacy_agreed", true);
    }

    @Test
    public void guidesGridRetriesPagesRefreshesAndOpensAGuide() throws Exception {
        // While the stand-in can't be reached, the state row offers a retry.
        ErConstant.HOST = "http://127.0.0.1:1/";
        Activity home = AppDriver.next(AppDriver.launch());
        home.findViewById(AppDriver.TABS[2]).performClick();
        View root = home.getWindow().getDecorView();
        AppDriver.idleUntilShown(root, mApp.getString(R.string.expressreader_data_retry));
        ErConstant.HOST = mServer.baseUrl();
        RecyclerView grid = home.findViewById(R.id.rv_fragment_travel);
        grid.getChildAt(0).findViewById(R.id.sl_recycler_item).performClick();
        AppDriver.idleUntilShown(root, "台北漫遊");

        // The first page of 18 guides, two to a row, each with its cover and name.
        assertEquals(18, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        View first = grid.getChildAt(0);
        View second = grid.getChildAt(1);
        assertEquals(first.getTop(), second.getTop());
        assertEquals("京都古寺", AppDriver.texts(second).get(0));
        ImageView cover = first.findViewById(R.id.iv_travel_brand_cover);
        AppDriver.idleUntil("cover shown", () -> !(cover.getDrawable() instanceof GradientDrawable));

        // A failed load-more is tried again at the same page: the last, and after it nothing more.
        AppDriver.loadMoreFails(grid);
        scrollToEnd(grid);
        AppDriver.idleUntil("last page", () -> grid.getAdapter().getItemCount() == 19);
        scrollToEnd(grid);
        assertTrue(AppDriver.texts(root).contains("嘉義木都"));
        assertEquals(19, grid.getAdapter().getItemCount());

        // A refresh starts again from the first page.
        grid.scrollToPosition(0);
        ((SmartRefreshLayout) home.findViewById(R.id.srl_travel_list)).autoRefresh();
        AppDriver.idleUntil("first page again", () -> grid.getAdapter().getItemCount() == 18);

        grid.getChildAt(0).performClick();
        Activity contents = AppDriver.next(home);
        assertTrue(contents instanceof TravelMetaActivity);
        AppDriver.idleUntilShown(contents.getWindow().getDecorView(), "行前準備");
        assertEquals("台北漫遊", AppDriver.texts(contents.getWindow().getDecorView()).get(0));
    }

    @Test
    public void contentsPagedByTwentyAndLoginFirstWhenLoggedOut() throws Exception {
        Activity contents = contents(2);
        RecyclerView sections = contents.findViewById(R.id.rv_travel_meta);
        // The cover header, then the guide's first 20 sections; the end loads the 21st (again after
        // a failed try), and no more.
        assertEquals(R.id.fl_travel_meta_header, sections.getChildAt(0).getId());
        assertEquals(21, sections.getAdapter().getItemCount());
        AppDriver.loadMoreFails(sections);
        scrollToEnd(sections);
        AppDriver.idleUntil("second page", () -> sections.getAdapter().getItemCount() == 22);
        scrollToEnd(sections);
        assertTrue(AppDriver.texts(contents.getWindow().getDecorView()).contains("第21站"));
        assertEquals(22, sections.getAdapter().getItemCount());

        // Logged out, a section asks to log in first.
        sections.getChildAt(sections.getChildCount() - 1).performClick();
        assertEquals(mApp.getString(R.string.expressreader_login_hint), ShadowToast.getTextOfLatestToast());
        IntentForResult login = shadowOf(contents).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(4096, login.requestCode);
    }

    @Test
    public void wholeGuideReaderBehindTheGateResumesWhereLeft() throws Exception {
        AppDriver.logIn(mServer);
        Activity contents = contents(0);
        // The guide's SKU is asked for beside its sections: the billing screen is handed it.
        AppDriver.idleUntil("the SKU fetched", () -> ReflectionHelpers.getField(contents, "mSkuDetail") != null);

        // Logged in below level 1: the billing screen, for this guide and its SKU.
        tapCover(contents);
        IntentForResult billing = shadowOf(contents).getNextStartedActivityForResult();
        assertEquals(BillingServiceActivity.class.getName(), billing.intent.getComponent().getClassName());
        assertEquals("101", billing.intent.getStringExtra("BrandCode"));
        SkuDetail sku = (SkuDetail) billing.intent.getSerializableExtra("skuDetail");
        assertEquals("mzplus.2.travel.101", sku.getList().get(0).getProductionId());

        // Level 1: the reader, on the guide's first page, with the swipe hint.
        AppDriver.subscribe();
        tapCover(contents);
        Activity reader = AppDriver.next(contents);
        assertTrue(reader instanceof TravelPreviewActivity);
        View root = reader.getWindow().getDecorView();
        assertTrue(AppDriver.texts(root).contains("1/24"));
        assertEquals(View.VISIBLE, reader.findViewById(R.id.fl_preview_indicator).getVisibility());

        // The table of contents, from the stand-in, jumps to a page and closes.
        reader.findViewById(R.id.iv_travel_preview_switcher).performClick();
        drawFrames(reader);
        AppDriver.idleUntilShown(root, "故宮");
        ExpandableListView toc = reader.findViewById(R.id.elv_travel_preview_drawer);
        View entry = row(toc, "故宮");
        toc.performItemClick(entry, toc.getPositionForView(entry), 0);
        drawFrames(reader);
        assertFalse(AppDriver.texts(root).contains("故宮"));
        assertTrue(AppDriver.texts(root).contains("9/24"));

        // A tap on the page goes dark and full screen, another comes back to light.
        RecyclerView pages = reader.findViewById(R.id.rv_travel_preview);
        tap(pages.getLayoutManager().findViewByPosition(8).findViewById(R.id.pv_photo_view));
        assertEquals(View.GONE, reader.findViewById(R.id.fl_travel_preview_toolbar).getVisibility());
        assertTrue((reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        tap(pages.getLayoutManager().findViewByPosition(8).findViewById(R.id.pv_photo_view));
        assertEquals(View.VISIBLE, reader.findViewById(R.id.fl_travel_preview_toolbar).getVisibility());

        // Leaving on another page stores it and hands it back: the guide reopens there.
        reader.onBackPressed();
        assertTrue(reader.isFinishing());
        Intent result = shadowOf(reader).getResultIntent();
        assertEquals(4101, shadowOf(reader).getResultCode());
        assertEquals(8, result.getIntExtra("lastPageNo", -1));
        AppDriver.idleUntil("page stored", () -> TravelMetaFactory.getTravelBrandByLCID("1028", 1, 18)
                .blockingFirst().getData().getList().get(0).getLastPageNo() == 8);
        shadowOf(contents).receiveResult(reader.getIntent(), 4101, result);
        tapCover(contents);
        Activity again = AppDriver.next(contents);
        assertTrue(AppDriver.texts(again.getWindow().getDecorView()).contains("9/24"));
        assertEquals(mApp.getString(R.string.expressreader_last_read_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readersOfAGuideTurnedTheOtherWayPageLeftToRight() throws Exception {
        AppDriver.logIn(mServer);
        AppDriver.subscribe();
        // 京都古寺 turns the other way round (turnType 2): a left-to-right swipe advances.
        Activity contents = contents(1);
        tapCover(contents);
        Activity whole = AppDriver.next(contents);
        assertTrue(AppDriver.texts(whole.getWindow().getDecorView()).contains("1/12"));
        swipe(whole.findViewById(R.id.rv_travel_preview));
        AppDriver.idleUntilShown(whole.getWindow().getDecorView(), "2/12");

        // The section reader shows the section's pages: 東山, pages 1 to 6.
        RecyclerView sections = contents.findViewById(R.id.rv_travel_meta);
        sections.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity reader = AppDriver.next(contents);
        assertTrue(reader instanceof TravelPreviewMetaActivity);
        View root = reader.getWindow().getDecorView();
        assertEquals("東山", AppDriver.texts(root).get(0));
        assertTrue(AppDriver.texts(root).contains("1/6"));
        RecyclerView pages = reader.findViewById(R.id.rv_travel_preview);
        assertEquals(6, pages.getAdapter().getItemCount());
        swipe(pages);
        AppDriver.idleUntilShown(root, "2/6");
    }

    /** A guide's contents screen, opened from its tile on the Travel tab, once its sections show. */
    private static Activity contents(int tile) throws ClassNotFoundException {
        Activity home = AppDriver.next(AppDriver.launch());
        AppDriver.openTab(home, 2);
        ((RecyclerView) home.findViewById(R.id.rv_fragment_travel)).getChildAt(tile).performClick();
        Activity contents = AppDriver.next(home);
        RecyclerView sections = contents.findViewById(R.id.rv_travel_meta);
        AppDriver.idleUntil("sections shown", () -> sections.getAdapter().getItemCount() > 1);
        return contents;
    }

    /** Taps the cover header, past its one-second guard against double taps. */
    private static void tapCover(Activity contents) throws InterruptedException {
        Thread.sleep(1000);
        RecyclerView sections = contents.findViewById(R.id.rv_travel_meta);
        sections.getChildAt(0).findViewById(R.id.iv_travel_meta_cover).performClick();
    }

    private static View row(ExpandableListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not listed");
    }

    private static void scrollToEnd(RecyclerView list) {
        for (int i = 0; i < 10; i++) {
            list.scrollBy(0, 10000);
            AppDriver.idle();
        }
    }

    /** Draws the window for a while: a drawer slides only as frames are drawn. */
    private static void drawFrames(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            decor.draw(canvas);
            AppDriver.idle();
        }
    }

    /** A single tap, after the reader's first 800 ms, confirmed once the double-tap time is over. */
    private static void tap(View view) {
        for (int i = 0; i < 16; i++) {
            AppDriver.idle();
        }
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        for (int i = 0; i < 8; i++) {
            AppDriver.idle();
        }
    }

    /** A finger drawn from left to right across most of the pager. */
    private static void swipe(RecyclerView pager) {
        long now = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        float x = pager.getWidth() * 0.1f;
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, x + i * pager.getWidth() * 0.15f, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x + pager.getWidth() * 0.75f, y, 0));
    }
}

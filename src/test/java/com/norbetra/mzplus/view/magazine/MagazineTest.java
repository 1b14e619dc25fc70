package com.norbetra.mzplus.view.magazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbetra.mzplus.ApiStandIn;
import com.norbetra.mzplus.AppDriver;
import com.norbetra.mzplus.R;
import com.norbetra.mzplus.global.ErConstant;
import com.norbetra.mzplus.model.bean.IssueCollect;
import com.norbetra.mzplus.model.local.UserManger;
import com.norbetra.mzplus.model.remote.IssueLiteModuleFactory;
import com.norbetra.mzplus.model.remote.IssueUnitModuleFactory;
import com.norbetra.mzplus.model.remote.MagazinePreviewFactory;
import com.norbetra.mzplus.model.remote.MagazineReviewModuleFactory;
import com.norbetra.mzplus.utils.SpUtil;
import com.norbetra.mzplus.view.billing.BillingServiceActivity;
import com.norbetra.mzplus.view.image_detail.DragPhotoActivity;
import com.norbetra.mzplus.view.magazine.magazine_unit.MagazineUnitActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer;

/**
 * The magazine jobs: the Magazines tab's brand grid, the issue reader with its paywall, an
 * article's detail and the page viewer, each reached as the app joins them, with the stand-in
 * serving the data.
 */
@RunWith(RobolectricTestRunner.class)
public class MagazineTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = ApiStandIn.start();
        SpUtil.setBoolean(RuntimeEnvironment.getApplication(), "privacy_agreed", true);
    }

    @Test
    public void brandGridRetriesFollowsAndOpensTheNewestIssue() throws Exception {
        // The seed user follows 旅行家 on the server, and is logged out here.
        AppDriver.logIn(server);
        MagazineReviewModuleFactory.brandFocus("TWTRIP", "1028", 1).blockingFirst();
        UserManger.builder().logout();

        Activity home = AppDriver.next(AppDriver.launch());
        View root = home.getWindow().getDecorView();
        // The first load fails: the state row's retry loads the region's brands, two a row.
        String host = ErConstant.HOST;
        ErConstant.HOST = host + "down/";
        home.findViewById(AppDriver.TABS[1]).performClick();
        AppDriver.idleUntilShown(root, "載入失敗，點擊重試");
        ErConstant.HOST = host;
        RecyclerView grid = home.findViewById(R.id.rv_fragment_magazine);
        grid.findViewById(R.id.sl_recycler_item).performClick();
        AppDriver.idleUntilShown(root, "生活誌");
        assertEquals(List.of("生活誌", "＋追蹤", "科技週刊", "＋追蹤", "旅行家", "＋追蹤"), AppDriver.texts(grid));
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(1).getTop());
        assertTrue(grid.getChildAt(2).getTop() > grid.getChildAt(0).getTop());

        // Logged out, following asks for login; back from it the grid shows the user's brands.
        focus(grid, 1).performClick();
        assertEquals("請先登入", ShadowToast.getTextOfLatestToast());
        AppDriver.logInFor(home, server);
        AppDriver.idleUntil("followed brand first", () -> "旅行家".equals(name(grid, 0)));
        assertEquals("已追蹤", focus(grid, 0).getText().toString());

        // Follow and unfollow 生活誌, now the second tile.
        focus(grid, 1).performClick();
        AppDriver.idleUntil("followed", () -> "已追蹤".equals(focus(grid, 1).getText().toString()));
        focus(grid, 1).performClick();
        AppDriver.idleUntil("unfollowed", () -> "＋追蹤".equals(focus(grid, 1).getText().toString()));
        assertEquals("生活誌", name(grid, 1));

        // A tile opens its newest issue.
        grid.getChildAt(1).performClick();
        Activity reader = AppDriver.next(home);
        AppDriver.idleUntilShown(reader.getWindow().getDecorView(), "生活誌　86期");
    }

    @Test
    @Config(qualifiers = "zh-rHK")
    public void hongKongBrandGridLoadsItsSecondPageThenNoMore() throws Exception {
        // 19 brands in Hong Kong: a page of 18, then the last one appended at the end, asked for
        // again after a failed load-more.
        Activity home = AppDriver.next(AppDriver.launch());
        View root = home.getWindow().getDecorView();
        home.findViewById(AppDriver.TABS[1]).performClick();
        AppDriver.idleUntilShown(root, "香港食家");
        RecyclerView grid = home.findViewById(R.id.rv_fragment_magazine);
        assertEquals(18, grid.getAdapter().getItemCount());
        AppDriver.loadMoreFails(grid);
        grid.scrollBy(0, 100000);
        AppDriver.idleUntil("the second page", () -> grid.getAdapter().getItemCount() == 19);
        grid.scrollBy(0, 100000);
        List<String> texts = AppDriver.texts(grid);
        assertEquals(List.of("九龍週報 17", "＋追蹤"), texts.subList(texts.size() - 2, texts.size()));
        assertFalse(AppDriver.texts(root).contains("載入中…"));

        // Pulled up on the state row of a failed first load, the grid shows the page that comes
        // in place of that row.
        Activity second = AppDriver.next(AppDriver.launch());
        String host = ErConstant.HOST;
        ErConstant.HOST = host + "down/";
        second.findViewById(AppDriver.TABS[1]).performClick();
        AppDriver.idleUntilShown(second.getWindow().getDecorView(), "載入失敗，點擊重試");
        ErConstant.HOST = host;
        AppDriver.pullUp(second.findViewById(R.id.srv_magazine_list));
        AppDriver.idleUntilShown(second.findViewById(R.id.rv_fragment_magazine), "九龍週報 17");
    }

    @Test
    public void readerTurnsToOlderAndNewerIssuesAndOpensPastOnes() throws Exception {
        Activity reader = openReader(0);
        View root = reader.getWindow().getDecorView();
        RecyclerView issues = reader.findViewById(R.id.rv_magazine_unit);
        AppDriver.idleUntilShown(root, "生活誌  86期");
        // The issue card fills the list's width.
        assertEquals(issues.getWidth(), issues.getChildAt(0).getWidth());
        List<String> card = AppDriver.texts(issues.getChildAt(0));
        assertTrue(card.get(1), card.get(1).matches("2024-0(5-31|6-01)"));
        assertEquals(List.of("城市散步", "免費", "餐桌風景", "免費", "封面", "封面故事"), card.subList(2, card.size()));

        // Load more appends the older issues, the oldest with its hint.
        issues.scrollBy(0, 100000);
        AppDriver.idleUntil("older issue", () -> issues.getAdapter().getItemCount() == 2);
        issues.scrollBy(0, 100000);
        assertTrue(AppDriver.texts(issues).contains("生活誌  85期"));
        AppDriver.idleUntil("oldest hint", () -> "已是最早一期".equals(ShadowToast.getTextOfLatestToast()));
        issues.scrollBy(0, 100000);
        assertTrue(AppDriver.texts(issues).contains("生活誌  84期"));

        // Pulling on the newest issue reloads it with its hint.
        issues.scrollToPosition(0);
        refresh(reader);
        AppDriver.idleUntil("newest hint", () -> "已是最新一期".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("生活誌  86期"), rows(issues));

        // The drawer lists the past issues and opens one; a pull brings the newer one above it,
        // load more the older one below.
        reader.findViewById(R.id.iv_magazine_unit_review).performClick();
        RecyclerView review = reader.findViewById(R.id.rv_magazine_review);
        AppDriver.idleUntil("past issues", () -> review.getChildCount() == 3);
        assertEquals(List.of("86期", "85期", "84期"), texts(review, R.id.tv_magazine_review_issueNo));
        review.getChildAt(1).performClick();
        AppDriver.idleUntilShown(root, "生活誌　85期");
        refresh(reader);
        AppDriver.idleUntilShown(root, "生活誌　86期");
        issues.scrollBy(0, 100000);
        AppDriver.idleUntil("older issue", () -> issues.getAdapter().getItemCount() == 3);
        assertEquals(List.of("生活誌  86期", "生活誌  85期", "生活誌  84期"), rows(issues));
    }

    @Test
    public void drawerAsksAFailedPageAgainAndTakesAFirstPageLoadedAsMore() throws Exception {
        // 园艺时光 has 31 issues, 30 a page in the drawer.
        Activity reader = openGardenReader();
        RecyclerView review = reader.findViewById(R.id.rv_magazine_review);
        AppDriver.idleUntil("first page", () -> review.getAdapter().getItemCount() == 30);
        // A failed load-more (the drawer's list shows no footer: its toast tells) is asked for
        // again: the 31st issue ends the list.
        String host = ErConstant.HOST;
        ErConstant.HOST = host + "down/";
        review.scrollBy(0, 100000);
        AppDriver.idleUntilToast("網絡鏈接超時，請檢查網絡設置");
        ErConstant.HOST = host;
        review.scrollBy(0, -10);
        review.scrollBy(0, 100000);
        AppDriver.idleUntil("second page", () -> review.getAdapter().getItemCount() == 31);
        review.scrollBy(0, 100000);
        List<String> issueNos = texts(review, R.id.tv_magazine_review_issueNo);
        assertEquals("6期", issueNos.get(issueNos.size() - 1));

        // Pulled up while its first page is on the way (answered, not yet shown), the drawer lists
        // that page in place of its state row, then the next.
        Activity second = openGardenReader();
        Thread.sleep(1000);
        AppDriver.pullUp(second.findViewById(R.id.srl_magazine_review));
        RecyclerView again = second.findViewById(R.id.rv_magazine_review);
        AppDriver.idleUntil("both pages", () -> again.getAdapter().getItemCount() == 31);
    }

    @Test
    public void paywallSendsToLoginThenBillingAndFreeArticlesOpenForEveryone() throws Exception {
        Activity reader = openReader(1);
        RecyclerView issues = reader.findViewById(R.id.rv_magazine_unit);
        AppDriver.idleUntilShown(issues, "資安前線");
        RecyclerView tiles = issues.getChildAt(0).findViewById(R.id.rv_issue_lite_list);
        assertEquals(List.of("晶片新局", "免費", "AI 應用", "免費", "封面", "封面故事", "資安前線"), AppDriver.texts(tiles));
        // A tile recycled for another article shows that article's tag only.
        tiles.getAdapter().bindViewHolder(tiles.getChildViewHolder(tiles.getChildAt(0)), 3);
        assertFalse(tiles.getChildAt(0).findViewById(R.id.tv_issue_unit_item_free).isShown());
        tiles.getAdapter().notifyItemChanged(0);
        AppDriver.idle();

        // Free articles open for everyone.
        tiles.getChildAt(0).performClick();
        assertEquals("TWTECH-0601-u2", shadowOf(reader).getNextStartedActivity().getStringExtra("MnID"));
        // Logged out, the others and the page viewer ask for login.
        tiles.getChildAt(3).performClick();
        assertEquals("請先登入", ShadowToast.getTextOfLatestToast());
        AppDriver.logInFor(reader, server);
        // Level 0: billing (the paid return is SubscriptionTest's).
        issues.getChildAt(0).findViewById(R.id.iv_issue_lite_cover).performClick();
        ShadowActivity.IntentForResult billing = shadowOf(reader).getNextStartedActivityForResult();
        assertEquals(BillingServiceActivity.class.getName(), billing.intent.getComponent().getClassName());
        assertEquals(4100, billing.requestCode);
    }

    @Test
    public void articleDetailShowsPagesFontAndFavouriteRoundTrip() throws Exception {
        Activity reader = openReader(0);
        RecyclerView issues = reader.findViewById(R.id.rv_magazine_unit);
        AppDriver.idleUntilShown(issues, "城市散步");
        // The first load fails; the state view retries.
        String host = ErConstant.HOST;
        ErConstant.HOST = host + "down/";
        ((RecyclerView) issues.getChildAt(0).findViewById(R.id.rv_issue_lite_list)).getChildAt(0).performClick();
        Activity detail = AppDriver.next(reader);
        View root = detail.getWindow().getDecorView();
        AppDriver.idleUntilShown(root, "載入失敗，點擊重試");
        ErConstant.HOST = host;
        detail.findViewById(R.id.sl_magazine_detail).performClick();
        AppDriver.idleUntilShown(root, "城市散步");
        List<String> texts = AppDriver.texts(root);
        assertTrue(texts.toString(), texts.containsAll(List.of("城市散步", "生活誌", "86")));
        assertTrue(texts.toString(), texts.stream().anyMatch(text -> text.matches("2024-0(5-31|6-01)")));
        WebView web = detail.findViewById(R.id.wv_magazine_content);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h2>城市散步</h2>"));

        // The page strip opens by itself; the arrows close and reopen it; a page opens the viewer.
        View strip = detail.findViewById(R.id.rl_magazine_detail_root);
        AppDriver.idleUntil("strip open", () -> strip.getAlpha() >= 1);
        detail.findViewById(R.id.iv_issue_detail_slide_up).performClick();
        AppDriver.idleUntil("strip closed", () -> strip.getAlpha() == 0);
        detail.findViewById(R.id.iv_issue_detail_slide_down).performClick();
        AppDriver.idleUntil("strip open again", () -> strip.getAlpha() >= 1);
        RecyclerView pages = detail.findViewById(R.id.rv_magazine_detail_pdf);
        tap(pages.getChildAt(0).findViewById(R.id.pv_photo_view));
        Intent photo = shadowOf(detail).getNextStartedActivity();
        assertEquals(DragPhotoActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(4, photo.getStringArrayListExtra("image_detail_urls").size());
        detail.findViewById(R.id.iv_issue_detail_slide_up).performClick();
        AppDriver.idleUntil("strip closed", () -> strip.getAlpha() == 0);

        // Font size: the larger option zooms the article's text.
        detail.findViewById(R.id.iv_action_font_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_font_option_large).performClick();
        assertEquals(120, web.getSettings().getTextZoom());

        // Favourite after login, stored by the stand-in; unfavourited, back returns 4103.
        ImageView favourite = detail.findViewById(R.id.iv_action_favorite_unit);
        favourite.performClick();
        AppDriver.logInFor(detail, server);
        assertEquals(R.drawable.expressreader_magazine_favorite_active, shadowOf(favourite.getDrawable()).getCreatedFromResId());
        AppDriver.idleUntil("stored", () -> favourites().contains("TWLIFE-2406-u2"));
        favourite.performClick();
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        AppDriver.idleUntil("removed", () -> favourites().isEmpty());
        detail.onBackPressed();
        assertEquals(4103, shadowOf(detail).getResultCode());
        assertEquals("TWLIFE-2406-u2", shadowOf(detail).getResultIntent().getStringExtra("MnID"));
    }

    @Test
    public void pageViewerResumesTurnsJumpsAndReturnsThePage() throws Exception {
        // A subscriber who read 旅行家 (right to left) up to page index 3 and keeps it as a favourite.
        AppDriver.logIn(server);
        AppDriver.subscribe();
        MagazinePreviewFactory.submitMazPageNo("TWTRIP-2406", "3", "TWTRIP").blockingFirst();
        MagazinePreviewFactory.addMazIssueFavor("TWTRIP-2406", "TWTRIP", "1028").blockingFirst();

        Activity reader = openReader(2);
        RecyclerView issues = reader.findViewById(R.id.rv_magazine_unit);
        AppDriver.idleUntilShown(issues, "旅行家  12期");
        issues.getChildAt(0).findViewById(R.id.iv_issue_lite_cover).performClick();
        Activity viewer = AppDriver.next(reader);
        View root = viewer.getWindow().getDecorView();
        AppDriver.idleUntilShown(root, "4/9");
        assertTrue(AppDriver.texts(root).contains("旅行家　12期"));
        assertEquals("已跳至上次閱讀的頁面", ShadowToast.getTextOfLatestToast());
        RecyclerView pager = viewer.findViewById(R.id.rv_magazine_pages);
        assertTrue(((LinearLayoutManager) pager.getLayoutManager()).getReverseLayout());
        ImageView collect = viewer.findViewById(R.id.iv_magazine_page_collect);
        AppDriver.idleUntil("favourite from the server",
                () -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.drawable.expressreader_icon_favorite_active);

        // A tap on the page switches to dark reading and back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        View toolbar = viewer.findViewById(R.id.fl_magazine_page_toolbar);
        tap(pager.getChildAt(0).findViewById(R.id.pv_photo_view));
        assertEquals(View.GONE, toolbar.getVisibility());
        assertEquals(viewer.getColor(R.color.expressreader_black), ((ColorDrawable) root.getBackground()).getColor());
        tap(pager.getChildAt(0).findViewById(R.id.pv_photo_view));
        assertEquals(View.VISIBLE, toolbar.getVisibility());

        // The gallery jumps to a page.
        viewer.findViewById(R.id.iv_magazine_gallery_switcher).performClick();
        RecyclerView gallery = ShadowDialog.getLatestDialog().findViewById(R.id.rv_magazine_gallery);
        gallery.scrollToPosition(6);
        AppDriver.idle();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.view_magazine_pages_shadow).getVisibility());
        gallery.findViewHolderForAdapterPosition(6).itemView.performClick();
        AppDriver.idleUntilShown(root, "7/9");
        AppDriver.idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Unfavourite, then back: the page and the state go back to the reader and the stand-in.
        collect.performClick();
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        viewer.onBackPressed();
        assertEquals(4101, shadowOf(viewer).getResultCode());
        Intent result = shadowOf(viewer).getResultIntent();
        assertEquals("TWTRIP-2406", result.getStringExtra("issueId"));
        assertEquals(6, result.getIntExtra("lastPageNo", -1));
        assertFalse(result.getBooleanExtra("favorFlag", true));
        AppDriver.idleUntil("page stored", () -> IssueLiteModuleFactory.getIssueLite("TWTRIP-2406", "TWTRIP", "1028", 0)
                .blockingFirst().getData().getLastPageNo() == 6);
        // The page kept is a reading position, not a history row.
        assertTrue(IssueUnitModuleFactory.getHistoryIssueList(1, 20).blockingFirst().getData().getList().isEmpty());
        AppDriver.idleUntil("favourite removed",
                () -> Double.valueOf(0).equals(MagazinePreviewFactory.getMazIssueFavor("TWTRIP-2406", "1028").blockingFirst().getData()));
        AppDriver.returnTo(reader, viewer);
        // The cover takes one tap a second, on the real clock.
        Thread.sleep(1000);
        issues.getChildAt(0).findViewById(R.id.iv_issue_lite_cover).performClick();
        assertEquals(6, shadowOf(reader).getNextStartedActivity().getIntExtra("lastPageNo", -1));
    }

    /** Home, its Magazines tab, and the brand tile's newest issue. */
    private static Activity openReader(int brand) throws Exception {
        Activity home = AppDriver.next(AppDriver.launch());
        AppDriver.openTab(home, 1);
        ((RecyclerView) home.findViewById(R.id.rv_fragment_magazine)).getChildAt(brand).performClick();
        return AppDriver.next(home);
    }

    /** 园艺时光's newest issue, from its Intent, with the drawer opened at once. */
    private static Activity openGardenReader() throws Exception {
        Activity reader = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MagazineUnitActivity.class)
                .putExtra("issueId", "").putExtra("BrandCode", "CNGARD").putExtra("MemberName", "园艺时光").putExtra("LCID", "2052"));
        reader.findViewById(R.id.iv_magazine_unit_review).performClick();
        return reader;
    }

    private static void refresh(Activity reader) {
        ((SmartRefreshLayout) reader.findViewById(R.id.srl_magazine_unit)).autoRefresh();
    }

    /** A tap on a PhotoView, as its gesture detector reads one. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static List<String> favourites() {
        List<String> ids = new ArrayList<>();
        for (IssueCollect.ListBean row : IssueUnitModuleFactory.getCollectIssueList(1, 20).blockingFirst().getData().getList()) {
            ids.add(row.getMnId());
        }
        return ids;
    }

    /** The issues the reader lists, each scrolled to. */
    private static List<String> rows(RecyclerView issues) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < issues.getAdapter().getItemCount(); i++) {
            issues.scrollToPosition(i);
            AppDriver.idle();
            rows.add(((TextView) issues.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_issue_lite_issueName)).getText().toString());
        }
        return rows;
    }

    /** The text of the given view in each row of the list (the drawer's rows, not drawn here, included). */
    private static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static TextView focus(RecyclerView grid, int position) {
        return grid.getChildAt(position).findViewById(R.id.tv_magazine_brand_focus);
    }

    private static String name(RecyclerView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.tv_magazine_brand_name)).getText().toString();
    }
}

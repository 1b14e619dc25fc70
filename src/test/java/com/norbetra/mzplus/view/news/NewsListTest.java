/*
 * Drives the home screen's news tab through AppDriver against the test API server, checking the
 * region tabs, the row styles, paging, pull-to-refresh and the status row. Each test gets a fresh
 * server from setUp, then launches home and stores it in mHome, which it replaces when the home
 * screen is launched again. The helpers find the RecyclerView of the region page currently shown
 * and scroll or click it. Each one idles the main looper, so layout and queued work settle before
 * the test reads any views.
 */
package com.norbetra.mzplus.view.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norbetra.mzplus.ApiStandIn;
import com.norbetra.mzplus.AppDriver;
import com.norbetra.mzplus.R;
import com.norbetra.mzplus.global.ErConstant;
import com.norbetra.mzplus.utils.SpUtil;
import com.norbetra.mzplus.view.news.news_detail.NewsDetailActivity;
import com.norbetra.mzplus.view.search_view.SearchViewActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import stubserver.ApiServer;

/**
 * The news tab on the home screen: its region tabs, and a region's list with its paging, refresh
 * and state row, all served by the stand-in (25 news in Taiwan, 4 in Hong Kong, 6 in the mainland).
 */
@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

    /**
     * Kept so a test can point ErConstant.HOST at baseUrl() and then back again.
     */
    private ApiServer mServer;
    /**
     * Read by shownList, so every test must assign it before calling that helper.
     */
    private Activity mHome;

    @Before
    public void setUp() throws Exception {
        mServer = ApiStandIn.start();
        // Written before any activity is launched in the test.
        SpUtil.setBoolean(RuntimeEnvironment.getApplication(), "privacy_agreed", true);
    }

    @Test
    public void regionTabIsRememberedAndSearchOpensOnNews() throws Exception {
        mHome = AppDriver.next(AppDriver.launch());
        AppDriver.openTab(mHome, 0);
        View indicator = mHome.findViewById(R.id.indicator_fragment_news);
        // The label order fixes the page indices: 台灣 is 0, 香港 is 1 and 大陸 is 2, which the
        // getCurrentItem check below relies on.
        assertEquals(List.of("台灣", "香港", "大陸"), AppDriver.texts(indicator));

        clickText(indicator, "香港");
        // Polls until a Hong Kong headline is in the shown list, proving that the pager switched
        // pages and the region loaded.
        AppDriver.idleUntilShown(shownList(), "香港海濱長廊延伸至北角");

        // The next home screen opens on Hong Kong.
        mHome = AppDriver.next(AppDriver.launch());
        AppDriver.idleUntilShown(shownList(), "香港海濱長廊延伸至北角");
        assertEquals(1, ((ViewPager) mHome.findViewById(R.id.vp_fragment_news)).getCurrentItem());

        mHome.findViewById(R.id.iv_fragment_news_search).performClick();
        Intent search = shadowOf(mHome).getNextStartedActivity();
        assertEquals(SearchViewActivity.class.getName(), search.getComponent().getClassName());
        // The -1 default tells a missing extra apart from the expected value.
        assertEquals(1017, search.getIntExtra("search_from", -1));
    }

    @Test
    public void listPagesToTheLastPageAndRefreshes() throws Exception {
        mHome = AppDriver.next(AppDriver.launch());
        AppDriver.openTab(mHome, 0);
        RecyclerView list = shownList();
        // A page holds 20 rows, so Taiwan's 25 news split as 20 + 5 and page 2 is the last.
        assertEquals(20, list.getAdapter().getItemCount());
        // Rows by style: one picture with the top tag, three pictures, none.
        View one = row(list, 0);
        // The expected date is formatted here with the JVM's default time zone rather than
        // hard-coded, so it matches a row formatted the same way on any machine.
        assertEquals(List.of("台北捷運環狀線北段動工", "台灣日報",
                new SimpleDateFormat("MM-dd HH:mm").format(new Date(1717390800000L)), "置頂"), AppDriver.texts(one));
        assertNotNull(((ImageView) one.findViewById(R.id.iv_news_icon_one)).getDrawable());
        assertNotNull(((ImageView) one.findViewById(R.id.iv_news_cover_one)).getDrawable());
        assertEquals("端午連假國道疏運措施出爐", ((TextView) row(list, 1).findViewById(R.id.tv_news_title_three)).getText());
        // isShown also checks ancestors, so the top tag of the three-picture row must be hidden
        // for this to pass.
        assertFalse(row(list, 1).findViewById(R.id.tv_news_top_three).isShown());
        assertEquals("高雄港新碼頭啟用", ((TextView) row(list, 3).findViewById(R.id.tv_news_title_none)).getText());

        // A failed load-more is tried again at the same page.
        View root = mHome.getWindow().getDecorView();
        // Makes the next load-more fail; the scroll below must then fetch page 2 again rather than
        // skip it.
        AppDriver.loadMoreFails(list);

        // Scrolling to the end loads page 2 of 2, the last: no more loading after it.
        scrollToEnd(list);
        // The loading text shows while the page-2 request is still in flight.
        assertTrue(AppDriver.texts(root).contains("載入中…"));
        AppDriver.idleUntil("25 rows", () -> list.getAdapter().getItemCount() == 25);
        scrollToEnd(list);
        // A second scroll past the end shows no loading text, because page 2 was the last.
        assertFalse(AppDriver.texts(root).contains("載入中…"));
        assertEquals("台北夜市評比結果揭曉", ((TextView) row(list, 24).findViewById(R.id.tv_news_title_one)).getText());

        // A refresh brings back the first page alone, and paging again.
        refresh(list);
        // The count drops from 25 back to 20: a refresh replaces the rows rather than appending to
        // them.
        AppDriver.idleUntil("the first page again", () -> list.getAdapter().getItemCount() == 20);
        scrollToEnd(list);
        assertTrue(AppDriver.texts(root).contains("載入中…"));
    }

    @Test
    public void rowsOfOtherStylesOrFewerPicturesAreBound() throws Exception {
        mHome = AppDriver.next(AppDriver.launch());
        AppDriver.openTab(mHome, 0);
        clickText(mHome.findViewById(R.id.indicator_fragment_news), "大陸");
        AppDriver.idleUntilShown(shownList(), "上海地铁新线路开通");
        RecyclerView list = shownList();
        // Style 2 takes the row without pictures, which opens its article.
        View other = row(list, 4);
        assertEquals("成都大熊猫基地新馆落成", ((TextView) other.findViewById(R.id.tv_news_title_none)).getText());
        // getNextStartedActivity reads the intent without running the detail screen.
        other.performClick();
        Intent detail = shadowOf(mHome).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Three pictures' style with two pictures.
        assertEquals("西安城墙灯会延长展期", ((TextView) row(list, 5).findViewById(R.id.tv_news_title_three)).getText());
    }

    @Test
    public void stateRowShowsOfflineAndErrorAndRetries() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The stand-in knows no paths under "gone/": every request fails.
        ErConstant.HOST = mServer.baseUrl() + "gone/";
        // With no active network the list shows the offline text, not the load-failed one.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        mHome = AppDriver.next(AppDriver.launch());
        AppDriver.idleUntilShown(shownList(), "網路未連接，請檢查網路設定");

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null,
                ConnectivityManager.TYPE_WIFI, 0, true, true));
        // Clicking the state row retries. The network is back but the host is still bad, so the
        // text changes to the load-failed one.
        row(shownList(), 0).performClick();
        AppDriver.idleUntilShown(shownList(), "載入失敗，點擊重試");

        ErConstant.HOST = mServer.baseUrl();
        // With the real host restored, the same retry loads Taiwan's first page.
        row(shownList(), 0).performClick();
        AppDriver.idleUntilShown(shownList(), "台北捷運環狀線北段動工");
    }

    /** The list of the region page shown. */
    private RecyclerView shownList() {
        ViewPager pager = mHome.findViewById(R.id.vp_fragment_news);
        // Works only if getItem hands back the fragment already attached to the pager; a new
        // instance would have no view, and getView() would be null.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView()
                .findViewById(R.id.rv_fragment_hotspot_content);
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for positions not laid out, so the list is
        // scrolled there and settled first.
        list.scrollToPosition(position);
        AppDriver.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void scrollToEnd(RecyclerView list) {
        // With 20 rows this scrolls to position 18, then scrolls one list height further, so the
        // end of the list comes into view and triggers a load-more.
        list.scrollToPosition(list.getAdapter().getItemCount() - 2);
        AppDriver.idle();
        list.scrollBy(0, list.getHeight());
    }

    private static void refresh(RecyclerView list) {
        // The list is brought to the top and settled before autoRefresh; the cast requires the
        // SmartRefreshLayout to be the list's direct parent.
        list.scrollToPosition(0);
        AppDriver.idle();
        ((SmartRefreshLayout) list.getParent()).autoRefresh();
    }

    private static void clickText(View root, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text still matches;
        // the recursion does not stop at a match, so every matching view is clicked.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }
}

/*
 * Drives the search screen against the test API server: submitting keywords, the history tags
 * stored through QueryKeyDaoImpl, the news and magazine result tabs with paging and refresh, and
 * opening results. Most tests start the screen from the intent that UIHelper.startSearchView
 * builds; one test reaches it from the home news tab. Storing keywords and loading results run
 * apart from the submit call. So the helpers poll with AppDriver.idleUntil, read the history back
 * from the DAO, and find each result list inside the child fragments of the screen's fragments.
 */
package com.norbetra.mzplus.view.search_view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norbetra.mzplus.ApiStandIn;
import com.norbetra.mzplus.AppDriver;
import com.norbetra.mzplus.R;
import com.norbetra.mzplus.model.bean.HotSpot;
import com.norbetra.mzplus.model.bean.SearchKey;
import com.norbetra.mzplus.model.dao.QueryKeyDaoImpl;
import com.norbetra.mzplus.utils.SpUtil;
import com.norbetra.mzplus.utils.UIHelper;
import com.norbetra.mzplus.view.billing.BillingServiceActivity;
import com.norbetra.mzplus.view.magazine.magazine_detail.MagazineDetailActivity;
import com.norbetra.mzplus.view.news.news_detail.NewsDetailActivity;
import com.norbetra.mzplus.view.search_view.search_history.SearchHistoryFragment;
import com.norbetra.mzplus.view.search_view.search_result.MazResultFragment;
import com.norbetra.mzplus.view.search_view.search_result.NewsResultFragment;
import com.norbetra.mzplus.view.mine.user.LoginActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ApiServer;

/**
 * The search screen (UIHelper.startSearchView): a keyword submitted from the box or a history tag
 * is stored and searched on the stand-in, news and magazine results page, refresh and open.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Kept for AppDriver.logIn in the magazine test.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        server = ApiStandIn.start();
    }

    @Test
    public void keywordFromTheNewsTabIsStoredAndANewOneSearchedAgain() throws Exception {
        // Only this test launches the home screen, so only it needs the flag; the others start the
        // search screen directly.
        SpUtil.setBoolean(RuntimeEnvironment.getApplication(), "privacy_agreed", true);
        Activity home = AppDriver.next(AppDriver.launch());
        AppDriver.openTab(home, 0);
        home.findViewById(R.id.iv_fragment_news_search).performClick();
        Activity search = AppDriver.next(home);

        submit(search, "捷運");
        expectTitles(results(search, NewsResultFragment.class), "台北捷運環狀線北段動工", "桃園機場捷運增開直達車", "捷運票價調整方案送議會");
        // Opened from the news tab, the result pager shows the news tab, index 0.
        assertEquals(0, ((ViewPager) search.findViewById(R.id.vp_search_result)).getCurrentItem());
        submit(search, "香港");
        expectTitles(results(search, NewsResultFragment.class), "香港海濱長廊延伸至北角", "香港書展七月舉行");
        // The keyword is stored on its own thread, beside the search.
        AppDriver.idleUntil("香港 stored before 捷運", () -> history().equals(Arrays.asList("香港", "捷運")));
    }

    @Test
    public void recreatedScreenFindsItsFragmentsAgainAndSearches() throws Exception {
        // setup() takes the activity through create, start and resume; the controller is kept so
        // that recreate() can be called later.
        ActivityController<SearchViewActivity> controller = Robolectric.buildActivity(SearchViewActivity.class, searchIntent(1017)).setup();
        submit(controller.get(), "捷運");
        results(controller.get(), NewsResultFragment.class);
        // Recreated, the screen finds its history fragment again instead of adding a second one,
        // keeps the results shown, and its restored tabs search the next keyword.
        controller.recreate();
        AppDriver.idle();
        int histories = 0;
        // Counts history fragments among the activity's top-level fragments; a duplicate added on
        // recreation would make the count 2.
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            histories += fragment instanceof SearchHistoryFragment ? 1 : 0;
        }
        assertEquals(1, histories);
        submit(controller.get(), "香港");
        expectTitles(results(controller.get(), NewsResultFragment.class), "香港海濱長廊延伸至北角", "香港書展七月舉行");
    }

    @Test
    public void historyShowsTheNewestNineATagSearchesAgainAndTheIconClearsIt() throws Exception {
        List<String> keys = Arrays.asList("台北", "香港", "捷運", "美食", "花火", "書展", "港鐵", "阿里山", "夜市", "開幕");
        for (int i = 0; i < keys.size(); i++) {
            // The times 1000 + i make each later key newer. blockingFirst waits for each insert,
            // so all ten are stored before the screen opens.
            QueryKeyDaoImpl.insertQueryKey(new SearchKey(keys.get(i), 1000 + i)).blockingFirst();
        }
        Activity search = openSearch(1017);
        ViewGroup tags = tags(search);
        // Ten keys are stored but only nine are shown, newest first: 開幕 (1009) down to 香港 (1001).
        // The oldest, 台北 (1000), is left out.
        assertEquals(Arrays.asList("開幕", "夜市", "阿里山", "港鐵", "書展", "花火", "美食", "捷運", "香港"), AppDriver.texts(tags));
        // Child 6 in that order is 美食.
        tags.getChildAt(6).performClick();
        expectTitles(results(search, NewsResultFragment.class), "台南美食節吸引十萬遊客", "广州美食节本周末开幕", "澳門美食節十一月開幕");
        // Searching from a tag moves it to the front of the history.
        AppDriver.idleUntil("美食 stored first", () -> history().get(0).equals("美食"));

        // A second search screen is opened so the history is loaded again from storage.
        search = openSearch(1017);
        tags = tags(search);
        assertEquals("美食", AppDriver.texts(tags).get(0));
        search.findViewById(R.id.iv_clear_tags).performClick();
        View screen = search.getWindow().getDecorView();
        // Clearing runs asynchronously, so the test polls until the store is empty and the history
        // heading is gone.
        AppDriver.idleUntil("history cleared and hidden",
                () -> history().isEmpty() && !AppDriver.texts(screen).contains("搜尋記錄"));
        assertFalse(AppDriver.texts(screen).contains("美食"));
    }

    @Test
    public void newsResultsHighlightPageRefreshOpenAndStartOverForANewKeyword() throws Exception {
        Activity search = openSearch(1017);
        submit(search, "火星");
        RecyclerView rows = results(search, NewsResultFragment.class);
        // An unmatched keyword leaves the empty-result text in the list.
        AppDriver.idleUntilShown(rows, "沒有找到相關內容");

        // 11 news hold 開 (the first in its body): page 1 shows 10, newest first, the keyword in red.
        submit(search, "開");
        // 11 news match, so page 1 stops at 10 rows.
        AppDriver.idleUntil("page 1 of 開", () -> rows.getAdapter().getItemCount() == 10);
        assertEquals("香港海濱長廊延伸至北角", firstText(rows.getChildAt(0)).toString());
        Spanned title = (Spanned) firstText(rows.getChildAt(1));
        assertEquals("桃園機場捷運增開直達車", title.toString());
        // Only the first span is checked. 0xFFE64340 is an opaque ARGB colour.
        ForegroundColorSpan red = title.getSpans(0, title.length(), ForegroundColorSpan.class)[0];
        assertEquals(0xFFE64340, red.getForegroundColor());
        // The span covers exactly the keyword character inside the title.
        assertEquals("開", title.subSequence(title.getSpanStart(red), title.getSpanEnd(red)).toString());
        // A failed load-more is asked for again: the next one brings page 2.
        AppDriver.loadMoreFails(rows);
        // 10 rows plus the one news left gives 11. The failed try just before must not lose or
        // duplicate that row.
        loadMore(rows, 11);
        assertEquals("澳門國際煙花比賽開鑼", firstText(rows.getChildAt(rows.getChildCount() - 1)).toString());
        ((SmartRefreshLayout) rows.getParent()).autoRefresh();
        AppDriver.idleUntil("page 1 again", () -> rows.getAdapter().getItemCount() == 10);
        // After a refresh back to 10 rows, load-more works again.
        loadMore(rows, 11);

        // After a load-more, a new keyword shows its own first page.
        submit(search, "捷運");
        // expectTitles reads only the attached child views, so this checks the rows laid out on
        // screen.
        expectTitles(rows, "台北捷運環狀線北段動工", "桃園機場捷運增開直達車", "捷運票價調整方案送議會");
        rows.getChildAt(0).performClick();
        Intent article = shadowOf(search).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        // The clicked row's bean travels under the extra key "301".
        assertEquals("tw01", ((HotSpot.ListBean) article.getSerializableExtra("301")).getNewsUnitId());
    }

    @Test
    public void magazineResultsPageAndAnIssueNeedsLoginThenLevelOne() throws Exception {
        Activity search = openSearch(1018);
        submit(search, "封面");
        RecyclerView rows = results(search, MazResultFragment.class);
        // Opened with 1018, the result pager shows the magazine tab, index 1.
        assertEquals(1, ((ViewPager) search.findViewById(R.id.vp_search_result)).getCurrentItem());
        AppDriver.idleUntil("page 1 of 封面", () -> rows.getAdapter().getItemCount() == 10);
        AppDriver.loadMoreFails(rows);
        // A failed try followed by a successful one takes the list from 10 to 12 rows.
        loadMore(rows, 12);
        submit(search, "生活誌");
        // A new keyword replaces the rows; 生活誌 gives 9.
        AppDriver.idleUntil("生活誌's 9 units", () -> rows.getAdapter().getItemCount() == 9);
        assertEquals("生活誌", firstText(rows.getChildAt(0)).toString());

        rows.getChildAt(0).performClick();
        // Logged out, the click shows a toast and starts the login screen instead of the issue.
        assertEquals("請先登入", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        AppDriver.logIn(server);
        rows.getChildAt(0).performClick();
        // Logged in but not subscribed, the click goes to billing with the magazine's brand code.
        Intent billing = shadowOf(search).getNextStartedActivity();
        assertEquals(BillingServiceActivity.class.getName(), billing.getComponent().getClassName());
        assertEquals("TWLIFE", billing.getStringExtra("BrandCode"));
        AppDriver.subscribe();
        rows.getChildAt(0).performClick();
        // After subscribing, the same click opens the issue itself.
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(MagazineDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("TWLIFE-2404-u1", detail.getStringExtra("MnID"));
    }

    /** The intent UIHelper's launcher builds, called from an activity. */
    private static Intent searchIntent(int searchFrom) {
        // A bare Activity acts as the caller. getNextStartedActivity captures the intent without
        // launching it, so the tests start the screen from exactly what UIHelper builds.
        Activity caller = Robolectric.setupActivity(Activity.class);
        UIHelper.startSearchView(caller, searchFrom);
        return shadowOf(caller).getNextStartedActivity();
    }

    private static Activity openSearch(int searchFrom) throws ClassNotFoundException {
        return AppDriver.start(searchIntent(searchFrom));
    }

    /** Types the keyword into the search box and submits it. */
    private static void submit(Activity search, String keyword) {
        ((SearchView) search.findViewById(R.id.sv_search_view)).setQuery(keyword, true);
        // Passing true submits the query as well as typing it; idling then lets the queued work
        // run.
        AppDriver.idle();
    }

    /** The stored keywords, newest first. */
    private static List<String> history() {
        List<String> keys = new ArrayList<>();
        // blockingFirst waits for the first emission, so the list shows what is stored at call
        // time. The callers poll it, because storing is asynchronous.
        for (SearchKey key : QueryKeyDaoImpl.queryAllByLimit(-1).blockingFirst()) {
            keys.add(key.getQueryKey());
        }
        return keys;
    }

    /** The rows of a result tab. */
    private static RecyclerView results(Activity search, Class<? extends Fragment> tab) {
        AppDriver.idle();
        // Result tabs sit two levels deep, as child fragments of the activity's fragments; the
        // first instance of the requested class wins.
        for (Fragment host : ((FragmentActivity) search).getSupportFragmentManager().getFragments()) {
            for (Fragment fragment : host.getChildFragmentManager().getFragments()) {
                if (tab.isInstance(fragment)) {
                    return fragment.getView().findViewById(R.id.rv_fragment_search);
                }
            }
        }
        // Failing here names the missing tab instead of failing later with a null pointer.
        throw new AssertionError(tab.getSimpleName() + " not shown");
    }

    /** The history tags, once loaded. */
    private static ViewGroup tags(Activity search) {
        ViewGroup tags = search.findViewById(R.id.tcl_search_tag);
        // The tags load asynchronously; an empty history never satisfies this wait.
        AppDriver.idleUntil("history shown", () -> !AppDriver.texts(tags).isEmpty());
        return tags;
    }

    private static void expectTitles(RecyclerView rows, String... titles) {
        AppDriver.idleUntil("rows " + Arrays.toString(titles), () -> {
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < rows.getChildCount(); i++) {
                // String.valueOf turns a row with no text into "null", so such a row fails the
                // comparison instead of throwing.
                shown.add(String.valueOf(firstText(rows.getChildAt(i))));
            }
            return shown.equals(Arrays.asList(titles));
        });
    }

    /**
     * Scrolls the list from its top to its end, which loads the next page, until it holds count
     * rows; the new rows are announced (and animated in) after the old ones.
     */
    private static void loadMore(RecyclerView rows, int count) {
        // For example, with before 10 and count 11, the observer sees an insert starting at 10, so
        // the new row was added after the old ones.
        int before = rows.getAdapter().getItemCount();
        int[] inserted = {-1};
        RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // Keeps the start of the latest insert; the value stays -1 if nothing was
                // inserted.
                inserted[0] = positionStart;
            }
        };
        rows.getAdapter().registerAdapterDataObserver(observer);
        // Starting from the top makes the large scrollBy carry the list to its end whatever its
        // position.
        rows.scrollToPosition(0);
        AppDriver.idle();
        rows.scrollBy(0, 100000);
        AppDriver.idleUntil(count + " rows", () -> rows.getAdapter().getItemCount() == count);
        rows.getAdapter().unregisterAdapterDataObserver(observer);
        // Checked after unregistering, so later changes to the adapter cannot touch the array.
        assertEquals(before, inserted[0]);
        // Scrolls to the new end and settles, so any work triggered there finishes before the
        // caller continues.
        rows.scrollBy(0, 100000);
        AppDriver.idle();
    }

    /** The first text shown under view, e.g. a row's title. */
    private static CharSequence firstText(View view) {
        // Hidden or empty TextViews are skipped, so an empty or invisible view is not taken as the
        // title. The search is depth-first in child order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            return ((TextView) view).getText();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CharSequence text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        // Null when nothing visible with text lies under the view.
        return null;
    }
}

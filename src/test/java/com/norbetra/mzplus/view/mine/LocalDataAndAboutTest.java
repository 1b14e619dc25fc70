/*
 * Robolectric tests that start the app at its home screen, open rows of the fourth tab and drive
 * the favourites, history, about and web page screens against the server that ApiStandIn starts.
 * Each test logs in through AppDriver when it needs to and seeds records with the model factories.
 * It then opens a screen with fromMine, finds a tab's fragment view with page and finds list rows
 * with row. Deletions go through deleteTicked and confirmDelete, which wait for a confirmation
 * dialog and a success toast. The about test writes the static ErConstant.HOST and puts it back at
 * its end, and load plays the browser engine's callbacks for a web page.
 */
package com.norbetra.mzplus.view.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norbetra.mzplus.ApiStandIn;
import com.norbetra.mzplus.AppDriver;
import com.norbetra.mzplus.R;
import com.norbetra.mzplus.global.ErConstant;
import com.norbetra.mzplus.model.bean.HotSpot;
import com.norbetra.mzplus.model.local.UserManger;
import com.norbetra.mzplus.model.remote.HotSpotModuleFactory;
import com.norbetra.mzplus.model.remote.IssueUnitModuleFactory;
import com.norbetra.mzplus.model.remote.MagazinePreviewFactory;
import com.norbetra.mzplus.utils.SpUtil;
import com.norbetra.mzplus.utils.UIHelper;
import com.norbetra.mzplus.view.mine.local.MagazineLocalFragment;
import com.norbetra.mzplus.view.mine.local.NewsLocalFragment;
import com.norbetra.mzplus.view.mine.web_page.WebPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.ApiServer;

/**
 * The rows of the Mine tab: favourites and history (news and magazine tabs), about with its
 * hidden host switch, and the web pages.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDataAndAboutTest {

    /**
     * Set before each test; logIn and the base URL checks below read it.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        // Started before every test, so each test below talks to this instance through AppDriver
        // and the model factories.
        server = ApiStandIn.start();
        // Stored in shared preferences before any launch, so every screen opened below starts with
        // this flag already true.
        SpUtil.setBoolean(RuntimeEnvironment.getApplication(), "privacy_agreed", true);
    }

    @Test
    public void historyIsEmptyLoggedOutAndClearsAllOnceConfirmed() throws Exception {
        // Logged out, the history screen is expected to show its empty text (no browsing history)
        // and nothing else.
        Activity history = fromMine(R.id.tv_mine_record);
        AppDriver.idleUntilShown(history.getWindow().getDecorView(), "暫無瀏覽記錄");

        AppDriver.logIn(server);
        // blockingFirst subscribes and waits for the first answer, so the record exists before the
        // screen is opened again below.
        HotSpotModuleFactory.addNewsHistory("tw05", "1028").blockingFirst();
        // A three-picture news that has two pictures is listed too.
        HotSpotModuleFactory.addNewsHistory("cn06", "2052").blockingFirst();
        // A fresh home launch, so the history list is fetched after the login and after both
        // records were added.
        history = fromMine(R.id.tv_mine_record);
        View news = page(history, NewsLocalFragment.class);
        // Waits for the cn06 title and then checks the tw05 title, so both records must be listed.
        AppDriver.idleUntilShown(news, "西安城墙灯会延长展期");
        assertTrue(AppDriver.texts(news).contains("梅雨鋒面報到 北部防豪雨"));
        // The edit toggle belongs to the activity, while the delete-all row belongs to the news
        // fragment's view.
        history.findViewById(R.id.tv_history_local_edit).performClick();
        news.findViewById(R.id.tv_history_delete_all).performClick();
        confirmDelete("確定清空全部瀏覽記錄嗎？");
        AppDriver.idleUntilShown(news, "暫無瀏覽記錄");
    }

    @Test
    public void newsFavouritesPageEditDeleteSelectedAndOpen() throws Exception {
        AppDriver.logIn(server);
        // Collected from tw12 down to tw01. The asserts below rely on the last one collected being
        // listed first, so row 0 is tw01 and row 1 is tw02.
        for (int i = 12; i >= 1; i--) {
            HotSpotModuleFactory.collectNewsById(String.format("tw%02d", i), "1028").blockingFirst();
        }
        Activity favourites = fromMine(R.id.tv_mine_favorite);
        View news = page(favourites, NewsLocalFragment.class);
        RecyclerView list = news.findViewById(R.id.rv_fragment_hotspot_content);
        // The first page holds 10 of the 12 favourites.
        AppDriver.idleUntil("a page of 10", () -> list.getAdapter().getItemCount() == 10);
        // Scrolling far past the end triggers the next load; 10 + the 2 left = 12.
        list.scrollBy(0, 100000);
        AppDriver.idleUntil("the next page", () -> list.getAdapter().getItemCount() == 12);
        // Back at the top so rows 0 and 1 have view holders again; idle lets the layout run.
        list.scrollToPosition(0);
        AppDriver.idle();

        // Editing locks the tabs; two ticked rows go once the delete is confirmed.
        TextView edit = favourites.findViewById(R.id.tv_history_local_edit);
        edit.performClick();
        assertEquals("取消", edit.getText().toString());
        // While editing, a tap on the magazine tab title must leave the pager at item 0.
        click(favourites.findViewById(R.id.indicator_history_local), "雜誌");
        assertEquals(0, ((ViewPager) favourites.findViewById(R.id.vp_local_history)).getCurrentItem());
        row(list, 0).performClick();
        row(list, 1).performClick();
        // The count label must read "2" before the delete.
        deleteTicked(news, "2");
        // After the delete the list reloads from page 1: the 10 that are left fill exactly one
        // page.
        AppDriver.idleUntil("page 1 again", () -> list.getAdapter().getItemCount() == 10);
        AppDriver.idleUntilShown(news, "台南美食節吸引十萬遊客");
        // tw01's title is gone with its row.
        assertFalse(AppDriver.texts(news).contains("台北捷運環狀線北段動工"));
        // Leaving edit mode after a delete puts the label back to its edit text.
        assertEquals("編輯", edit.getText().toString());

        // A row opens its article; unfavourited there, it leaves the list on return.
        row(list, 0).performClick();
        // The started intent carries the row's HotSpot.ListBean under key "301". With tw01 and
        // tw02 deleted, row 0 is now tw03.
        Intent article = shadowOf(favourites).getNextStartedActivity();
        String id = ((HotSpot.ListBean) article.getSerializableExtra("301")).getNewsUnitId();
        assertEquals("tw03", id);
        // Delivers what the article screen sets when it closes after an unfavourite (result 4105
        // plus newsId, as NewsDetailTest checks); the list drops that row, so 10 → 9.
        shadowOf(favourites).receiveResult(article, 4105, new Intent().putExtra("newsId", id));
        AppDriver.idle();
        assertEquals(9, list.getAdapter().getItemCount());
    }

    @Test
    public void magazineFavouritesDeleteSelectedOpenAndUpdateOnReturn() throws Exception {
        AppDriver.logIn(server);
        // Two unit favourites and one issue favourite, making the three rows counted below.
        IssueUnitModuleFactory.collectIssue("TWLIFE-2406-u2", "1028").blockingFirst();
        IssueUnitModuleFactory.collectIssue("TWTECH-0601-u2", "1028").blockingFirst();
        MagazinePreviewFactory.addMazIssueFavor("TWLIFE-2405", "TWLIFE", "1028").blockingFirst();
        Activity favourites = fromMine(R.id.tv_mine_favorite);
        // Switches the pager by tapping the tab title that reads "雜誌" inside the indicator.
        click(favourites.findViewById(R.id.indicator_history_local), "雜誌");
        View magazines = page(favourites, MagazineLocalFragment.class);
        RecyclerView list = magazines.findViewById(R.id.rv_fragment_hotspot_content);
        AppDriver.idleUntilShown(magazines, "晶片新局");
        assertEquals(3, list.getAdapter().getItemCount());

        // A page row ticked, then edit mode left: that tick is gone when the unit row is deleted.
        TextView edit = favourites.findViewById(R.id.tv_history_local_edit);
        // Edit on, row 0 ticked, edit off, edit on again, row 1 ticked: only one tick may remain,
        // so the label must read "1".
        edit.performClick();
        row(list, 0).performClick();
        edit.performClick();
        edit.performClick();
        row(list, 1).performClick();
        deleteTicked(magazines, "1");
        // 3 rows → 2 once the ticked unit row is deleted.
        AppDriver.idleUntil("the unit gone", () -> list.getAdapter().getItemCount() == 2);
        assertTrue(AppDriver.texts(magazines).contains("城市散步"));

        // The page row opens the issue at its page; the page read and an unfavourite come back.
        row(list, 0).performClick();
        // After the delete, row 0 is the issue row TWLIFE-2405.
        Intent issue = shadowOf(favourites).getNextStartedActivity();
        assertEquals("TWLIFE-2405", issue.getStringExtra("issueId"));
        // Result 4101 with favorFlag true keeps the row but records page 5, so the next open of
        // the same row must pass lastPageNo 5.
        shadowOf(favourites).receiveResult(issue, 4101, new Intent().putExtra("issueId", "TWLIFE-2405")
                .putExtra("lastPageNo", 5).putExtra("favorFlag", true));
        row(list, 0).performClick();
        assertEquals(5, shadowOf(favourites).getNextStartedActivity().getIntExtra("lastPageNo", 0));
        // The same result with favorFlag false drops the row: 2 → 1. It reuses the first intent as
        // the request.
        shadowOf(favourites).receiveResult(issue, 4101, new Intent().putExtra("issueId", "TWLIFE-2405")
                .putExtra("lastPageNo", 5).putExtra("favorFlag", false));
        AppDriver.idle();
        assertEquals(1, list.getAdapter().getItemCount());

        // The unit row opens the article; unfavourited there, it leaves the list.
        row(list, 0).performClick();
        Intent unit = shadowOf(favourites).getNextStartedActivity();
        assertEquals("TWLIFE-2406-u2", unit.getStringExtra("MnID"));
        // Result 4103 naming the unit removes the last row, and the list then shows its empty text
        // (no favourites).
        shadowOf(favourites).receiveResult(unit, 4103, new Intent().putExtra("MnID", "TWLIFE-2406-u2"));
        AppDriver.idleUntilShown(magazines, "暫無收藏");
    }

    @Test
    public void magazineFavouritesLoadTheFailedPageAgain() throws Exception {
        AppDriver.logIn(server);
        for (int i = 12; i >= 1; i--) {
            // Twelve unit favourites under lcid 3076, so a page of 10 leaves 2 for page 2.
            IssueUnitModuleFactory.collectIssue(String.format("HKW%02d-2406-u1", i), "3076").blockingFirst();
        }
        Activity favourites = fromMine(R.id.tv_mine_favorite);
        click(favourites.findViewById(R.id.indicator_history_local), "雜誌");
        View magazines = page(favourites, MagazineLocalFragment.class);
        RecyclerView list = magazines.findViewById(R.id.rv_fragment_hotspot_content);
        AppDriver.idleUntil("page 1", () -> list.getAdapter().getItemCount() == 10);

        // The load-more fails; scrolled to the end again, the list asks for the same page.
        AppDriver.loadMoreFails(list);
        list.scrollBy(0, 100000);
        AppDriver.idleUntil("page 2", () -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void aboutRowsOpenTheirPagesAndTenTapsSwitchTheHost() throws Exception {
        AppDriver.logIn(server);
        Activity about = fromMine(R.id.tv_mine_about);
        // Rows and flags pair up by index: intro → 1, agreement → 0, privacy → 2, FAQ → 3.
        int[] rows = {R.id.tv_company_intro, R.id.tv_user_agreement, R.id.tv_privacy_policy, R.id.tv_user_faq};
        int[] flags = {1, 0, 2, 3};
        for (int i = 0; i < rows.length; i++) {
            about.findViewById(rows[i]).performClick();
            // getNextStartedActivity consumes the intent, so each pass sees only the page its own
            // row started.
            Intent page = shadowOf(about).getNextStartedActivity();
            assertEquals(WebPageActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(flags[i], page.getIntExtra("web_flag", -1));
        }

        // Nine taps do nothing; the tenth opens the host choice, which is stored and logs out.
        Dialog hosts = tapHidden(about);
        // Choosing a host closes the dialog, writes the static ErConstant.HOST and the stored
        // "hostUrl", and clears the stored user.
        hosts.findViewById(R.id.tv_host_macau).performClick();
        assertFalse(hosts.isShowing());
        assertEquals("https://macau.api.example/", ErConstant.HOST);
        assertEquals(ErConstant.HOST, SpUtil.getString(about, "hostUrl"));
        assertNull(UserManger.builder().getUserInfo());
        hosts = tapHidden(about);
        // On reopening, the current host's row is drawn in the primary colour.
        assertEquals(about.getResources().getColor(R.color.expressreader_colorPrimary),
                ((TextView) hosts.findViewById(R.id.tv_host_macau)).getCurrentTextColor());
        hosts.findViewById(R.id.tv_host_cancel).performClick();
        // ErConstant.HOST is static, so it is set back to this test's server for anything that
        // runs later in the same process.
        ErConstant.HOST = server.baseUrl();
    }

    @Test
    public void webPagesLoadFromTheStandInWithTheirTitleAndTheFontSize() throws Exception {
        // Stored before the page opens; the WebView's text zoom must then read 120.
        SpUtil.setInt(RuntimeEnvironment.getApplication(), "font_option_setting", 120);
        Activity about = fromMine(R.id.tv_mine_about);
        // Flag 0 is the user agreement page, the one the about loop starts from its agreement row.
        UIHelper.startWebPage(about, 0);
        Activity page = AppDriver.next(about);
        WebView web = page.findViewById(R.id.wv_privacy_content);
        // The URL is the host plus web/page, with the flag and lcid 1028 as query parameters.
        assertEquals(server.baseUrl() + "web/page?webFlag=0&lcid=1028", shadowOf(web).getLastLoadedUrl());
        assertEquals(120, web.getSettings().getTextZoom());
        load(web);
        assertTrue(AppDriver.texts(page.getWindow().getDecorView()).contains("用戶協議"));
        // The progress bar is hidden once progress reaches 100 and the page has finished.
        assertFalse(page.findViewById(R.id.pb_web_page).isShown());
    }

    /** Starts the app at home, taps a row of its Mine tab and returns the screen it opens. */
    private static Activity fromMine(int row) throws ClassNotFoundException {
        // launch starts the app and next returns the activity it started; TABS[3] selects the
        // fourth tab.
        Activity home = AppDriver.next(AppDriver.launch());
        home.findViewById(AppDriver.TABS[3]).performClick();
        AppDriver.idle();
        home.findViewById(row).performClick();
        return AppDriver.next(home);
    }

    /** The view of the given tab of the favourites or history screen. */
    private static View page(Activity local, Class<? extends Fragment> tab) {
        // The pager's tabs are fragments of the activity's support fragment manager; the first
        // instance of the class wins.
        for (Fragment fragment : ((FragmentActivity) local).getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        // Fails the test instead of returning null, so callers never hold a missing view.
        throw new AssertionError("no " + tab.getSimpleName());
    }

    private static View row(RecyclerView list, int position) {
        // Idles first so pending layout has created view holders. findViewHolderForAdapterPosition
        // gives null for a row that isn't laid out, and .itemView would then throw.
        AppDriver.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Deletes the ticked rows of a tab, whose count shows, once confirmed. */
    private static void deleteTicked(View page, String count) {
        // The count label must equal the expected text exactly, as a string.
        assertEquals(count, ((TextView) page.findViewById(R.id.tv_history_delete_num)).getText().toString());
        page.findViewById(R.id.ll_history_delete_checked).performClick();
        confirmDelete("確定刪除所選收藏嗎？");
    }

    private static void confirmDelete(String question) {
        // The dialog is found by its question text; the wait for the success toast makes each
        // delete finish before the caller goes on.
        AppDriver.dialogShown(question).findViewById(R.id.tv_confirm_okay).performClick();
        AppDriver.idleUntilToast("刪除成功");
    }

    /** Taps the view under root that shows the text. */
    private static void click(View root, String text) {
        // Depth-first walk that taps every TextView showing the text, not only the first, and
        // idles after each visited view.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), text);
            }
        }
        AppDriver.idle();
    }

    /** Taps About's hidden view ten times; returns the host dialog, which only the tenth opens. */
    private static Dialog tapHidden(Activity about) {
        // Nine taps, then no shown dialog that holds the host rows may still be showing.
        for (int i = 0; i < 9; i++) {
            about.findViewById(R.id.view_host_config).performClick();
        }
        AppDriver.idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing() && dialog.findViewById(R.id.tv_host_macau) != null);
        }
        about.findViewById(R.id.view_host_config).performClick();
        // The tenth tap; the host dialog is found by its automatic-choice text.
        return AppDriver.dialogShown("自動選擇");
    }

    /** What the browser engine does with the page: fetches it from the stand-in, reports its title. */
    private static void load(WebView web) throws IOException {
        String html;
        // Fetches the exact URL the WebView was given, over java.net, from the local server.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // `.` does not match line breaks, so the title must sit on one line; the match is greedy
        // up to the last closing title tag on that line.
        Matcher title = Pattern.compile("<title>(.*)</title>").matcher(html);
        assertTrue(title.find());
        String url = shadowOf(web).getLastLoadedUrl();
        // Called in the order an engine would report them: started, progress 100, title, finished.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, title.group(1));
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }
}

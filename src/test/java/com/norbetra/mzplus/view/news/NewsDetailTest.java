/*
 * Robolectric tests of the news detail screen opened from the home news tab, against a server from
 * ApiStandIn: tw01 loads as HTML data with a base URL and tw04 as a source page URL. newsTab sets
 * mHome and open sets mDetail, and the WebView helpers read mDetail, so a test must open a list
 * before using them. Script calls go through the JsToNative object registered on the WebView, run
 * on a worker thread by fromScript. favoured reads the favourite state back from the server to
 * confirm each tap.
 */
package com.norbetra.mzplus.view.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norbetra.mzplus.ApiStandIn;
import com.norbetra.mzplus.AppDriver;
import com.norbetra.mzplus.R;
import com.norbetra.mzplus.global.ErConstant;
import com.norbetra.mzplus.model.bean.HotSpot;
import com.norbetra.mzplus.model.bean.PaperCover;
import com.norbetra.mzplus.model.remote.HotSpotModuleFactory;
import com.norbetra.mzplus.utils.SpUtil;
import com.norbetra.mzplus.utils.UIHelper;
import com.norbetra.mzplus.view.image_detail.DragPhotoActivity;
import com.norbetra.mzplus.view.mine.user.LoginActivity;
import com.norbetra.mzplus.view.news.news_detail.NewsDetailPresenter;
import com.norbetra.mzplus.view.widget.web.JsToNative;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer;

/**
 * A news article opened from the news tab (tw01 is an article page, tw04 a source page), what its
 * page's script hands to the app, and the paper news screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {

    private ApiServer mServer;
    private Activity mHome;
    private Activity mDetail;

    @Before
    public void setUp() {
        mServer = ApiStandIn.start();
        SpUtil.setBoolean(RuntimeEnvironment.getApplication(), "privacy_agreed", true);
    }

    @Test
    public void articleIsFavouredZoomedAndUnfavouredForTheCaller() throws Exception {
        AppDriver.logIn(mServer);
        openArticle(0);
        // tw01's article arrives through loadDataWithBaseURL, and its heading is in that data.
        assertTrue(web().getLastLoadDataWithBaseURL().data.contains("<h2>台北捷運環狀線北段動工</h2>"));
        assertEquals("台灣日報", ((TextView) mDetail.findViewById(R.id.tv_news_name)).getText());
        // Not favoured when the article opens.
        assertIcon(R.drawable.expressreader_icon_favorite_normal);
        // The favourite state is asked for beside the article: let its answer land (the presenter
        // logs it as it hands it on) before the tap.
        AppDriver.idleUntil("the favourite state", () -> ShadowLog.getLogsForTag(NewsDetailPresenter.TAG).stream()
                .anyMatch(log -> log.msg.startsWith("getNewsFavor onResponse")));

        mDetail.findViewById(R.id.iv_news_collect).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertIcon(R.drawable.expressreader_icon_favorite_active);
        // Confirmed on the server, not only by the icon.
        AppDriver.idleUntil("tw01 stored", () -> favoured("tw01"));

        mDetail.findViewById(R.id.iv_font_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_font_option_large).performClick();
        // The large option sets the article WebView's text zoom to 120.
        assertEquals(120, webView().getSettings().getTextZoom());

        mDetail.findViewById(R.id.iv_news_collect).performClick();
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertIcon(R.drawable.expressreader_icon_favorite_normal);
        AppDriver.idleUntil("tw01 removed", () -> !favoured("tw01"));

        mDetail.findViewById(R.id.iv_news_back).performClick();
        assertTrue(mDetail.isFinishing());
        // Closing sets result 4105 with the newsId, which the favourites list uses to drop the
        // row.
        assertEquals(4105, shadowOf(mDetail).getResultCode());
        assertEquals("tw01", shadowOf(mDetail).getResultIntent().getStringExtra("newsId"));
    }

    @Test
    public void loggedOutReaderOpensASourcePageAndLogsInToFavour() throws Exception {
        // A source page is added to the history for every reader: logged out, no login is asked.
        RecyclerView list = newsTab();
        // Position 3 of the list is tw04, the source page.
        open(list, 3);
        AppDriver.idleAWhile();
        // Logged out, opening the source page starts no login screen.
        assertNull(shadowOf(mDetail).getNextStartedActivity());

        openArticle(0);
        mDetail.findViewById(R.id.iv_news_collect).performClick();
        assertEquals("請先登入", ShadowToast.getTextOfLatestToast());
        assertIcon(R.drawable.expressreader_icon_favorite_normal);
        // The login screen is started for a result, so its answer comes back to the detail screen.
        Intent login = shadowOf(mDetail).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        AppDriver.logIn(mServer);
        // With a user now stored, the login result with no data makes the screen finish the
        // favourite: icon active and stored on the server.
        shadowOf(mDetail).receiveResult(login, 4097, null);
        assertIcon(R.drawable.expressreader_icon_favorite_active);
        AppDriver.idleUntil("tw01 stored", () -> favoured("tw01"));
    }

    @Test
    public void failedArticleRetriesAndSourcePageIsRecorded() throws Exception {
        AppDriver.logIn(mServer);
        RecyclerView list = newsTab();
        // A host under a path the server doesn't answer, so the article load fails and the retry
        // text shows.
        ErConstant.HOST = mServer.baseUrl() + "gone/";
        open(list, 0);
        AppDriver.idleUntilShown(mDetail.findViewById(R.id.sl_news_detail), "載入失敗，點擊重試");
        // The real host is back before the tap, so the retry succeeds.
        ErConstant.HOST = mServer.baseUrl();
        mDetail.findViewById(R.id.sl_news_detail).performClick();
        AppDriver.idleUntil("the article", () -> webView().isShown());

        open(list, 3);
        String source = mServer.baseUrl() + "news/share?newsUnitId=tw04";
        assertEquals(source, web().getLastLoadedUrl());
        // Robolectric's WebView loads nothing: the page starts as the engine would report it.
        web().getWebViewClient().onPageStarted(webView(), source, null);
        assertTrue(webView().isShown());
        AppDriver.idleUntil("tw04 in the history", () -> {
            List<String> ids = new ArrayList<>();
            // Reads page 1 of the history, 20 per page, and collects its ids.
            for (HotSpot.ListBean item : HotSpotModuleFactory.getHistoryNewsList(1, 20).blockingFirst().getData().getList()) {
                ids.add(item.getNewsUnitId());
            }
            return ids.contains("tw04");
        });
    }

    @Test
    public void selectedTextIsTranslated() throws Exception {
        openArticle(0);
        // The script hands over the selected text; the dialog shows the translation and keeps the
        // original text.
        fromScript(() -> script().onTranslate("台北捷運今日開通"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppDriver.idleUntilShown(dialog.getWindow().getDecorView(), "Taipei MRT today opened");
        assertEquals("台北捷運今日開通", ((TextView) dialog.findViewById(R.id.tv_translation_text)).getText());

        // With a broken host, the translation ends in a toast starting with the error prefix.
        ErConstant.HOST = mServer.baseUrl() + "gone/";
        fromScript(() -> script().onTranslate("香港"));
        AppDriver.idleUntil("the error toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("翻译出错 >> "));
    }

    @Test
    public void tappedImageOpensFullScreen() throws Exception {
        openArticle(0);
        String image = mServer.baseUrl() + "img/news/tw01-";
        // As the page's script sends them: the first image is left out.
        fromScript(() -> script().checkImageDetail(new String[]{null, image + "1.png", image + "2.png"}, 2));
        Activity photos = AppDriver.next(mDetail);
        assertTrue(photos instanceof DragPhotoActivity);
        assertEquals("3/3", ((TextView) photos.findViewById(R.id.tv_drag_photo_index)).getText());
    }

    @Test
    public void paperNewsShowsItsPaper() throws Exception {
        // A cover built in the test; the paper screen must show exactly its description and text,
        // in that order.
        PaperCover cover = new PaperCover();
        cover.setPaperDescription("台灣日報");
        cover.setBewrite("每日要聞與地方新聞");
        cover.setPaperLogoImgUrl(mServer.baseUrl() + "img/logo/1028.png");
        Activity home = AppDriver.next(AppDriver.launch());
        UIHelper.startPageListActivity(home, cover);
        Activity paper = AppDriver.next(home);
        assertEquals(List.of("台灣日報", "每日要聞與地方新聞"), AppDriver.texts(paper.getWindow().getDecorView()));
    }

    /** Opens the article at the position in the Taiwan list of the news tab, and waits for it. */
    private void openArticle(int position) throws Exception {
        open(newsTab(), position);
        // The article is ready once its HTML has been handed to loadDataWithBaseURL.
        AppDriver.idleUntil("the article", () -> web().getLastLoadDataWithBaseURL() != null);
    }

    /** The Taiwan list of the news tab on a new home screen. */
    private RecyclerView newsTab() throws Exception {
        mHome = AppDriver.next(AppDriver.launch());
        AppDriver.openTab(mHome, 0);
        return mHome.findViewById(R.id.rv_fragment_hotspot_content);
    }

    private void open(RecyclerView list, int position) throws Exception {
        // Scrolled first so the row has a view holder to click.
        list.scrollToPosition(position);
        AppDriver.idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        mDetail = AppDriver.next(mHome);
        AppDriver.idle();
    }

    private WebView webView() {
        return mDetail.findViewById(R.id.wv_news_detail);
    }

    private ShadowWebView web() {
        return shadowOf(webView());
    }

    private JsToNative script() {
        // The object the screen registered on the WebView under the name "JsToNative".
        return (JsToNative) web().getJavascriptInterface("JsToNative");
    }

    /** Runs the call on another thread, as the page's script calls the app, and lets it settle. */
    private static void fromScript(Runnable call) throws InterruptedException {
        // join waits for the call to end; idle then runs whatever it posted to the main thread.
        Thread thread = new Thread(call);
        thread.start();
        thread.join();
        AppDriver.idle();
    }

    private void assertIcon(int drawable) {
        // Compares the resource id the shown drawable was created from.
        assertEquals(drawable, shadowOf(((ImageView) mDetail.findViewById(R.id.iv_news_collect)).getDrawable()).getCreatedFromResId());
    }

    private static boolean favoured(String newsId) {
        // True only when the answer's data equals the double 1.0; any other value, null included,
        // counts as not favoured.
        return Double.valueOf(1).equals(HotSpotModuleFactory.getNewsFavor(newsId, "1028").blockingFirst().getData());
    }
}

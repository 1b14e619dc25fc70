/*
 * Static launchers that each open one screen. Each builds an explicit Intent, puts its arguments
 * in as extras under string keys, and starts the target activity. The receiving activities must
 * read those extras back by the same key strings, so renaming a key here breaks the matching
 * screen. Some launchers start the screen for a result, which comes back to the calling Activity's
 * onActivityResult with the given or fixed request code. Two launchers also replace the window
 * transition. The Play Store launcher falls back from the store app to a web URL.
 */
package com.norbetra.mzplus.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;

import com.norbetra.mzplus.R;
import com.norbetra.mzplus.model.bean.HotSpot;
import com.norbetra.mzplus.model.bean.PaperCover;
import com.norbetra.mzplus.model.bean.SkuDetail;
import com.norbetra.mzplus.view.billing.BillingServiceActivity;
import com.norbetra.mzplus.view.home.ErHomeActivity;
import com.norbetra.mzplus.view.image_detail.DragPhotoActivity;
import com.norbetra.mzplus.view.magazine.magazine_detail.MagazineDetailActivity;
import com.norbetra.mzplus.view.magazine.magazine_preview.MagazinePreviewActivity;
import com.norbetra.mzplus.view.magazine.magazine_unit.MagazineUnitActivity;
import com.norbetra.mzplus.view.mine.about.AboutUsActivity;
import com.norbetra.mzplus.view.mine.local.LocalDataActivity;
import com.norbetra.mzplus.view.mine.user.LoginActivity;
import com.norbetra.mzplus.view.mine.web_page.WebPageActivity;
import com.norbetra.mzplus.view.news.news_detail.NewsDetailActivity;
import com.norbetra.mzplus.view.news_brand.paper_news.PaperNewsActivity;
import com.norbetra.mzplus.view.search_view.SearchViewActivity;
import com.norbetra.mzplus.view.splash.ErSplashActivity;
import com.norbetra.mzplus.view.travel.travel_meta.TravelMetaActivity;
import com.norbetra.mzplus.view.travel.travel_preview.TravelPreviewActivity;
import com.norbetra.mzplus.view.travel.travel_preview.TravelPreviewMetaActivity;

import java.util.ArrayList;
import java.util.List;

public class UIHelper {
    public static void startSplashActivity(Context context) {
        Intent it = new Intent(context, ErSplashActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity in the current task, so the
        // splash screen becomes the only one left. NEW_TASK also lets this run from a non-Activity
        // context.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(it);
    }

    public static void startHomeActivity(Context context) {
        Intent it = new Intent(context, ErHomeActivity.class);
        context.startActivity(it);
    }

    public static void startPageListActivity(Context context, PaperCover paperCover) {
        Intent intent = new Intent(context, PaperNewsActivity.class);
        // The key "paperCover" is also used by startTravelMeta, but there it holds a String.
        intent.putExtra("paperCover", paperCover);
        context.startActivity(intent);
    }

    public static void startNewsDetail(Context context, HotSpot.ListBean articleBean) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        // Both news-detail launchers store the article under "301", so NewsDetailActivity finds it
        // the same way however it was opened.
        intent.putExtra("301", articleBean);
        context.startActivity(intent);
    }

    public static void startNewsDetailForResult(Activity activity, HotSpot.ListBean articleBean, int requestCode) {
        Intent intent = new Intent(activity, NewsDetailActivity.class);
        intent.putExtra("301", articleBean);
        // The result is delivered to this activity's onActivityResult, tagged with the caller's
        // requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startMagazineUnit(Context context, String issueId, String brandCode, String mgName, String lcid) {
        Intent intent = new Intent(context, MagazineUnitActivity.class);
        intent.putExtra("issueId", issueId);
        // brandCode is stored under "BrandCode", the same key the billing and preview launchers
        // use.
        intent.putExtra("BrandCode", brandCode);
        // mgName is stored under "MemberName", not under a key that matches its parameter name.
        intent.putExtra("MemberName", mgName);
        intent.putExtra("LCID", lcid);
        context.startActivity(intent);
    }

    public static void startMazDetailPage(Activity context, String mnId, String LCID) {
        Intent intent = new Intent(context, MagazineDetailActivity.class);
        intent.putExtra("MnID", mnId);
        intent.putExtra("LCID", LCID);
        // The request code is fixed at 4102 rather than passed in, so callers must compare against
        // that literal in onActivityResult.
        context.startActivityForResult(intent, 4102);
    }

    public static void startDragPhoto(Activity context, List<String> imagesUrls,
                                      Rect rect, int index, int turnType) {
        Intent intent = new Intent(context, DragPhotoActivity.class);
        // putStringArrayListExtra takes only an ArrayList, so the list is copied into one. A null
        // imagesUrls throws in the ArrayList constructor.
        intent.putStringArrayListExtra("image_detail_urls", new ArrayList<>(imagesUrls));
        intent.putExtra("image_current_index", index);
        intent.putExtra("turnType", turnType);
        intent.putExtra("rect", rect);
        context.startActivity(intent);
        // Passing 0 for both animations turns off the default window transition. The call has to
        // come right after startActivity to take effect.
        context.overridePendingTransition(0, 0);
    }

    public static void startAboutActivity(Context context) {
        Intent intent = new Intent(context, AboutUsActivity.class);
        context.startActivity(intent);
    }

    public static void startLocalActivity(Context context, boolean favorFlag) {
        Intent intent = new Intent(context, LocalDataActivity.class);
        // Sent under the key "favorFlag", and the receiver reads it by that name.
        intent.putExtra("favorFlag", favorFlag);
        context.startActivity(intent);
    }

    public static void startLoginActivity(Activity context, boolean showEmail, boolean showExpire, int loginRequest) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("showEmail", showEmail);
        // The showExpire flag is stored under "showExpireDialog", so the key differs from the
        // parameter name.
        intent.putExtra("showExpireDialog", showExpire);
        context.startActivityForResult(intent, loginRequest);
    }

    public static void startSearchView(Context context, int searchFrom) {
        Intent intent = new Intent(context, SearchViewActivity.class);
        intent.putExtra("search_from", searchFrom);
        context.startActivity(intent);
    }

    public static void startBillingService(Activity context, String brand, SkuDetail skuInfo, int buyRequestCode) {
        Intent intent = new Intent(context, BillingServiceActivity.class);
        intent.putExtra("BrandCode", brand);
        intent.putExtra("skuDetail", skuInfo);
        context.startActivityForResult(intent, buyRequestCode);
        // This plays a scale-in animation for the billing screen and no exit animation for the
        // caller.
        context.overridePendingTransition(R.anim.expressreader_scale_view_in, 0);
    }

    public static void startWebPage(Context context, int webFlag) {
        Intent intent = new Intent(context, WebPageActivity.class);
        intent.putExtra("web_flag", webFlag);
        context.startActivity(intent);
    }

    public static void startToGooglePlay(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The market: URI names this app through the package name that ManifestUtils returns.
            intent.setData(Uri.parse("market://details?id=" + ManifestUtils.getPackageName(context)));
            // Pinning the package limits resolution to the Play Store app. When that app is
            // absent, resolveActivity returns null and the web-URL branch runs.
            intent.setPackage("com.android.vending");
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                Log.e("", "GoogleMarket intent failed >>>");
                context.startActivity(intent);
            } else {
                Intent altIntent = new Intent(Intent.ACTION_VIEW);
                // The https form is resolved without a package, so any app that can view the link,
                // such as a browser, may handle it.
                altIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + ManifestUtils.getPackageName(context)));
                if (altIntent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(altIntent);
                } else {
                    Log.e("", "GoogleMarket intent failed >>>");
                }
            }
        } catch (ActivityNotFoundException e) {
            Log.e("", "GoogleMarket Intent not found");
        }
    }


    public static void startMagazinePreview(Activity context, String issueId, String issueName, String issueNo,
                                            String urlPrefix, int pageTotal, int lastPageNo,
                                            int turnType, String brandCode, String LCID) {
        Intent intent = new Intent(context, MagazinePreviewActivity.class);
        intent.putExtra("issueId", issueId);
        intent.putExtra("issueName", issueName);
        intent.putExtra("issueNo", issueNo);
        intent.putExtra("urlPrefix", urlPrefix);
        intent.putExtra("turnType", turnType);
        intent.putExtra("pageTotal", pageTotal);
        intent.putExtra("lastPageNo", lastPageNo);
        intent.putExtra("BrandCode", brandCode);
        intent.putExtra("LCID", LCID);
        // The request code is fixed at 4101, unlike startTravelPreview, where the caller supplies
        // it.
        context.startActivityForResult(intent, 4101);
    }

    public static void startTravelPreview(Activity context, int bookId, String bookName,
                                          String urlPrefix, int pageTotal, int lastPageNo,
                                          int turnType, String LCID, int requestCode) {
        Intent intent = new Intent(context, TravelPreviewActivity.class);
        // bookId is an int extra, so the receiver must read it with getIntExtra and not as a
        // String.
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookName", bookName);
        intent.putExtra("urlPrefix", urlPrefix);
        intent.putExtra("pageTotal", pageTotal);
        intent.putExtra("lastPageNo", lastPageNo);
        intent.putExtra("turnType", turnType);
        intent.putExtra("LCID", LCID);
        // The caller chooses the request code here, so several travel screens can tell their
        // results apart.
        context.startActivityForResult(intent, requestCode);
    }

    public static void startTravelMetaPreview(Context context, String bookName, String urlPrefix, int pageStart, int pageEnd, int turnType) {
        Intent intent = new Intent(context, TravelPreviewMetaActivity.class);
        intent.putExtra("bookName", bookName);
        intent.putExtra("urlPrefix", urlPrefix);
        intent.putExtra("pageStart", pageStart);
        intent.putExtra("pageEnd", pageEnd);
        intent.putExtra("turnType", turnType);
        // This starts without a result, so nothing comes back to the caller when the meta preview
        // closes.
        context.startActivity(intent);
    }

    public static void startTravelMeta(Context context, int bookId, String bookName, String coverPath) {
        Intent intent = new Intent(context, TravelMetaActivity.class);
        // bookId and bookName go under the preview's "bookId" and "bookName" keys.
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookName", bookName);
        // A String cover path is stored under "paperCover", the key startPageListActivity uses for
        // a PaperCover object, so TravelMetaActivity must read it with getStringExtra.
        intent.putExtra("paperCover", coverPath);
        context.startActivity(intent);
    }
}

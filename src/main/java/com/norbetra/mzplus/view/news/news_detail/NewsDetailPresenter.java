/*
 * Connects the detail screen to the remote factories. Each request is registered with
 * addDisposable together with a BaseObserver, and replies go back to the NewsDetailView held in
 * mView. Detail and favorite lookups report to the view, while the history, collect and uncollect
 * calls ignore their results. Translation bypasses addDisposable and reports straight to the given
 * callback. Two static helpers build the share image URL and share link from server fields.
 */
package com.norbetra.mzplus.view.news.news_detail;

import android.text.TextUtils;
import android.util.Log;

import com.norbetra.mzplus.base.BaseModel;
import com.norbetra.mzplus.base.BaseObserver;
import com.norbetra.mzplus.base.BasePresenter;
import com.norbetra.mzplus.interf.TranslateEventCallback;
import com.norbetra.mzplus.model.bean.NewsUnit;
import com.norbetra.mzplus.model.remote.HotSpotModuleFactory;
import com.norbetra.mzplus.model.remote.NewsUnitModuleFactory;
import com.norbetra.mzplus.model.remote.TranslatorModuleFactory;

public class NewsDetailPresenter extends BasePresenter<NewsDetailView> {

    public static final String TAG = "NewsDetailPresenter";

    private NewsDetailView mView;

    NewsDetailPresenter(NewsDetailView view) {
        mView = view;
    }

    void getNewsDetail(String newsId, String lcid) {
        // The server errCode is dropped and the view always gets 1001, so onReqError picks the
        // screen state from connectivity alone.
        addDisposable(NewsUnitModuleFactory.getNewsDetail(newsId, lcid), new BaseObserver<BaseModel<NewsUnit>>(mView) {
            @Override
            public void onResponse(BaseModel<NewsUnit> response) {
                mView.getNewsDetail(response.getData());
            }

            @Override
            public void onFailure(String msg, int errCode) {
                mView.onReqError(1001);
            }
        });
    }

    void addNewsHistory(String newsUnitId, String lcid) {
        addDisposable(HotSpotModuleFactory.addNewsHistory(newsUnitId, lcid), new BaseObserver(mView) {
            @Override
            public void onResponse(Object response) {

            }

            @Override
            public void onFailure(String msg, int errCode) {
                Log.d(TAG, "history onFailure: msg >>> " + msg);
            }
        });
    }

    void getNewsFavor(String newsUnitId, String lcid) {
        addDisposable(HotSpotModuleFactory.getNewsFavor(newsUnitId, lcid), new BaseObserver<BaseModel>(mView) {
            @Override
            public void onResponse(BaseModel response) {
                Log.d(TAG, "getNewsFavor onResponse: >>> " + response.toString());
                // Double data of exactly 1 means collected, and 0.0 or any other number means not
                // collected. Non-Double data, null included, also reports not collected. Each case
                // passes along the response errCode.
                if (response.getData() instanceof Double) {
                    Double favor = (Double) response.getData();
                    mView.setNewsFavorState(favor == 1, response.getErrCode());
                } else {
                    mView.setNewsFavorState(false, response.getErrCode());
                }
            }

            @Override
            public void onFailure(String msg, int errCode) {
                // Failures only log, so the view's favorite state stays as it was.
                Log.d(TAG, "getNewsFavor onFailure: msg >>> " + msg);
            }
        });
    }

    // Delete favorite news
    void delCollectNewsList(String newsUnitId, String lcid) {
        addDisposable(HotSpotModuleFactory.delCollectNewsList(newsUnitId, lcid), new BaseObserver(mView) {
            @Override
            public void onResponse(Object response) {

            }

            @Override
            public void onFailure(String msg, int errCode) {

            }
        });
    }

    // Favorite news
    void collectNewsById(String newsUnitId, String lcid) {
        addDisposable(HotSpotModuleFactory.collectNewsById(newsUnitId, lcid), new BaseObserver(mView) {
            @Override
            public void onResponse(Object response) {

            }

            @Override
            public void onFailure(String msg, int errCode) {

            }
        });
    }

    void translateText(String text, TranslateEventCallback callback) {
        // Uses the fixed language codes "cn" and "en"; results go to the callback, not to mView.
        TranslatorModuleFactory.translate(text, "cn", "en", callback);
    }

    static String getShareImgUrl(String imgUrl) {
        // Example: ".../Icon-128.png" becomes ".../appid-03/Icon-128.png". A URL without that name
        // comes back unchanged, and null or empty input is returned as is.
        if (!TextUtils.isEmpty(imgUrl))
            // replace the picture name
            return imgUrl.replace("Icon-128.png", "appid-03/Icon-128.png");
        else {
            return imgUrl;
        }
    }

    static String getShareLink(String shareUrlPrefix, String newsUnitId, String lcid) {
        if (!TextUtils.isEmpty(shareUrlPrefix))
            return shareUrlPrefix + "?newsUnitId=" + newsUnitId + "&lcid=" + lcid + "&a=03";
        else
            return shareUrlPrefix;
    }
}

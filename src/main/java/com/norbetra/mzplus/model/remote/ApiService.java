/*
 * Declares the app's server endpoints as a Retrofit interface. Each method maps to one relative
 * path. GET calls carry their arguments as URL query parameters, and @FormUrlEncoded POST calls
 * send them as form fields in the body. Each call returns an RxJava Observable of the parsed body,
 * mostly a BaseModel. Being package-private, it is reached only through this package's factories,
 * which get it from ApiClient.api() and wrap most calls in ApiClient.checked. The clears, the news
 * favourite state and most deletes are returned unwrapped so their callers can read errCode
 * themselves; removeMazIssueFavor is the exception among the deletes.
 */
package com.norbetra.mzplus.model.remote;

import com.norbetra.mzplus.base.BaseModel;
import com.norbetra.mzplus.model.bean.AppVersion;
import com.norbetra.mzplus.model.bean.HotSpot;
import com.norbetra.mzplus.model.bean.IssueCollect;
import com.norbetra.mzplus.model.bean.IssueLite;
import com.norbetra.mzplus.model.bean.IssueUnit;
import com.norbetra.mzplus.model.bean.LevelInfo;
import com.norbetra.mzplus.model.bean.Magazine;
import com.norbetra.mzplus.model.bean.MagazineReview;
import com.norbetra.mzplus.model.bean.NewsUnit;
import com.norbetra.mzplus.model.bean.SkuDetail;
import com.norbetra.mzplus.model.bean.TravelBrand;
import com.norbetra.mzplus.model.bean.TravelMeta;
import com.norbetra.mzplus.model.bean.TravelMetaData;
import com.norbetra.mzplus.model.bean.UserBean;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app's API. Requests of a logged-in user carry its token (see ApiClient); pages count from 1.
 */
interface ApiService {

    /**
     * When the version is null, Retrofit leaves the version query parameter out instead of sending
     * an empty value.
     */
    @GET("app/version")
    Observable<BaseModel<AppVersion>> checkAppVersion(@Query("version") String version);

    /**
     * typeFlag selects which kind of favourites is cleared; no item ids are sent, so everything of
     * that kind goes.
     */
    @FormUrlEncoded
    @POST("collect/clear")
    Observable<BaseModel> clearCollectByType(@Field("typeFlag") int typeFlag);

    /**
     * Takes the same typeFlag values as collect/clear, applied to history.
     */
    @FormUrlEncoded
    @POST("history/clear")
    Observable<BaseModel> clearHistoryByType(@Field("typeFlag") int typeFlag);

    /**
     * lcid selects the region; timing anchors the paging, and the caller passes it unchanged from
     * page to page.
     */
    @GET("news/list")
    Observable<BaseModel<HotSpot>> getNewsByLCID(@Query("lcid") String lcid, @Query("pageIndex") int pageIndex,
                                                 @Query("pageSize") int pageSize, @Query("timing") String timing);

    /**
     * Fetching the detail also records the view, so news/history/add is needed only for items
     * opened at their source.
     */
    @GET("news/detail")
    Observable<BaseModel<NewsUnit>> getNewsDetail(@Query("newsUnitId") String newsUnitId, @Query("lcid") String lcid);

    /**
     * There is no user parameter; the user comes from the request's token, as with the other
     * history and favourite lists.
     */
    @GET("news/history")
    Observable<BaseModel<HotSpot>> getHistoryNewsList(@Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("news/history/add")
    Observable<BaseModel> addNewsHistory(@Field("newsUnitId") String newsUnitId, @Field("lcid") String lcid);

    /**
     * newsUnitIds is one comma-terminated string, not a repeated field.
     */
    @FormUrlEncoded
    @POST("news/history/delete")
    Observable<BaseModel> delHistoryNewsList(@Field("newsUnitIds") String newsUnitIds);

    @GET("news/collect")
    Observable<BaseModel<HotSpot>> getCollectNewsList(@Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("news/collect/add")
    Observable<BaseModel> collectNewsById(@Field("newsUnitId") String newsUnitId, @Field("lcid") String lcid);

    /**
     * Unlike the history delete, the favourite delete also sends lcid.
     */
    @FormUrlEncoded
    @POST("news/collect/delete")
    Observable<BaseModel> delCollectNewsList(@Field("newsUnitIds") String newsUnitIds, @Field("lcid") String lcid);

    /**
     * The untyped BaseModel carries the favourite state as 1 or 0 in its data.
     */
    @GET("news/collect/state")
    Observable<BaseModel> getNewsFavor(@Query("newsUnitId") String newsUnitId, @Query("lcid") String lcid);

    /**
     * keyword and type are sent unchanged and paged like magazine/search.
     */
    @GET("news/search")
    Observable<BaseModel<HotSpot>> getNewsByKeyword(@Query("keyword") String keyword, @Query("type") String type,
                                                    @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    /**
     * HotTagModuleFactory unwraps the data down to the bare list.
     */
    @GET("news/hotTags")
    Observable<BaseModel<List<String>>> getHotTags();

    @GET("magazine/search")
    Observable<BaseModel<IssueCollect>> getMazByKeyword(@Query("keyword") String keyword, @Query("type") String type,
                                                        @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    /**
     * Pages through one region's brands, which are selected by lcid.
     */
    @GET("magazine/brands")
    Observable<BaseModel<Magazine>> getBrandByLCID(@Query("lcid") String lcid, @Query("pageIndex") int pageIndex,
                                                   @Query("pageSize") int pageSize);

    /**
     * All three values go as form fields; the follow state of the brand is switched by focusFlag.
     */
    @FormUrlEncoded
    @POST("magazine/brand/focus")
    Observable<BaseModel> brandFocus(@Field("brandCode") String brandCode, @Field("lcid") String lcid,
                                     @Field("focusFlag") int focusFlag);

    /**
     * One path serves an issue and its neighbours, switched by turn; see IssueLiteModuleFactory.
     */
    @GET("magazine/issue")
    Observable<BaseModel<IssueLite>> getIssueLite(@Query("issueId") String issueId, @Query("brandCode") String brandCode,
                                                  @Query("lcid") String lcid, @Query("turn") int turn);

    @GET("magazine/review")
    Observable<BaseModel<MagazineReview>> getMagazineReview(@Query("brandCode") String brandCode, @Query("lcid") String lcid,
                                                            @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    /**
     * mnId names one unit; the same id is used by magazine/unit/collect and in the ids of
     * magazine/collect/delete.
     */
    @GET("magazine/unit")
    Observable<BaseModel<IssueUnit>> getIssueChapter(@Query("mnId") String mnId, @Query("lcid") String lcid);

    @FormUrlEncoded
    @POST("magazine/unit/collect")
    Observable<BaseModel> collectIssue(@Field("mnId") String mnId, @Field("lcid") String lcid);

    /**
     * Favourite units and issues come back together as an IssueCollect page.
     */
    @GET("magazine/collect")
    Observable<BaseModel<IssueCollect>> getCollectIssueList(@Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    /**
     * ids: unit ids, then "|" and issue ids, each comma-terminated ("mn1,mn2,|is1,").
     */
    @FormUrlEncoded
    @POST("magazine/collect/delete")
    Observable<BaseModel> delCollectIssueList(@Field("ids") String ids, @Field("lcid") String lcid);

    /**
     * Returns the same IssueCollect shape as the favourites list.
     */
    @GET("magazine/history")
    Observable<BaseModel<IssueCollect>> getHistoryIssueList(@Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    /**
     * Unlike the favourite delete, ids go here without lcid.
     */
    @FormUrlEncoded
    @POST("magazine/history/delete")
    Observable<BaseModel> delHistoryIssueList(@Field("ids") String ids);

    /**
     * Issue-level favourite state, kept apart from unit favourites; removal goes through
     * magazine/collect/delete with "|" before the issue id.
     */
    @GET("magazine/issue/collect/state")
    Observable<BaseModel> getMazIssueFavor(@Query("issueId") String issueId, @Query("lcid") String lcid);

    @FormUrlEncoded
    @POST("magazine/issue/collect")
    Observable<BaseModel> addMazIssueFavor(@Field("issueId") String issueId, @Field("brandCode") String brandCode,
                                           @Field("lcid") String lcid);

    /**
     * pageNo goes as a String here, while travel/page takes an int.
     */
    @FormUrlEncoded
    @POST("magazine/issue/page")
    Observable<BaseModel> submitMazPageNo(@Field("issueId") String issueId, @Field("pageNo") String pageNo,
                                          @Field("brandCode") String brandCode);

    /**
     * Pages through one region's travel guides.
     */
    @GET("travel/books")
    Observable<BaseModel<TravelBrand>> getTravelBrandByLCID(@Query("lcid") String lcid, @Query("pageIndex") int pageIndex,
                                                            @Query("pageSize") int pageSize);

    /**
     * bookId is an int here but a String on travel/page.
     */
    @GET("travel/sections")
    Observable<BaseModel<TravelMetaData>> getTravelMetaData(@Query("bookId") int bookId, @Query("lcid") String lcid,
                                                            @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    /**
     * pageIndex is a String here, passed through unchanged by TravelPreviewFactory.
     */
    @GET("travel/toc")
    Observable<BaseModel<TravelMeta>> getTravelMeta(@Query("bookId") int bookId, @Query("pageIndex") String pageIndex,
                                                    @Query("pageSize") int pageSize, @Query("lcid") String lcid);

    @FormUrlEncoded
    @POST("travel/page")
    Observable<BaseModel> submitTravelLastPageNo(@Field("bookId") String bookId, @Field("pageNo") int pageNo);

    /**
     * Carries Play's purchaseToken together with the productId and packageName of the purchase.
     */
    @FormUrlEncoded
    @POST("pay/status")
    Observable<BaseModel> sendPayStatus(@Field("productId") String productId, @Field("packageName") String packageName,
                                        @Field("purchaseToken") String purchaseToken);

    @GET("pay/sku")
    Observable<BaseModel<SkuDetail>> getSkuDetail(@Query("id") String id);

    /**
     * loginUserType and extra pass through unchanged from SendSmsCodeFactory.
     */
    @FormUrlEncoded
    @POST("sms/send")
    Observable<BaseModel> sendSmsCode(@Field("mobile") String mobile, @Field("stateCode") String stateCode,
                                      @Field("loginUserType") int loginUserType, @Field("extra") String extra);

    /**
     * The translated text comes back as the BaseModel's data string.
     */
    @GET("translate")
    Observable<BaseModel<String>> translate(@Query("text") String text, @Query("from") String from, @Query("to") String to);

    /**
     * Parsed straight into UserBean; UserBeanModuleFactory.storeUser treats it as a BaseModel of
     * UserDataBean.
     */
    @GET("user/info")
    Observable<UserBean> getUserInfo();

    /**
     * The token is passed as an explicit header because UserBeanModuleFactory.logout clears the
     * stored user before this request is made.
     */
    @POST("user/logout")
    Observable<BaseModel> logout(@Header("token") String token);

    @GET("user/level")
    Observable<BaseModel<LevelInfo>> checkUserLevelInfo();

    /**
     * All three logins answer a UserDataBean, which UserBeanModuleFactory stores with its token.
     */
    @FormUrlEncoded
    @POST("user/login/phone")
    Observable<BaseModel<UserBean.UserDataBean>> phoneLogin(@Field("mobile") String mobile, @Field("stateCode") String stateCode,
                                                            @Field("code") String code, @Field("extra") String extra,
                                                            @Field("accountType") int accountType, @Field("sourceType") int sourceType);

    @FormUrlEncoded
    @POST("user/login/email")
    Observable<BaseModel<UserBean.UserDataBean>> emailLogin(@Field("email") String email, @Field("password") String password,
                                                            @Field("extra") String extra, @Field("typeCode") int typeCode);

    /**
     * Third-party login: uid and accessToken come from the provider chosen by authType.
     */
    @FormUrlEncoded
    @POST("user/login/auth")
    Observable<BaseModel<UserBean.UserDataBean>> authLogin(@Field("authType") int authType, @Field("uid") String uid,
                                                           @Field("accessToken") String accessToken,
                                                           @Field("codeExpireTime") String codeExpireTime,
                                                           @Field("loginUserId") String loginUserId);
}

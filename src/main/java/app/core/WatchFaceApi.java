/*
 * Retrofit builds the implementation of these methods. Each call is one GET relative to that
 * Retrofit instance's base URL, and each argument becomes the query parameter named beside it. The
 * results are RxJava 1 Observables, so nothing is sent until they are subscribed. Face lists come
 * from a tab, a sort order, a category, a tag or a keyword search. All but search share
 * WatchfaceListResponse.
 */
package app.core;

import model.AdsResponse;
import model.SearchResponse;
import model.WatchfaceInfoResponse;
import model.WatchfaceListResponse;
import model.WatchfaceTabResponse;
import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The watch-face store's Retrofit service (the watch-face centre's network API). Every query names
 * the region (oversea) or the ad's type and this install's client id; pages count from 0.
 */
public interface WatchFaceApi {
    /**
     * Ads are chosen by type, package name and channel rather than by the region flag.
     */
    @GET("watchface/ads")
    Observable<AdsResponse> obtainAds(@Query("type") int type, @Query("client_id") String clientId,
            @Query("package_name") String packageName, @Query("channel") String channel,
            @Query("lang") String language);

    /**
     * The tab list, with its text in the requested language.
     */
    @GET("watchface/tabs")
    Observable<WatchfaceTabResponse> obtainTabs(@Query("oversea") boolean oversea,
            @Query("client_id") String clientId, @Query("lang") String language);

    /**
     * One tab's details. No language is sent, unlike the tab list.
     */
    @GET("watchface/tab/info")
    Observable<WatchfaceInfoResponse> obtainTabInfo(@Query("oversea") boolean oversea,
            @Query("client_id") String clientId, @Query("tab_id") String tabId);

    /**
     * One page of a tab's faces, at most pageSize per page, in the given language.
     */
    @GET("watchface/tab/list")
    Observable<WatchfaceListResponse> obtainTabWatchfaces(@Query("oversea") boolean oversea,
            @Query("client_id") String clientId, @Query("tab_id") String tabId, @Query("page") int page,
            @Query("page_size") int pageSize, @Query("lang") String language);

    /**
     * The whole catalogue in the order set by sortType, one page at a time.
     */
    @GET("watchface/list")
    Observable<WatchfaceListResponse> obtainWatchfaceList(@Query("oversea") boolean oversea,
            @Query("client_id") String clientId, @Query("sort_type") int sortType, @Query("page") int page,
            @Query("page_size") int pageSize);

    /**
     * A category is named by a numeric id here, while tabs use a string id.
     */
    @GET("watchface/category/list")
    Observable<WatchfaceListResponse> obtainCategoryWatchfaces(@Query("oversea") boolean oversea,
            @Query("client_id") String clientId, @Query("category_id") int categoryId, @Query("page") int page,
            @Query("page_size") int pageSize);

    /**
     * Faces that carry the tag, one page at a time, in the given language.
     */
    @GET("watchface/tag/list")
    Observable<WatchfaceListResponse> obtainTagWatchfaces(@Query("oversea") boolean oversea,
            @Query("client_id") String clientId, @Query("tag") String tag, @Query("page") int page,
            @Query("page_size") int pageSize, @Query("lang") String language);

    /**
     * Search has its own response type, SearchResponse.
     */
    @GET("watchface/search")
    Observable<SearchResponse> obtainSearchResult(@Query("oversea") boolean oversea,
            @Query("client_id") String clientId, @Query("keyword") String keyword, @Query("page") int page,
            @Query("page_size") int pageSize);
}

/*
 * Declares three Retrofit GET endpoints, each returning an RxJava Observable of its response type.
 * Each request carries a url_name header, appstore for two and card for one. Callers supply the
 * path segments, extra query parameters and the oversea flag.
 */
package app.core

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import rx.Observable

interface StoreApi {
    @Headers("url_name:appstore")
    @GET("/api/detail_package/{name}/")
    fun getDetailPackage(@Path(value = "name", encoded = true) name: String, @QueryMap params: Map<String, String>): Observable<DetailPackageResponse>

    /**
     * With encoded = true, Retrofit inserts the page number and size into the path without
     * URL-encoding them, so they must already be encoded.
     */
    @Headers("url_name:appstore")
    @GET("/api/v3/app/latest/{page_num}/{page_size}")
    fun getLatestApps(@Path(value = "page_num", encoded = true) pageNum: String, @Path(value = "page_size", encoded = true) pageSize: String, @QueryMap params: Map<String, String>, @Query("oversea") oversea: Boolean): Observable<LatestAppsResponse>

    @Headers("url_name:card")
    @GET("/api/cards")
    fun getCards(@Query("oversea") oversea: Boolean): Observable<CardsResponse>
}

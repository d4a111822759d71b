/*
 * Retrofit interface for the content-services HTTP API. It covers announcements, file and
 * article-PDF downloads, journal, issue and article metadata, open-access lists and licenses, RSS
 * feed entries, medical alerts, support info, most-read articles and segmentation tags. Each
 * method takes a header map that is sent with its request. Each returns an RxJava Single, so no
 * request goes out until it is subscribed. Relative paths resolve against the base URL the client
 * was built with. Several endpoints take a lastruntime or lastmodified String query, and Retrofit
 * leaves a query parameter out when its value is null.
 */
package com.valronor.gmr.ajom.api.content;

import com.valronor.gmr.ajom.api.content.openaccess.impl.oalicense.OaLicenseResponseBean;
import com.valronor.gmr.ajom.bean.model.JournalBean;
import com.valronor.gmr.ajom.bean.model.response.AipArticleResponseBean;
import com.valronor.gmr.ajom.bean.model.response.AipSectionResponseBean;
import com.valronor.gmr.ajom.bean.model.response.AnnouncementResponseBean;
import com.valronor.gmr.ajom.bean.model.response.AppDataResponseBean;
import com.valronor.gmr.ajom.bean.model.response.IssueArticleResponseBean;
import com.valronor.gmr.ajom.bean.model.response.IssueResponseBean;
import com.valronor.gmr.ajom.bean.model.response.SupportInfoResponseBean;
import com.valronor.gmr.ajom.bean.model.response.TopArticlesResponseBean;
import com.valronor.gmr.ajom.medicalalerts.model.MedicalAlertResponseBean;
import com.valronor.gmr.ajom.medicalalerts.model.MedicalAlertRssModel;

import io.reactivex.Single;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

public interface ContentClient {

    // announcement
    @GET("announcement/list/{appshortcode}")
    Single<AnnouncementResponseBean> getAnnouncement(@Path("appshortcode") String appshortcode,
                                                @Query("lastruntime") String lastruntime,
                                                @HeaderMap Map<String, String> headers);

    // download

    /**
     * Downloads a file from the given path.
     *
     * @param url the file path, relative to the base url
     * @param headers the request headers
     * @return the downloaded file
     */
    @Streaming
    @GET("{fileName}")
    Single<ResponseBody> downloadFile(@Path(value = "fileName", encoded = true) String url, @HeaderMap Map<String, String> headers);

    /**
     * Downloads the article pdf.
     *
     * @param epubissn the issn (epubissn)
     * @param articlepii the file name of the article pdf
     * @param headers the request headers
     * @return the downloaded pdf file
     */
    @Streaming
    @GET("download/article/{issn}/{fileName}")
    Single<ResponseBody> downloadFile(@Path("issn") String epubissn,
                               @Path("fileName") String articlepii,
                               @HeaderMap Map<String, String> headers);

    // metadata
    @GET("metadata/article/list/{issn}")
    Single<AipSectionResponseBean> getAipArticlesList(@Path("issn") String issn,
                                                        @Query("lastmodified") String lastModified,
                                                        @HeaderMap Map<String, String> headers);

    /**
     * Path values here are percent-encoded by Retrofit, so a PII containing a slash is escaped
     * rather than splitting into extra segments. Only the first downloadFile marks its path as
     * already encoded.
     */
    @GET("metadata/article/{issn}/{articlepii}")
    Single<AipArticleResponseBean> getAipArticle(
            @Path("issn") String issn,
            @Path("articlepii") String articlePii,
            @HeaderMap Map<String, String> headers);

    /**
     * Returns app-level metadata for the given app short code. It has no time query, so every call
     * asks for the full record.
     */
    @GET("metadata/app/{appshortcode}")
    Single<AppDataResponseBean> getAppData(@Path("appshortcode") String appshortcode,
                                             @HeaderMap Map<String, String> headers);

    /**
     * The response body is parsed straight into JournalBean rather than a response wrapper bean. A
     * non-2xx status therefore makes the Single fail with an HTTP error instead of emitting.
     */
    @GET("metadata/journal/{issn}/{appshortcode}")
    Single<JournalBean> getJournal(@Path("issn") String issn,
                                                 @Path("appshortcode")
                                                         String appshortcode,
                              @HeaderMap Map<String, String> headers);

    /**
     * Lists the articles of one issue, addressed by ISSN and issue PII.
     */
    @GET("metadata/issue/{issn}/{issuepii}")
    Single<IssueResponseBean> getArticlesListWithIssue(@Path("issn") String issn,
                                                         @Path("issuepii") String issuepii,
                                                         @HeaderMap Map<String, String> headers);

    /**
     * Shares the metadata/article prefix with getAipArticle, but takes three path segments (ISSN,
     * issue PII, article PII) instead of two. The segment count is what tells the two requests
     * apart.
     */
    @GET("metadata/article/{issn}/{issuepii}/{articlepii}")
    Single<IssueArticleResponseBean> getIssueArticle(
            @Path("issn") String issn,
            @Path("issuepii") String issuepii,
            @Path("articlepii") String articlePii,
            @HeaderMap Map<String, String> headers);

    @Streaming
    @GET("metadata/issue/list/{issn}")
    Single<Response<ResponseBody>> getIssueList(@Path("issn") String issn,
                                                      @Query("lastmodified") String lastModified,
                                                      @HeaderMap Map<String, String> headers);

    /**
     * Streams the open-access list the same way as getIssueList. Non-2xx statuses arrive as an
     * emitted Response rather than as an error.
     */
    @Streaming
    @GET("openaccess/list/{appshortcode}")
    Single<Response<ResponseBody>> getOAListResponse
            (@Path("appshortcode") String appshortcode,
             @Query("lastruntime") String lastruntime,
             @HeaderMap Map<String, String> headers);

    /**
     * The only path here is fixed, so licenses are not scoped to an app or journal. The sole
     * filter is the lastruntime query.
     */
    @GET("openaccess/license/list")
    Single<OaLicenseResponseBean> getOALicense(@Query("lastruntime") String lastruntime,
                                                 @HeaderMap Map<String, String> headers);

    // rss

    @GET("feed/entries/{feedId}")
    Single<MedicalAlertRssModel> getRssEntriesWithoutLimit(@Path("feedId")
                                                              long feedID,
                                                      @Query("latestinsertedtime")
                                                              long latestInsertedTime,
                                                      @HeaderMap Map<String, String> headers);

    /**
     * Hits the same feed/entries/{feedId} path as getRssEntriesWithoutLimit but pages with limit
     * and offset. Both are primitive ints, so they are always sent, even as 0. For example, limit
     * 20 with offset 40 requests the third page of 20.
     */
    @GET("feed/entries/{feedId}")
    Single<MedicalAlertRssModel> getRssEntriesWithLimit
            (@Path("feedId")
             long feedID,
             @Query("limit")
                     int limit,
             @Query("offset")
                     int offset,
             @HeaderMap Map<String, String> headers);

    /**
     * Fetches the medical alerts registered for an app, filtered by lastruntime.
     */
    @GET("feed/app/{appshortcode}")
    Single<MedicalAlertResponseBean> getAppMedicalAlerts(@Path("appshortcode")
                                                    String appshortcode,
                                                    @Query("lastruntime")
                                                    String lastruntime,
                                                    @HeaderMap Map<String, String> headers);

    /**
     * Fetches the medical alerts for one journal, keyed by ISSN rather than by app short code.
     */
    @GET("feed/journal/{issn}")
    Single<MedicalAlertResponseBean> getJournalMedicalAlerts(@Path("issn")
                                                                 String issn,
                                                 @Query("lastruntime")
                                                         String lastruntime,
                                                 @HeaderMap Map<String, String> headers);

    //Support
    @GET("support/info/{appshortcode}/android")
    Single<SupportInfoResponseBean> getSupportInfo(@Path("appshortcode") String appshortcode,
                                                     @Query("lastruntime") String lastruntime,
                                                     @HeaderMap Map<String, String> headers);

    // top articles
    @GET("metadata/article/list/mostread/{issn}")
    Single<TopArticlesResponseBean> getTopArticleList
            (@Path("issn") String issn,
             @HeaderMap Map<String, String> headers);

    // setting tags

    @Headers({
            "Content-Type: application/json",
            "CONNECT_TIMEOUT:10000",
            "READ_TIMEOUT:10000"
    })
    @POST("segmentation/tags/{appId}")
    Single<Response<ResponseBody>> setTags
            (@Path("appId") String appid,
             @Body String body,
             @HeaderMap Map<String, String> headers);

}

/*
 * Wraps a Retrofit-generated client for the reader's REST backend behind one object, with one
 * method per endpoint. The constructor builds the Retrofit instance once from a supplied
 * OkHttpClient and stores the generated BookApiService proxy, and every public method only
 * forwards its arguments to that proxy. getInstance keeps one shared BookApi in a static field, so
 * the client given on the first call is used for all later requests. Almost every method returns
 * an RxJava Observable, which does no network work until something subscribes. getUnionid is the
 * exception and returns a plain Retrofit Call.
 */
package com.ixneren.reader.api;

import com.ixneren.reader.gson.CustomGsonConverterFactory;
import com.ixneren.reader.model.AcountInfoResult;
import com.ixneren.reader.model.AuthorBooksData;
import com.ixneren.reader.model.AuthorPageData;
import com.ixneren.reader.model.BaseBean;
import com.ixneren.reader.model.BookDetail;
import com.ixneren.reader.model.BookDirectoryList;
import com.ixneren.reader.model.CategoryBookList;
import com.ixneren.reader.model.CategoryList;
import com.ixneren.reader.model.ChapterContent;
import com.ixneren.reader.model.ChapterSubscribeBean;
import com.ixneren.reader.model.CommentAreaData;
import com.ixneren.reader.model.CommentDetail;
import com.ixneren.reader.model.CommentList;
import com.ixneren.reader.model.CommonConfigData;
import com.ixneren.reader.model.ConsumeRecordResult;
import com.ixneren.reader.model.FansRankListData;
import com.ixneren.reader.model.HotCommentAreaData;
import com.ixneren.reader.model.InteractionListData;
import com.ixneren.reader.model.JingxuanBooksData;
import com.ixneren.reader.model.LoginBean;
import com.ixneren.reader.model.MonthPaymentBookStoreData;
import com.ixneren.reader.model.MonthPaymentData;
import com.ixneren.reader.model.MyCouponListData;
import com.ixneren.reader.model.OrderInfoResult;
import com.ixneren.reader.model.OrderRecordResult;
import com.ixneren.reader.model.RankingList;
import com.ixneren.reader.model.RankingListTop3;
import com.ixneren.reader.model.ReaderBookCommentListData;
import com.ixneren.reader.model.ReaderBookshelfData;
import com.ixneren.reader.model.ReaderPageData;
import com.ixneren.reader.model.ReaderReplyListData;
import com.ixneren.reader.model.RegistSmsData;
import com.ixneren.reader.model.RewardAreaData;
import com.ixneren.reader.model.RewardRankResult;
import com.ixneren.reader.model.SearchAutoCmpData;
import com.ixneren.reader.model.SearchHotWordsData;
import com.ixneren.reader.model.SearchResult;
import com.ixneren.reader.model.SignBean;
import com.ixneren.reader.model.SignResult;
import com.ixneren.reader.model.SignStatusResult;
import com.ixneren.reader.model.SnsLoginModel;
import com.ixneren.reader.model.SubscribeResult;
import com.ixneren.reader.model.TodayFreeResult;
import com.ixneren.reader.model.TopicListResult;
import com.ixneren.reader.model.UpdateInfoResult;
import com.ixneren.reader.model.UserBookshelfResult;
import com.ixneren.reader.model.UserInfoResult;
import com.ixneren.reader.model.UserLoginModel;
import com.ixneren.reader.model.UserRegistBean;
import com.ixneren.reader.model.WeiXinPayResult;
import com.ixneren.reader.model.WellChosenData;
import com.ixneren.reader.model.request.AddBooshelfBody;
import com.ixneren.reader.model.request.SendVoucherData;
import com.ixneren.reader.model.request.WeiXinOrderBody;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * api 接口调用
 */

public class BookApi {

    /**
     * The proxy is created once in the constructor and never reassigned. Every wrapper method
     * below calls through it, so all of them share the same base URL, converter and HTTP client.
     */
    private BookApiService service;

    /**
     * Every endpoint runs on the OkHttpClient passed in here. Any interceptors, timeouts or cookie
     * handling configured on that client apply to all requests made through this instance.
     */
    public BookApi(OkHttpClient client){

        // Retrofit requires the base URL to end with '/' and throws IllegalArgumentException
        // otherwise. Relative paths declared in the service interface resolve against it, so a
        // path "book/1" becomes ".../v2/book/1".
        String endpoint = "https://api.novel.example/v2/";

        // The RxJava call adapter lets interface methods return rx.Observable; without it Retrofit
        // could only build methods returning Call. The converter factory turns response bodies
        // into the model classes and request objects into bodies. create() then builds a proxy
        // that implements BookApiService from its annotations.
        service = new Retrofit.Builder()
                .baseUrl(endpoint)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()) // 转换为rxjava使用可观察对象
                .addConverterFactory(CustomGsonConverterFactory.create())
                .client(client)
                .build()
                .create(BookApiService.class);
    }

    /**
     * The field is public and mutable, so code elsewhere could replace or clear it. getInstance
     * only builds a new object while the field is null.
     */
    public static BookApi instance;

    /**
     * Only the first call's client is used. Once the instance exists, the client argument is
     * ignored: a first call with client A followed by a call with client B still returns the
     * object built on A.
     */
    public static BookApi getInstance(OkHttpClient client) {
        if(instance == null) {
            instance = new BookApi(client);
        }
        return instance;
    }

    /**
     * The result type is Object, so the caller gets an untyped value and must work out its
     * structure itself.
     */
    public Observable<Object> getChapterList() {
        return service.getChapterList();
    }

    /**
     * The Observable is cold: no request is sent until subscribe(), and subscribing twice sends
     * the request twice.
     */
    public Observable<RankingListTop3> getRankingListTop3() {
        return service.getRankingListTop3();
    }

    /**
     * type, site and page go to the service in the same order they arrive.
     */
    public Observable<RankingList> getRankingList(int type, int site, int page) {
        return service.getRankingList(type, site, page);
    }

    /**
     * The map is handed over as-is. Its entries, and any null or empty values in it, are whatever
     * the caller put in.
     */
    public Observable<CategoryBookList> getBookRoomTwoLevelList(Map<String, String> map) {
        return service.getBookRoomTwoLevelList(map);
    }

    public Observable<CategoryBookList> getMonthPaymentTwoLevelList(Map<String, String> map) {
        return service.getMonthPaymentTwoLevelList(map);
    }

    public Observable<CategoryList> getCategoryList() {
        return service.getCategoryList();
    }

    public Observable<BookDetail> getBookDetail(String bookId, long time) {
        return service.getBookDetail(bookId, time);
    }

    public Observable<CommentList> getCommentList(@Path("bookId") String bookId) {
        return service.getCommentList(bookId);
    }

    public Observable<BookDirectoryList> getDirectory(@Path("bookId") long bookId, Map<String, String> params) {
        return service.getDirectory(bookId, params);
    }

    public Observable<WellChosenData> getWellChosen(int page, long time) {
        return service.getWellChosen(page, time);
    }

    public Observable<MonthPaymentBookStoreData> getMonthPaymentBookStore(int page, long time) {
        // The service method's name differs in case from this wrapper's name, so search for
        // "getMonthpaymentBookStore" when tracing it.
        return service.getMonthpaymentBookStore(page, time);
    }

    public Observable<Object> getWellChosenAdInfo() {
        return service.getWellChosenAdInfo();
    }

    public Observable<AuthorPageData> getAuthorPageData(String authorId) {
        return service.getAuthorPageData(authorId);
    }

    public Observable<ReaderPageData> getReaderPageData(String userId) {
        return service.getReaderPageData(userId);
    }

    public Observable<FansRankListData> getFansRankListData (@Query("id") long bookId, @Query("time") int time, @Query("pn") int page) {
        return service.getFansRankListData(bookId, time, page);
    }

    public Observable<SearchAutoCmpData> getSearchAutoCmpData (String query) {
        return service.getSearchAutoCmpData(query);
    }

    public Observable<SearchHotWordsData> getSearchHotWordsData() {
        return service.getSearchHotWordData();
    }

    public Observable<AuthorBooksData> getAuthorBooks (long authorId) {
        return service.getAuthorBooks(authorId);
    }

    /**
     * The arguments are reordered here. A call getCommentDetail(1, 20, "c9", 42L) reaches the
     * service as getCommentDetail(42L, "c9", 1, 20), i.e. bookId, commentId, page, pageSize.
     */
    public Observable<CommentDetail> getCommentDetail(int page, int pageSize, String commentId, long bookId) {
        return service.getCommentDetail(bookId, commentId, page, pageSize);
    }

    /**
     * The options map goes through unchanged, so every search parameter must already be in it.
     */
    public Observable<SearchResult> getSearchResult(@QueryMap Map<String,String> options) {
        return service.getSearchResult(options);
    }

    /**
     * bid and pagestamp are forwarded in order. Paging is driven by the pagestamp the caller
     * supplies rather than a page number.
     */
    public Observable<CommentAreaData> getCommentAreaData(long bid, long pagestamp) {
        return service.getCommentAreaData(bid, pagestamp);
    }

    public Observable<RewardAreaData> getRewardAreaData(@Query("bid") long bid, @Query("pagestamp") long pagestamp) {
        return service.getRewardAreaData(bid, pagestamp);
    }

    public Observable<HotCommentAreaData> getHotCommentAreaData (@Query("bid") long bid, @Query("pagestamp") long pagestamp) {
        return service.getHotCommentAreaData(bid, pagestamp);
    }

    public Observable<ReaderBookshelfData> getReaderBookshelf(@Query("userId") long userId) {
        return service.getReaderBookshelf(userId);
    }

    public Observable<InteractionListData> getInteractionListData(@Query("userId") long userId) {
        return service.getInteractionListData(userId);
    }

    public Observable<ReaderBookCommentListData> getReaderBookCommentListData(@Query("userId") long userId, @Query("pagestamp") long pagestamp) {
        return service.getReaderBookCommentListData(userId, pagestamp);
    }

    public Observable<ReaderReplyListData> getReaderReplyListData(@Query("userId") long userId, @Query("pagestamp") long pagestamp) {
        return service.getReaderReplyListData(userId, pagestamp);
    }


    public Observable<ChapterContent> getChapterContent(@Path("bookId") long bookId, @Path("chapterId") long chapterId, Map<String, String> params) {
        return service.getChapterContent(bookId, chapterId, params);
    }

    /**
     * The result is a Retrofit Call, not an Observable. The caller must run execute() or enqueue()
     * itself, and a Call can run only once, so a retry needs clone().
     */
    public Call<ResponseBody> getUnionid(String access_token) {
        return service.getUnionid(access_token);
    }

    /**
     * The login body object is passed through untouched, and its fields decide the request
     * content.
     */
    public Observable<UserLoginModel> getUserLogin(LoginBean loginBean) {
        return service.getUserLogin(loginBean);
    }

    public Observable<BaseBean> postComment(@Path("bid") long bid, @Field("content") String content, @Field("access_token") String token, @Field("title") String title, @Field("score") String score) {
        // The caller supplies no app key. A fixed key string is placed between the token and the
        // title before the service call.
        return service.postComment(bid, content, token, "YOUR_APP_KEY", title, score);
    }

    public Observable<BaseBean> replyComment(@Path("bid") long bid, long cid, @Field("content") String content, @Field("access_token") String token, @Field("title") String title) {

        // Works the same as postComment, with the fixed key added, but it also forwards the
        // comment id cid and sends no score.
        return service.replyComment(bid, cid, content, token, "YOUR_APP_KEY", title);
    }

    public Observable<UserInfoResult> getUserInfo(long userId) {
        return service.getUserInfo(userId);
    }

    public Observable<SignResult> postSign(SignBean signBean) {
        return service.postSign(signBean);
    }

    public Observable<SignStatusResult> getSignStatus(@Query("access_token") String accessToken) {
        return service.getSignStatus(accessToken);
    }

    /**
     * The book id and the subscription body are forwarded together, and the body says which
     * chapters are subscribed.
     */
    public Observable<SubscribeResult> subscribe(@Path("bid") long bookId, ChapterSubscribeBean chapterSubscribeBean) {
        return service.subscribe(bookId, chapterSubscribeBean);
    }

    public Observable<RegistSmsData> getSms(@Path("mobile")String phone) {
        return service.getSmsRequest(phone);
    }

    /**
     * The user id here is an int, unlike the long user ids used by the reader-page methods above.
     */
    public Observable<AcountInfoResult> getAcountInfo(@Path("uesrId") int userId) {
        return service.getAcountInfo(userId);
    }

    public Observable<UserLoginModel> getOldUser7Vip(String accessToken, String unionid) {
        // Only the access token and the fixed key string reach the service call.
        return service.oldUserRequest7Vip(accessToken, "YOUR_APP_KEY");
    }

    public Observable<UserLoginModel> getUserRegist(@Body UserRegistBean userRegistBean) {
        return service.getUserRegist(userRegistBean);
    }

    public Observable<MonthPaymentData> getMonthPaymentData() {
        return service.getMonthPayment();
    }

    public Observable<TopicListResult> getTopicList() {
        return service.getTopicList();
    }

    public Observable<TodayFreeResult> getTodayFree(int site) {
        return service.getTodayFree(site);
    }

    /**
     * bid, type, time and page are forwarded in the order received.
     */
    public Observable<RewardRankResult> getRewardRank(@Path("bid") long bid, @Query("type") int type, @Query("time") int time, int page) {
        return service.getRewardRank(bid, type, time, page);
    }

    public Observable<UserBookshelfResult> getUserBookshelfResult(@Path("uid") int userId) {
        return service.getUserBookshelfResult(userId);
    }

    /**
     * All ids to remove travel in the single bookIds string, together with the access token.
     */
    public Observable<BaseBean> deleteBookshelf(@Query("access_token") String accessToken, @Query("book_id") String bookIds) {
        return service.deleteBookshelf(accessToken, bookIds);
    }

    public Observable<BaseBean> addBookshelf(@Body AddBooshelfBody addBooshelfBody) {
        return service.addBookshelf(addBooshelfBody);
    }

    /**
     * The record list is selected by page number and year, both sent with the access token.
     */
    public Observable<OrderRecordResult> getOrderRecord(@Query("access_token")String accessToken, int pageNum, int year) {
        return service.getOrderRecord(accessToken, pageNum, year);
    }

    /**
     * Takes the same arguments as getOrderRecord but is forwarded to the separate consume-record
     * endpoint.
     */
    public Observable<ConsumeRecordResult> getConsumeRecord(@Query("access_token")String accessToken, int pageNum, int year) {
        return service.getConsumeRecord(accessToken, pageNum, year);
    }

    public Observable<UserLoginModel> postSnsLogin(@Body SnsLoginModel snsLoginModel) {
        return service.snsLogin(snsLoginModel);
    }

    public Observable<WeiXinPayResult> getWeiXinOrderInfo(@Body WeiXinOrderBody weiXinOrderBody) {
        return service.getWeiXinOrderInfo(weiXinOrderBody);
    }

    public Observable<UpdateInfoResult> getUpdateInfo(String platform) {
        return service.getUpdateInfo(platform);
    }

    /**
     * Every order parameter comes from the caller's map. Nothing is added here.
     */
    public Observable<OrderInfoResult> order(@QueryMap Map<String,String> params) {
        return service.order(params);
    }

    public Observable<JingxuanBooksData> getJingXuanList(int pageNo) {
        return service.getJingXuanBookList(pageNo);
    }

    /**
     * The coupon list is paged by page together with the access token.
     */
    public Observable<MyCouponListData> getMyCouponList(String accessToken, int page) {
        return service.getMyCouponList(accessToken, page);
    }

    public Observable<SendVoucherData> getVoucherData(String token) {
        return service.getVoucher(token);
    }

    /**
     * Takes no arguments, so every caller receives the same shared configuration payload.
     */
    public Observable<CommonConfigData> getCommonConfig() {
        return service.getCommonConfig();
    }
}

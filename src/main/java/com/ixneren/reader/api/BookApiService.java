/*
 * Declares the app's HTTP endpoints as a Retrofit interface, so Retrofit generates the requests
 * and decodes each response into the returned model type. Most methods return an rx Observable,
 * which Retrofit's RxJava call adapter turns into a request sent when it is subscribed to.
 * getUnionid returns a plain Call, so the caller must execute or enqueue it and read the raw
 * ResponseBody. Full URLs override the base URL. The relative paths in getRankingList and
 * getCommentList resolve against the base URL the Retrofit instance was built with. The fixed
 * Cache-Control header asks for responses to be reusable for 7200 seconds, which is two hours.
 */
package com.ixneren.reader.api;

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

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface BookApiService {

    /**
     * 用户-账号综合信息
     */
    @GET("https://api.novelsite.example/v2/user/{uesrId}?month_read_info=1&app_key=YOUR_APP_KEY")
    Observable<AcountInfoResult> getAcountInfo(@Path("uesrId") int userId);

    /**
     * 书城分类一级菜单
     */
    @Headers("Cache-Control: public, max-age=7200")
    @GET("https://api.novelsite.example/v2/book/category?icon_type=2&data_type=1&book_num=1&app_key=YOUR_APP_KEY")
    Observable<CategoryList> getCategoryList();

    /**
     * 排行榜列表
     */
    @Headers("Cache-Control: public, max-age=7200")
    @GET("book/rank?app_key=YOUR_APP_KEY")
    Observable<RankingList> getRankingList(@Query("type") int type, @Query("site") int site,
                                           @Query("page") int page);


    /**
     * 排行榜封面
     */
    @Headers("Cache-Control: public, max-age=7200")
    @GET("https://api.novelsite.example/v2/book/rank/merge?icon_type=2&&app_key=YOUR_APP_KEY")
    Observable<RankingListTop3> getRankingListTop3();

    /**
     * 限时免费
     */
    @Headers("Cache-Control: public, max-age=7200")
    @GET("https://api.novelsite.example/v2/book/today/free?app_key=YOUR_APP_KEY")
    Observable<TodayFreeResult> getTodayFree(@Query("site") int site);

    /**
     * 精选书籍列表
     */
    @GET("https://api.novelsite.example/v2/book/boutique/list?app_key=YOUR_APP_KEY")
    @Headers("Cache-Control: public, max-age=7200")
    Observable<JingxuanBooksData> getJingXuanBookList(@Query("page") int page);


    /**
     * 专题列表
     */
    @Headers("Cache-Control: public, max-age=7200")
    @GET("https://api.novelsite.example/v2/book/special?app_key=YOUR_APP_KEY")
    Observable<TopicListResult> getTopicList();

    /**
     * 搜索自动补全
     */
    @Headers("Cache-Control: public, max-age=7200")
    @GET("https://api.novelsite.example/v2/book/search/pre?app_key=YOUR_APP_KEY")
    Observable<SearchAutoCmpData> getSearchAutoCmpData(@Query("key") String key);

    /**
     * 搜索热搜词
     */
    @Headers("Cache-Control: public, max-age=7200")
    @GET("https://api.novelsite.example/v2/book/search/hot?app_key=YOUR_APP_KEY")
    Observable<SearchHotWordsData> getSearchHotWordData();

    /**
     * 书库
     */
    @Headers("Cache-Control: public, max-age=7200")
    @GET("https://api.novelsite.example/v2/book")
    Observable<CategoryBookList> getBookRoomTwoLevelList(@QueryMap Map<String, String> map);

    /**
     * 包月二级列表
     */
    @GET("https://api.novelsite.example/v2/book/solr")
    Observable<CategoryBookList> getMonthPaymentTwoLevelList(@QueryMap Map<String, String> map);

    /**
     * 搜索结果
     */
    @Headers("Cache-Control: public, max-age=7200")
    @GET("https://api.novelsite.example/v2/book/search?app_key=YOUR_APP_KEY")
    Observable<SearchResult> getSearchResult(@QueryMap Map<String, String> map);

    /**
     * 精选-橱窗数据
     */
    @Headers("Cache-Control: public, max-age=7200")
    @GET("https://api.novelsite.example/v2/book/boutique/merge?app_key=YOUR_APP_KEY")
    Observable<WellChosenData> getWellChosen(@Query("page") int page, @Query("time") long time);

    /**
     * 包月-橱窗数据
     */
    @Headers("Cache-Control: public, max-age=7200")
    @GET("https://api.novelsite.example/v2/book/boutique/stacks?app_key=YOUR_APP_KEY")
    Observable<MonthPaymentBookStoreData> getMonthpaymentBookStore(@Query("page") int page, @Query("time") long time);

    /**
     * 获取QQ unionid
     */
    @GET("https://graph.qq.com/oauth2.0/me?unionid=1")
    Call<ResponseBody> getUnionid(@Query("access_token") String access_token);

    /**
     * 三方登陆
     */
    @POST("https://api.novelsite.example/v2/user/login/sns")
    Observable<UserLoginModel> snsLogin(@Body SnsLoginModel snsLoginModel);

    /**
     * 获取客户端各项配置
     */
    @GET("http://client.novelsite.example/config/client_android.json?app_key=YOUR_APP_KEY")
    Observable<CommonConfigData> getCommonConfig();

    /**
     * 获取更新信息
     */
    @GET("http://client.novelsite.example/config/reader.{channelId}.json")
    Observable<UpdateInfoResult> getUpdateInfo(@Path("channelId") String channelId);


    /**
     * 用户书架
     */
    @GET("https://api.novelsite.example/v2/user/{uid}/shelf?recommend_info=1&app_key=YOUR_APP_KEY")
    Observable<UserBookshelfResult> getUserBookshelfResult(@Path("uid") int uid);

    /**
     * 作家其他作品
     */
    @GET("https://api.novelsite.example/v2/user/{uid}/book?status=04&author_info=1&app_key=YOUR_APP_KEY")
    @Headers("Cache-Control: public, max-age=7200")
    Observable<AuthorPageData> getAuthorPageData(@Path("uid") String uid);

    /**
     * 签到信息
     */
    @GET("https://api.novelsite.example/v2/user/sign/in?app_key=YOUR_APP_KEY")
    Observable<SignStatusResult> getSignStatus(@Query("access_token") String access_token);

    /**
     * 签到请求
     */
    @POST("https://api.novelsite.example/v2/user/sign/in")
    Observable<SignResult> postSign(@Body SignBean signBean);

    /**
     * 注册调用
     */
    @POST("https://api.novelsite.example/v2/user/register")
    Observable<UserLoginModel> getUserRegist(@Body UserRegistBean userRegistBean);

    /**
     * 获取短信验证码
     */
    @GET("https://api.novelsite.example/v2/user/message/{mobile}?app_key=YOUR_APP_KEY")
    Observable<RegistSmsData> getSmsRequest(@Path("mobile") String mobile);

    /**
     * 老用户登陆升级
     */
    @PUT("https://api.novelsite.example/v2/user/updatefirst")
    Observable<UserLoginModel> oldUserRequest7Vip(@Query("access_token") String access_token, @Query("app_key") String app_key);

    /**
     * 登陆调用
     */
    @POST("https://api.novelsite.example/v2/user/login?app_key=YOUR_APP_KEY")
    Observable<UserLoginModel> getUserLogin(@Body LoginBean loginBean);

    /**
     * 用户信息
     */
    @GET("https://api.novelsite.example/v2/user/{uid}?app_key=YOUR_APP_KEY")
    Observable<UserInfoResult> getUserInfo(@Path("uid") long userid);

    /**
     * 激活包月礼券代金券发放接口
     */
    @GET("https://api.novelsite.example/v2/user/order/pay?app_key=YOUR_APP_KEY")
    Observable<SendVoucherData> getVoucher(@Query("access_token") String token);

    /**
     * 订单生成接口
     */
    @POST("https://api.novelsite.example/v2/user/order/create")
    Observable<OrderInfoResult> order(@QueryMap Map<String, String> map);


    /**
     * 消费记录
     */
    @GET("https://api.novelsite.example/v2/user/order/consume/log?app_key=YOUR_APP_KEY")
    Observable<ConsumeRecordResult> getConsumeRecord(@Query("access_token") String access_token, @Query("page") int page, @Query("year") int year);

    /**
     * 充值记录
     */
    @GET("https://api.novelsite.example/v2/user/order/log?app_key=YOUR_APP_KEY")
    Observable<OrderRecordResult> getOrderRecord(@Query("access_token") String access_token, @Query("page") int page, @Query("year") int year);

    /**
     * 书籍详情
     */
    @GET("https://api.novelsite.example/v2/book/{bid}/merge?app_key=YOUR_APP_KEY")
    @Headers("Cache-Control: public, max-age=7200")
    Observable<BookDetail> getBookDetail(@Path("bid") String bid, @Query("time") long timestamp);

    /**
     * 我的礼券
     */
    @GET("https://api.novelsite.example/v2/user/coupon/list?app_key=YOUR_APP_KEY")
    Observable<MyCouponListData> getMyCouponList(@Query("access_token") String access_token, @Query("page") int page);

    /**
     * 作者作品列表
     */
    @Headers("Cache-Control: public, max-age=7200")
    @GET("https://api.novelsite.example/v2/user/author/books?app_key=YOUR_APP_KEY")
    Observable<AuthorBooksData> getAuthorBooks(@Query("actionId") long actionId);

    /**
     * 书籍评论区
     */
    @Headers("Cache-Control: public, max-age=7200")
    @GET("https://api.novelsite.example/v2/book/{bid}/comment?app_key=YOUR_APP_KEY")
    Observable<CommentAreaData> getCommentAreaData(@Path("bid") long bid, @Query("page") long pagestamp);

    /**
     * 热门评论区
     */
    @Headers("Cache-Control: public, max-age=7200")
    @GET("https://api.novelsite.example/v2/book/comment/hot?app_key=YOUR_APP_KEY")
    Observable<HotCommentAreaData> getHotCommentAreaData(@Query("bid") long bid, @Query("pagestamp") long pagestamp);

    /**
     * 粉丝榜
     */
    @Headers("Cache-Control: public, max-age=7200")
    @GET("https://api.novelsite.example/v2/book/fans/rank?app_key=YOUR_APP_KEY")
    Observable<FansRankListData> getFansRankListData(@Query("id") long bookId, @Query("time") int time, @Query("pn") int page);

    /**
     * 读者发表的书评列表
     */
    @Headers("Cache-Control: public, max-age=7200")
    @GET("https://api.novelsite.example/v2/user/reader/comment?app_key=YOUR_APP_KEY")
    Observable<ReaderBookCommentListData> getReaderBookCommentListData(@Query("userId") long userId, @Query("pagestamp") long pagestamp);

    /**
     * 读者回复列表
     */
    @Headers("Cache-Control: public, max-age=7200")
    @GET("https://api.novelsite.example/v2/user/reader/reply?app_key=YOUR_APP_KEY")
    Observable<ReaderReplyListData> getReaderReplyListData(@Query("userId") long userId, @Query("pagestamp") long pagestamp);

    /**
     * 打赏区数据
     */
    @Headers("Cache-Control: public, max-age=7200")
    @GET("https://api.novelsite.example/v2/book/reward/list?app_key=YOUR_APP_KEY")
    Observable<RewardAreaData> getRewardAreaData(@Query("bid") long bookId, @Query("pagestamp") long pagestamp);

    /**
     * 读者主页数据
     */
    @Headers("Cache-Control: public, max-age=7200")
    @GET("https://api.novelsite.example/v2/user/reader/page?app_key=YOUR_APP_KEY")
    Observable<ReaderPageData> getReaderPageData(@Query("userId") String userId);

    /**
     * 读者书架
     */
    @Headers("Cache-Control: public, max-age=7200")
    @GET("https://api.novelsite.example/v2/user/reader/shelf?app_key=YOUR_APP_KEY")
    Observable<ReaderBookshelfData> getReaderBookshelf(@Query("userId") long userId);

    /**
     * 最近互动接口
     */
    @Headers("Cache-Control: public, max-age=7200")
    @GET("https://api.novelsite.example/v2/user/reader/interaction?app_key=YOUR_APP_KEY")
    Observable<InteractionListData> getInteractionListData(@Query("userId") long userId);

    /**
     * 包月公告
     */
    @GET("https://api.novelsite.example/v2/book/boutique/notice?app_key=YOUR_APP_KEY")
    Observable<MonthPaymentData> getMonthPayment();

    /**
     * 用户添加收藏
     */
    @POST("https://api.novelsite.example/v2/user/shelf")
    Observable<BaseBean> addBookshelf(@Body AddBooshelfBody addBooshelfBody);

    /**
     * 用户删除收藏
     */
    @DELETE("https://api.novelsite.example/v2/user/shelf?app_key=YOUR_APP_KEY")
    Observable<BaseBean> deleteBookshelf(@Query("access_token") String access_token, @Query("book_id") String book_id);


    /**
     * 评论书籍
     */
    @POST("https://api.novelsite.example/v2/book/{bid}/comment")
    @FormUrlEncoded
    Observable<BaseBean> postComment(@Path("bid") long bid, @Field("content") String content, @Field("access_token") String access_token, @Field("app_key") String app_key, @Field("title") String title, @Field("score") String score);


    /**
     * 回复评论
     */
    @POST("https://api.novelsite.example/v2/book/{bid}/comment/{commentid}")
    @FormUrlEncoded
    Observable<BaseBean> replyComment(@Path("bid") long bid, @Path("commentid") long commentid, @Field("content") String content, @Field("access_token") String access_token, @Field("app_key") String app_key, @Field("title") String title);

    /**
     * 订阅支付
     */
    @POST("https://api.novelsite.example/v2/book/{bid}/subscribe")
    Observable<SubscribeResult> subscribe(@Path("bid") long bookId, @Body ChapterSubscribeBean bean);

    /**
     * 获取评论列表
     */
    @Headers("Cache-Control: public, max-age=7200")
    @GET("book/{bookId}/comment?app_key=YOUR_OTHER_APP_KEY&access_token=YOUR_ACCESS_TOKEN")
    Observable<CommentList> getCommentList(@Path("bookId") String bid);

    /**
     * 打赏排行榜
     */
    @GET("https://api.novelsite.example/v2/book/{bid}/rank?app_key=YOUR_APP_KEY")
    Observable<RewardRankResult> getRewardRank(@Path("bid") long bookId, @Query("type") int type, @Query("time") int time, @Query("page") int page);

    /**
     * 获取评论详情
     */
    @GET("https://api.novelsite.example/v2/book/{bid}/comment/{commentid}?app_key=YOUR_APP_KEY")
    Observable<CommentDetail> getCommentDetail(@Path("bid") long bookId, @Path("commentid") String commentid, @Query("page") int page, @Query("num") int pageSize);

    /**
     * 获取章节目录
     */
    @GET("https://api.novelsite.example/v2/book/{bookId}/volumes?app_key=YOUR_APP_KEY")
    Observable<BookDirectoryList> getDirectory(@Path("bookId") long bookId, @QueryMap Map<String, String> param);

    /**
     * 获取章节列表
     */
    @GET("https://api.novelsite.example/v2/book/chapter/list?app_key=YOUR_APP_KEY")
    Observable<Object> getChapterList();


    /**
     * 获取微信支付订单信息
     */
    @POST("http://bbs.novelsite.example/pay/wxpay/app_new_pay.php")
    Observable<WeiXinPayResult> getWeiXinOrderInfo(@Body WeiXinOrderBody body);


    /**
     * 获取精选页广告信息
     */
    @GET("https://api.novelsite.example/v2/book/boutique/ad?app_key=YOUR_APP_KEY")
    Observable<Object> getWellChosenAdInfo();

    /**
     * 获取书籍章节内容
     */
    @GET("https://api.novelsite.example/v2/book/{bookId}/chapter/{chapterId}/content?app_key=YOUR_APP_KEY")
    Observable<ChapterContent> getChapterContent(@Path("bookId") long bookId, @Path("chapterId") long chapterId, @QueryMap Map<String, String> map);


}

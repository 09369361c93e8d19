/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Each method pairs a relative path and
 * its query, path and body parameters with the type that the response body is converted into.
 * Every method returns an RxJava 1 Observable, so nothing is sent until a subscriber attaches;
 * AliPayUtils, for example, hands the toAlipay observable to forNet. Most calls carry the user's
 * session key as the sessionKey query parameter, and most paths already hold type=3, after which
 * Retrofit appends the declared @Query values in argument order. Paths that begin with a slash
 * resolve against the host root; the others resolve under the base URL's path.
 */
package com.calletro.dailydesign.net;

import com.calletro.dailydesign.CreateCourseOrderReturn;
import com.calletro.dailydesign.HotArticleListReturn;
import com.calletro.dailydesign.biz.tryplay.model.TrialResponse;
import com.calletro.dailydesign.biz.zeroshop.model.FreeResponse;
import com.calletro.dailydesign.entity.AddFeedbackReturn;
import com.calletro.dailydesign.entity.AssignmentDetailResp;
import com.calletro.dailydesign.entity.AssignmentListRespNew;
import com.calletro.dailydesign.entity.BannerBean;
import com.calletro.dailydesign.entity.BannerListReturn;
import com.calletro.dailydesign.entity.BaseReturn;
import com.calletro.dailydesign.entity.BookInfoReturn;
import com.calletro.dailydesign.entity.BookListResp;
import com.calletro.dailydesign.entity.CourseInfoReturn;
import com.calletro.dailydesign.entity.CourseListReturn;
import com.calletro.dailydesign.entity.DirTreeResBean;
import com.calletro.dailydesign.entity.FavBean;
import com.calletro.dailydesign.entity.GetAssignmentByUserResp;
import com.calletro.dailydesign.entity.GetClientVersionReturn;
import com.calletro.dailydesign.entity.GetQiuniuTokenResp;
import com.calletro.dailydesign.entity.GetSendVerifyCodeReturn;
import com.calletro.dailydesign.entity.GetSystemSettingReturn;
import com.calletro.dailydesign.entity.GetUserInfoReturn;
import com.calletro.dailydesign.entity.HomeArticleBean;
import com.calletro.dailydesign.entity.HomeWorkDetailResp;
import com.calletro.dailydesign.entity.HomeWorkListResp;
import com.calletro.dailydesign.entity.IncomeDetailListBean;
import com.calletro.dailydesign.entity.LoginReturn;
import com.calletro.dailydesign.entity.LogoutReturn;
import com.calletro.dailydesign.entity.MakerFirendBean;
import com.calletro.dailydesign.entity.MoneyAmountBean;
import com.calletro.dailydesign.entity.MsgFlagRes;
import com.calletro.dailydesign.entity.MyMakerInfoBean;
import com.calletro.dailydesign.entity.OpenEyeInfoReturn;
import com.calletro.dailydesign.entity.OpenEyeReturn;
import com.calletro.dailydesign.entity.OrderListReturn;
import com.calletro.dailydesign.entity.PayOnlineBean;
import com.calletro.dailydesign.entity.PhoneInfoBean;
import com.calletro.dailydesign.entity.RechargeAdListBean;
import com.calletro.dailydesign.entity.RechargeConfBean;
import com.calletro.dailydesign.entity.RechargeOrderBean;
import com.calletro.dailydesign.entity.RechargeRecordListBean;
import com.calletro.dailydesign.entity.SearchResultListReturn;
import com.calletro.dailydesign.entity.SearchTypeListReturn;
import com.calletro.dailydesign.entity.ShareInfoBean;
import com.calletro.dailydesign.entity.SignInfoBean;
import com.calletro.dailydesign.entity.SignResultBean;
import com.calletro.dailydesign.entity.SubmitOrderInfoBean;
import com.calletro.dailydesign.entity.SystemMsgRes;
import com.calletro.dailydesign.entity.TearchCourseListReturn;
import com.calletro.dailydesign.entity.VideoRechargeConfig;
import com.calletro.dailydesign.entity.WeiXinPayBean;
import com.calletro.dailydesign.entity.WendaBean;
import com.calletro.dailydesign.entity.WithdrawBean;
import com.calletro.dailydesign.entity.ZeroBuyAuthResBean;
import com.calletro.dailydesign.entity.event.TaskConfBean;
import com.calletro.dailydesign.entity.model.RegisterReturn;
import com.calletro.dailydesign.entity.shop.AliPayBean;
import com.calletro.dailydesign.entity.shop.HaodankuResultReturn;
import com.calletro.dailydesign.entity.shop.HdkTaobaoDetailGetDesc;
import com.calletro.dailydesign.entity.shop.ShandePayReturn;
import com.calletro.dailydesign.widget.viewPager.GetHomePageIndexReturn;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface ApiService{
    /**
     * Takes no session key; the only value sent per call is the client version, as v after the
     * fixed type=3.
     */
    @GET("system/clientVersion?type=3") Observable<GetClientVersionReturn> getClientVersion(
            @Query("v") String version);

    @GET("sendCardVerifyCode?type=3") Observable<GetSendVerifyCodeReturn> sendVerifyCode(
            @Query("mobile") String mobile);

    /**
     * Has no parameters, so the request URL is exactly the declared relative path.
     */
    @GET("system/setting?type=3") Observable<GetSystemSettingReturn> getSystemSetting();

    /**
     * Has no user id parameter; the session key alone identifies whose profile comes back.
     */
    @GET("usrInfo?type=3") Observable<GetUserInfoReturn> getUsrInfo(
           @Query("sessionKey") String sessionKey);

    /**
     * bannerType is a String here, so a caller holding a numeric type must convert it first.
     */
    @GET("banner/list?type=3") Observable<BannerListReturn> getBannerList(
         @Query("sessionKey") String sessionKey, @Query("bannerType") String bannerType);

    /**
     * Page and limit become path segments, not query values: courseList(2, 20, "k") requests
     * course/list/2/20?type=3&sessionKey=k.
     */
    @GET("course/list/{page}/{limit}?type=3") Observable<CourseListReturn> courseList(
            @Path("page") int page,
            @Path("limit") int limit,
            @Query("sessionKey") String sessionKey);

    /**
     * Path order is status and then page, so swapping the two int arguments still compiles but
     * asks for a different list.
     */
    @GET("course/order/list/{status}/{page}?type=3") Observable<OrderListReturn> courseOrderList(
            @Path("status") int status,
            @Path("page") int page,
            @Query("sessionKey") String sessionKey);

    @POST("course/order/add/{courseId}?type=3") Observable<CreateCourseOrderReturn> createCourseOrder(
            @Path("courseId") int courseId,
            @Query("sessionKey") String sessionKey,
            @Body RequestBody body);

    @GET("course/info/{id}?type=3") Observable<CourseInfoReturn> courseInfo(
            @Path("id") int id, @Query("sessionKey") String sessionKey);

    /**
     * Sends icfs as a single int, while dirTreeListAll below fixes icfs=0,1,2 in its path and so
     * takes only the session key.
     */
    @GET("dirtree/list?type=3") Observable<DirTreeResBean> dirTreeList(@Query("icfs") int icfs, @Query("sessionKey") String sessionKey);
    @GET("dirtree/list?type=3&icfs=0,1,2") Observable<DirTreeResBean> dirTreeListAll(@Query("sessionKey") String sessionKey);

    /**
     * Card data goes in the body under its own media type, and the reply is read as
     * RegisterReturn, the same type register uses.
     */
    @POST("bindingCard?type=3") Observable<RegisterReturn> bindCard(@Query("sessionKey") String sessionKey, @Body RequestBody body);
    /**
     * The path carries no type=3, and all six values go as query parameters, including the amount
     * as a String; there is no body.
     */
    @GET("withdrawal") Observable<WithdrawBean> withdrawMoney(
            @Query("sessionKey") String sessionKey, @Query("withdrawAmount") String withdrawAmount,
            @Query("nickname") String nickName, @Query("headimgurl") String headImgUrl,
            @Query("openid") String openid, @Query("alipayId") String alipayId);
    /**
     * transId is a long, so ids beyond the int range reach the server intact.
     */
    @GET("alipay/app/pay?type=3") Observable<AliPayBean> toAlipay(@Query("sessionKey") String sessionKey, @Query("transId") long transId);
    /**
     * The reply is read as a plain Object, so callers get no typed fields; the amount and authCode
     * are both query strings.
     */
    @GET("alipay/to/transfer?type=3") Observable<Object> aliTransfer(@Query("sessionKey") String sessionKey,
            @Query("withdrawAmount")String withdrawAmount, @Query("authCode")String authCode);
    /**
     * Takes the same transId as toAlipay plus an int source. The reply maps to ShandePayReturn,
     * which declares no fields, so no response data reaches the caller through it.
     */
    @GET("api/third-pay/cash/pay?type=3") Observable<ShandePayReturn> toShanDepay(@Query("sessionKey") String sessionKey, @Query("transId") long transId, @Query("source") int source);
    /**
     * Paged by pageNo and pageSize, with signType sent as another query value ahead of them.
     */
    @GET("moneyAmountTransDetail/list?type=3") Observable<IncomeDetailListBean> getIncomeDetailList(@Query("sessionKey") String sessionKey,
            @Query("signType") int signType, @Query("pageNo")int pageNo, @Query("pageSize")int pageSize);

    /**
     * The headers declare a JSON body, so the RequestBody passed in must already hold JSON. There
     * is no session key; everything else goes in that body.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("login?type=3") Observable<LoginReturn> login(@Body RequestBody body);

    @GET("logout?type=3") Observable<LogoutReturn> logout(@Query("sessionKey") String sessionKey);

    /**
     * Like login, this sends only a JSON body and no session key.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("reg?type=3") Observable<RegisterReturn> register(@Body RequestBody body);

    /**
     * The leading slash resolves this path against the host root and drops any path in the base
     * URL. bookListByType hits the same endpoint with two more query values.
     */
    @GET("/v3/book/list?type=3") Observable<BookListResp> bookList(
            @Query("sessionKey") String sessionKey);

    /**
     * Same URL as bookList; the Java parameter type is sent under the query name bookType.
     */
    @GET("/v3/book/list?type=3") Observable<BookListResp> bookListByType(
            @Query("sessionKey") String sessionKey, @Query("bookType") int type, @Query("page") int page);

    @GET("/v3/book/info/{id}?type=3") Observable<BookInfoReturn> bookInfo(
            @Path("id") int id, @Query("sessionKey") String sessionKey);

    /**
     * Has no leading slash, unlike the neighbouring /v3 calls, so this path is appended to the
     * base URL's path instead of the host root.
     */
    @GET("v3/openeye/list/{page}?type=3") Observable<OpenEyeReturn> openEyeList(
            @Path("page") int page, @Query("sessionKey") String sessionKey);

    @GET("/v3/openeye/info/{id}?type=3") Observable<OpenEyeInfoReturn> openEyeInfo(
            @Path("id") int id, @Query("sessionKey") String sessionKey);

    /**
     * Every feedback field, including the free-text content, is sent as a URL-encoded query
     * parameter even though the method is POST, so the request body is empty.
     */
    @POST("system/feedback/add?type=3") Observable<AddFeedbackReturn> addFeedback(@Query("content") String content,@Query("mobile") String mobileNo,
                                                                                  @Query("dev_resolution") String dev_resolution,
                                                                                  @Query("dev_net") String dev_net, @Query("dev_city") String dev_city,
                                                                                   @Query("qd_name") String  qd_name,
                                                                                  @Query("app_version") String app_version,
                                                                                   @Query("sessionKey") String  sessionKey
    );

    @GET("getInviteConf?type=3")
    Observable<ShareInfoBean> getShareInfo(@Query("sessionKey") String sessionKey);

    @GET("confList?type=3")
    Observable<SignInfoBean> getSignInfo(@Query("sessionKey") String sessionKey);

    /**
     * A plain GET performs the sign-in, so subscribing again, for instance on a retry, sends the
     * request again.
     */
    @GET("signIn?type=3")
    Observable<SignResultBean> signIn(@Query("sessionKey") String sessionKey);


    /**
     * Takes no session key; adType alone is sent.
     */
    @GET("ad/list?type=3")
    Observable<BannerBean> getAdList(@Query("adType") int adType);

    /**
     * Also sessionless; the Object result gives callers no typed fields.
     */
    @GET("currentForkAd?type=3")
    Observable<Object> submitAdClick(@Query("adType") int adType);

    //云充值
    @GET("ad/rechargePhoneAdList?type=3")
    Observable<RechargeAdListBean> getRechargeAdList(@Query("sessionKey") String sessionKey);

    @GET("rechargePhoneConf/list?type=3")
    Observable<RechargeConfBean> getRechargeConf(@Query("sessionKey") String sessionKey);

    @GET("rechargePhoneOrder/list?type=3")
    Observable<RechargeOrderBean> getRechargeOrderList(@Query("sessionKey") String sessionKey);

    @GET("rechargePhoneOrder/rechargeRecordList?type=3")
    Observable<RechargeRecordListBean> getRechargeRecord(@Query("sessionKey") String sessionKey);

    /**
     * rechargeConfId is a boxed Integer, so passing null makes Retrofit leave that query parameter
     * out while still sending the phone and the session key.
     */
    @GET("submitRechargePhoneOrder?type=3")
    Observable<SubmitOrderInfoBean> submitRechargeOrder(
           @Query("sessionKey") String sessionKey, @Query("rechargePhone") String rechargePhone, @Query("rechargeConfId") Integer rechargeConfId);

    /**
     * applyId is a long and applyType an int; both are query values sent after the session key.
     */
    @GET("payTrans/rechargePayOnline?type=3")
    Observable<PayOnlineBean> payOnline(@Query("sessionKey") String sessionKey, @Query("applyId") long applyId, @Query("applyType") int applyType);


    /**
     * Sends neither type=3 nor a session key, and reads the reply straight into a List. For
     * example, articleQueryPage(3, 1) requests article/queryPage/3/1.
     */
    @GET("article/queryPage/{tags}/{pageNum}")
    Observable<List<HomeArticleBean>> articleQueryPage(@Path("tags") int tags, @Path("pageNum") int pageNum);

    @GET("article/detail/{id}?type=3")
    Observable<HomeArticleBean> articleDetail(@Path("id") int id, @Query("sessionKey") String sessionKey);

    /**
     * The comment itself travels in the JSON body, and the session key rides in the query.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("article/comment?type=3")
    Observable<Object> articleComment(@Body RequestBody body, @Query("sessionKey") String sessionKey);

    /**
     * Argument order is body, id, session key, which differs from articleDetail's id-then-key
     * order.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("article/fav/{id}?type=3")
    Observable<Object> articleFav(@Body RequestBody body,@Path("id") int id,@Query("sessionKey") String sessionKey );

    /**
     * The leading slash sends this to the host root rather than under the base URL path.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("/xw/bind/idfa?type=3")
    Observable<Object> wxBindIdfa(@Query("sessionKey") String sessionKey,
                        @Body RequestBody body );

    @GET("qianmi/getPhoneInfo?type=3")
    Observable<PhoneInfoBean> getPhoneInfo(@Query("sessionKey") String sessionKey,@Query("mobileNo") String mobileNo);

    @GET("homePage/index?type=3")
    Observable<GetHomePageIndexReturn> getHomePageIndex(@Query("sessionKey") String sessionKey);
    /**
     * Has two path values: hotArticles(5, 2, "k") requests
     * /v3/book/info/5/hotArticles/2?type=3&sessionKey=k from the host root.
     */
    @GET("/v3/book/info/{id}/hotArticles/{pageNum}?type=3")
    Observable<HotArticleListReturn>hotArticles(@Path("id") int id,@Path("pageNum") int pageNum,@Query("sessionKey") String sessionKey);

    /**
     * Uses the same book-id-then-page layout as hotArticles but reads the reply as
     * TearchCourseListReturn.
     */
    @GET("/v3/book/info/{id}/hotCourses/{pageNum}?type=3")
    Observable<TearchCourseListReturn>tearchCourseList(@Path("id") int id,@Path("pageNum") int pageNum,@Query("sessionKey") String  sessionKey);

    @GET("/v3/search/classify?type=3")
    Observable<SearchTypeListReturn> searchTypeListReturn(@Query("sessionKey")String sessionKey);

    @GET(" /v3/search/list?type=3")
    Observable<SearchResultListReturn> searchByType(@Query("name")String name, @Query("searchType")int type, @Query("page")int page, @Query("sessionKey")String sessionKey);

    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST(" /v3/search/record?type=3")
    Observable<SearchResultListReturn> searchRecord(@Query("sessionKey")String sessionKey,@Body RequestBody body);

    /**
     * The Java parameter is spelled sessionkey, but the annotation still sends it under the query
     * name sessionKey.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("remind/add?type=3")
    Observable<BaseReturn> remindAdd(@Body RequestBody body,
                       @Query("sessionKey") String sessionkey);

    @GET("taskConf/list?type=3")
    Observable<TaskConfBean> getTaskConfList( @Query("sessionKey") String sessionKey);

    /**
     * Sends missionType with the session key; the reply is left untyped as Object.
     */
    @GET("kanDianTaskUserRecord/add?type=3")
    Observable<Object> getProjectFinishGold(@Query("sessionKey") String sessionKey,
                                            @Query("missionType") int missionType);

    /**
     * Takes no session key; the bucket name and expires value are the only inputs. getTokenMp4
     * takes the same pair on a separate root path.
     */
    @GET("/get_token?type=3")
    Observable<GetQiuniuTokenResp> getToken(@Query("bucketName") String bucketName,
            @Query("expires") int expires);
    @GET("/get_token_mp4?type=3")
    Observable<GetQiuniuTokenResp> getTokenMp4(@Query("bucketName") String bucketName,
            @Query("expires") int expires);

    /**
     * Like articleQueryPage, this call is sessionless, has no type=3 and reads the reply straight
     * into a List.
     */
    @GET("wenda/queryPage/{pageNum}")
    Observable<List<WendaBean>> wendaQueryPage(@Path("pageNum") int pageNum);

    /**
     * Reuses HomeArticleBean as the detail type.
     */
    @GET("wenda/detail/{id}?type=3")
    Observable<HomeArticleBean> wenDaDetail(@Path("id") int id, @Query("sessionKey") String sessionKey);

    /**
     * The question body is JSON built by the caller, and only the session key goes in the query.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("wenda/add?type=3")
    Observable<Object> wendaAdd(@Body RequestBody body, @Query("sessionKey") String sessionKey);

    /**
     * Has the same shape as wendaAdd but posts to the reply path.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("wenda/reply?type=3")
    Observable<Object> wendaReply(@Body RequestBody body, @Query("sessionKey") String sessionKey);

    /**
     * Mirrors articleFav, with the same body, id and session key order.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("wenda/fav/{id}?type=3")
    Observable<Object> wendaFav(@Body RequestBody body,@Path("id") int id,@Query("sessionKey") String sessionKey );

    /**
     * Declares JSON headers but has no body parameter, so Retrofit posts an empty body. Both
     * values are path segments: favByType(7, 2, "k") posts to fav/7/2?type=3&sessionKey=k.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("fav/{id}/{favType}?type=3")
    Observable<Object> favByType(@Path("id") int id, @Path("favType") int favType, @Query("sessionKey") String sessionKey);

    /**
     * Returns a bare List of favourites for each page, not one of the wrapper types most calls
     * use.
     */
    @GET("fav/queryPage/{pageNum}?type=3")
    Observable<List<FavBean>> favQuery(@Path("pageNum") int pageNum, @Query("sessionKey") String sessionKey);

    @GET("?type=3")
    Observable<HdkTaobaoDetailGetDesc> taobaoDetailGetDesc(@Url String url, @Query("data") String data);

    /**
     * Search criteria go as a JSON body. Every haodanku call here returns HaodankuResultReturn, so
     * the result type alone does not tell which request produced it.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("haodanku/supersearch?type=3")
    Observable<HaodankuResultReturn> getSuperSearch(@Query("sessionKey") String sessionKey, @Body RequestBody data);

    @POST("haodanku/hotKey?type=3")
    Observable<HaodankuResultReturn> getHotKey(@Query("sessionKey") String sessionKey);

    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("haodanku/itemlist?type=3")
    Observable<HaodankuResultReturn> getHaodankuItemlist(@Query("sessionKey") String sessionKey, @Body RequestBody data);

    /**
     * itemId is a String and is sent under the lowercase query name itemid.
     */
    @GET("haodanku/getItemDetail?type=3")
    Observable<HaodankuResultReturn> getItemDetail(@Query("sessionKey") String sessionKey, @Query("itemid") String itemId);

    /**
     * Takes the same parameters as getItemDetail on a different path.
     */
    @GET("haodanku/getSimilarInfo?type=3")
    Observable<HaodankuResultReturn> getSimilarInfo(@Query("sessionKey") String sessionKey, @Query("itemid") String itemId);

    /**
     * sysType precedes the session key in both argument and query order, and the homework content
     * itself is the JSON body.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("/homework/add?type=3")
    Observable<Object> homeWorkAdd(@Query("sysType") int sysType, @Query("sessionKey") String sessionKey,
                                   @Body RequestBody body);

    /**
     * All four values are query parameters, appended after type=3 in the order sysType,
     * assignmentType, id, sessionKey.
     */
    @GET("/homework/selById?type=3")
    Observable<HomeWorkDetailResp> getHomeWorkSelById(@Query("sysType") int sysType
            , @Query("assignmentType") int assignmentType
            , @Query("id") int id
            , @Query("sessionKey") String sessionKey);

    /**
     * Sends assignmentId as well, which getHomeWorkListShowForAssignmentType1 leaves out. Since an
     * int cannot be null, the only way to drop that parameter is to call the other method.
     */
    @GET("/homework/listShow?type=3")
    Observable<HomeWorkListResp> getHomeWorkListShow(@Query("sysType") int sysType
            , @Query("assignmentType") int assignmentType
            , @Query("pageNo") int pageNo
            , @Query("pageSize") int pageSize
            , @Query("sessionKey") String sessionKey
            , @Query("userId") int userId
            , @Query("assignmentId") int assignmentId);

    /**
     * Hits the same endpoint as getHomeWorkListShow but omits assignmentId.
     */
    @GET("/homework/listShow?type=3")
    Observable<HomeWorkListResp> getHomeWorkListShowForAssignmentType1(@Query("sysType") int sysType
            , @Query("assignmentType") int assignmentType
            , @Query("pageNo") int pageNo
            , @Query("pageSize") int pageSize
            , @Query("sessionKey") String sessionKey
            , @Query("userId") int userId);

    /**
     * Lists homework without userId or assignmentId, sending only sysType, assignmentType, paging
     * and the session key.
     */
    @GET("/homework/list?type=3")
    Observable<HomeWorkListResp> getHomeWorkList(@Query("sysType") int sysType
            , @Query("assignmentType") int assignmentType
            , @Query("pageNo") int pageNo
            , @Query("pageSize") int pageSize
            , @Query("sessionKey") String sessionKey);

    /**
     * Uses the same argument layout as homeWorkAdd but posts to the edit path.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("/homework/edit?type=3")
    Observable<Object> homeWorkEdit(@Query("sysType") int sysType, @Query("sessionKey") String sessionKey,
                                   @Body RequestBody body);

    @GET("/assignment/getById?type=3")
    Observable<AssignmentDetailResp> getAssignmentById(@Query("sysType") int sysType
            , @Query("assignmentType") int assignmentType
            , @Query("id") int id
            , @Query("sessionKey") String sessionKey);

    /**
     * Adds bookId between the session key and the paging values; getAssignmentListByUser below is
     * the same request without bookId.
     */
    @GET("/assignment/getListByUser?type=3")
    Observable<AssignmentListRespNew> getAssignmentListByUserWithBook(@Query("sysType") int sysType
            , @Query("assignmentType") int assignmentType
            , @Query("userId") int userId
            , @Query("sessionKey") String sessionKey
            , @Query("bookId") int bookId
            , @Query("pageNo") int pageNo
            , @Query("pageSize") int pageSize);

    @GET("/assignment/getListByUser?type=3")
    Observable<AssignmentListRespNew> getAssignmentListByUser(@Query("sysType") int sysType
            , @Query("assignmentType") int assignmentType
            , @Query("userId") int userId
            , @Query("sessionKey") String sessionKey
            , @Query("pageNo") int pageNo
            , @Query("pageSize") int pageSize);

    @GET("/assignment/getByUser?type=3")
    Observable<GetAssignmentByUserResp> getAssignmentByUser(@Query("sysType") int sysType
            , @Query("assignmentType") int assignmentType
            , @Query("userId") int userId
            , @Query("sessionKey") String sessionKey);

    /**
     * The reply is read directly into a List of configs.
     */
    @GET("videoRechargeConf/onlineConfs?type=3")
    Observable<List<VideoRechargeConfig>> getVideoRechargeConfig(@Query("sessionKey") String sessionKey);

    /**
     * Returns the nested SubmitRechargePhoneDtoBean type rather than the outer SubmitOrderInfoBean
     * that submitRechargeOrder uses.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("videoRechargeOrder/createVideoOrder?type=3")
    Observable<SubmitOrderInfoBean.SubmitRechargePhoneDtoBean> createVideoOrder(@Query("sessionKey") String sessionKey,
                                                                                @Body RequestBody body);

    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("freebuy/goods/click?type=3")
    Observable<ZeroBuyAuthResBean> freeBuyGoodsClick(@Query("sessionKey") String sessionKey,
                                       @Body RequestBody data);

    @GET("myMoneyAmount?type=3")
    Observable<MoneyAmountBean> getMoneyAmount(@Query("sessionKey") String sessionKey);

    /**
     * All seven query values are primitives, so every one is always sent; a caller cannot leave
     * out cid or priceMax and must pass some int.
     */
    @GET("freebuy/goods/list?type=3")
    Observable<FreeResponse> getFreeBuyList(
            @Query("sessionKey") String sessionKey,
            @Query("pageNo") int pageNo,
            @Query("pageSize") int pageSize,
            @Query("sort") int sort,
            @Query("cid") int cid,
            @Query("priceMax") int priceMax,
            @Query("goodsType") int goodsType);

    @GET("myChuangke?type=3")
    Observable<MyMakerInfoBean> getMyMakerInfo(@Query("sessionKey") String sessionKey);

    /**
     * Paged with pageNo and pageSize after the session key.
     */
    @GET("chuangke/getPrenticeList?type=3")
    Observable<MakerFirendBean> getPrenticeList(@Query("sessionKey") String sessionKey,
                                                @Query("pageNo") int pageNo,
                                                @Query("pageSize") int pageSize);

    @GET("taskTrial/list?type=3")
    Observable<TrialResponse> getTryPlayList(@Query("sessionKey") String sessionKey,
                                               @Query("pageNo") int pageNo,
                                               @Query("pageSize") int pageSize);

    /**
     * mType and page are path segments in that order: messageList(1, 3, "k") requests
     * message/list/1/3?type=3&sessionKey=k.
     */
    @GET("message/list/{mType}/{page}?type=3")
    Observable<SystemMsgRes> messageList(@Path("mType") int mType, @Path("page") int page,
                                         @Query("sessionKey") String sessionKey);

    /**
     * The timestamp is a long path segment, so values above the int range still fit.
     */
    @GET("message/newFlag/{timestamp}?type=3")
    Observable<MsgFlagRes> messageNewFlag(@Path("timestamp") long timestamp, @Query("sessionKey") String sessionKey);

    @POST("comment/add/{commentType}?type=3")
    Observable<Object> commentAdd(@Body RequestBody body, @Path("commentType") int commentType,
                                  @Query("sessionKey") String sessionKey, @Query("sysType") int sysType);

    /**
     * Takes the same session key and long transId pair as toAlipay and reads the reply into
     * WeiXinPayBean.
     */
    @GET("weixin/to_app_weixin_pay?type=3")
    Observable<WeiXinPayBean> toWeiXinPay(@Query("sessionKey") String sessionKey, @Query("transId") long transId);

}

/*
 * Static wrappers that run each server request on RxJava's IO scheduler and deliver its result to
 * the caller's Subscriber on the Android main thread. Every method gets the API interface from
 * RetrofitClient, calls one endpoint, applies the same two schedulers and subscribes at once,
 * returning nothing. A caller that needs to cancel unsubscribes the Subscriber it passed in, since
 * rx.Subscriber is itself a Subscription. Session keys come either from the caller's arguments or,
 * read at call time, from SharedPreferenceUtil. No state is kept between calls, and the two token
 * methods near the end use a second service from RetrofitClient instead of getApiService.
 */
package com.calletro.dailydesign.net;

import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.CreateCourseOrderReturn;
import com.calletro.dailydesign.HotArticleListReturn;
import com.calletro.dailydesign.entity.AddFeedbackReturn;
import com.calletro.dailydesign.entity.AssignmentDetailResp;
import com.calletro.dailydesign.entity.AssignmentListRespNew;
import com.calletro.dailydesign.entity.BannerListReturn;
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
import com.calletro.dailydesign.entity.LoginReturn;
import com.calletro.dailydesign.entity.LogoutReturn;
import com.calletro.dailydesign.entity.MsgFlagRes;
import com.calletro.dailydesign.entity.OpenEyeInfoReturn;
import com.calletro.dailydesign.entity.OpenEyeReturn;
import com.calletro.dailydesign.entity.OrderListReturn;
import com.calletro.dailydesign.entity.SearchResultListReturn;
import com.calletro.dailydesign.entity.SearchTypeListReturn;
import com.calletro.dailydesign.entity.SubmitOrderInfoBean;
import com.calletro.dailydesign.entity.SystemMsgRes;
import com.calletro.dailydesign.entity.TearchCourseListReturn;
import com.calletro.dailydesign.entity.VideoRechargeConfig;
import com.calletro.dailydesign.entity.WendaBean;
import com.calletro.dailydesign.entity.ZeroBuyAuthResBean;
import com.calletro.dailydesign.entity.model.FeedbackAddModel;
import com.calletro.dailydesign.entity.model.RegisterReturn;
import com.calletro.dailydesign.entity.shop.HaodankuResultReturn;
import com.calletro.dailydesign.entity.shop.HdkTaobaoDetailGetDesc;
import com.calletro.dailydesign.net.retrofit.AppointSubscriber;
import com.calletro.dailydesign.widget.viewPager.GetHomePageIndexReturn;

import java.util.List;

import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BaseCom {
    /**
     * Reads the stored key fresh on every call rather than caching it, so a key saved after login
     * is used by the very next request that goes through this helper.
     */
    private static String getUserSessionKey() {
        return SharedPreferenceUtil.getUserSessionKey();
    }

    /**
     * The phone number goes to the server exactly as given; no format, null or empty check happens
     * here, and no session key is attached.
     */
    public static void sendVerifyCode(String phoneNum, Subscriber<GetSendVerifyCodeReturn> subscriber) {
        RetrofitClient.getApiService().sendVerifyCode(phoneNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The caller builds the whole login body; this method adds nothing to it, not even the stored
     * session key that most other calls here attach.
     */
    public static void sendLogin(RequestBody body, Subscriber<LoginReturn> subscriber) {
        RetrofitClient.getApiService().login(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Logs out whichever session key the caller passes, which need not be the stored one; this
     * method does not clear or change the key kept in SharedPreferenceUtil.
     */
    public static void sendLogout(String userSessionKey, Subscriber<LogoutReturn> subscriber) {
        RetrofitClient.getApiService().logout(userSessionKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Like sendLogin, the caller supplies the full body and no session key is added.
     */
    public static void sendRegister(RequestBody body, Subscriber<RegisterReturn> subscriber) {
        RetrofitClient.getApiService().register(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Takes no arguments at all, so it can run before any user has logged in.
     */
    public static void getSystemSetting(Subscriber<GetSystemSettingReturn> subscriber) {
        RetrofitClient.getApiService().getSystemSetting()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The version name is forwarded unchanged as the only argument.
     */
    public static void getClientVersion(String versionName, Subscriber<GetClientVersionReturn> subscriber) {
        RetrofitClient.getApiService().getClientVersion(versionName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Unpacks the model into eight separate values in a fixed order, content first and session key
     * last; a field added to the model needs a matching API parameter in the same position. A null
     * model throws NullPointerException here on the calling thread, before any request starts.
     */
    public static void addFeedback(FeedbackAddModel feedbackAddModel,Subscriber<AddFeedbackReturn> subscriber) {
        RetrofitClient.getApiService().addFeedback(feedbackAddModel.getContent(),
                feedbackAddModel.getMobile(),
                feedbackAddModel.getDev_resolution(),
                feedbackAddModel.getDev_net(),
                feedbackAddModel.getDev_city(),
                feedbackAddModel.getQd_name(),
                feedbackAddModel.getApp_version(),
                feedbackAddModel.getSessionKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The caller chooses which session key to ask about, so this can query a key other than the
     * stored one.
     */
    public static void getUsrInfo(String sessionKey,Subscriber<GetUserInfoReturn> subscriber) {
        RetrofitClient.getApiService().getUsrInfo(sessionKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Unlike the sibling shop calls that take a sessionKey argument, this one reads the stored key
     * itself and sends it ahead of the caller's body.
     */
    public static void getHaodankuItemlist(RequestBody body, Subscriber<HaodankuResultReturn> subscriber) {
        RetrofitClient.getApiService().getHaodankuItemlist(getUserSessionKey(), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The session key is the caller's, not the stored one, and nothing else is sent.
     */
    public static void getHotKey(String sessionKey,  Subscriber<HaodankuResultReturn> subscriber) {
        RetrofitClient.getApiService().getHotKey(sessionKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Same shape as getHaodankuItemlist: stored key first, then the caller's body, with the same
     * result type.
     */
    public static void getSuperSearch(RequestBody body, Subscriber<HaodankuResultReturn> subscriber) {
        RetrofitClient.getApiService().getSuperSearch(getUserSessionKey(), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Session key then item id, in signature order; both are strings, so swapping them still
     * compiles but sends each in the other's place.
     */
    public static void getSimilarInfo(String sessionKey, String itemId, Subscriber<HaodankuResultReturn> subscriber) {
        RetrofitClient.getApiService().getSimilarInfo(sessionKey,itemId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Same argument order and result type as getSimilarInfo, but a different endpoint.
     */
    public static void getItemDetail(String sessionKey, String itemId, Subscriber<HaodankuResultReturn> subscriber) {
        RetrofitClient.getApiService().getItemDetail(sessionKey,itemId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The caller supplies both the address and the data string, and no session key is sent.
     */
    public static void getTaobaoDetailDesc(String url, String data, Subscriber<HdkTaobaoDetailGetDesc> subscriber) {
        RetrofitClient.getApiService().taobaoDetailGetDesc(url,data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Takes the session key from the caller; the banner type string is passed through unchanged.
     */
    public static void getBannerList(String sessionKey, String bannerType, Subscriber<BannerListReturn> subscriber) {
        RetrofitClient.getApiService().getBannerList(sessionKey, bannerType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Only a session key is sent; the result type lives in the widget.viewPager package rather
     * than entity.
     */
    public static void getHomePageIndex(String sessionKey, Subscriber<GetHomePageIndexReturn> subscriber) {
        RetrofitClient.getApiService().getHomePageIndex(sessionKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The result is typed as Object, so the subscriber gets no typed model and should rely on
     * onNext, onError and onCompleted rather than on any fields.
     */
    public static void sendAdLog(int adId, Subscriber<Object> subscriber) {
        RetrofitClient.getApiService().submitAdClick(adId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * tags and pageNum go to the server unchecked, so any range rule is the server's.
     */
    public static void articleQuery(int tags,int pageNum,Subscriber<List<HomeArticleBean>> subscriber) {
        // The subscriber receives the page as a bare list of beans, not a wrapper object holding
        // the list.
        RetrofitClient.getApiService().articleQueryPage(tags, pageNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Like articleQuery, the page number is unchecked here and the result is a bare list.
     */
    public static void wendaQuery(int page,Subscriber<List<WendaBean>> subscriber) {
        RetrofitClient.getApiService().wendaQueryPage(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Reads the stored key at call time and sends it after pageNum; if no key is stored, whatever
     * SharedPreferenceUtil returns is sent as is.
     */
    public static void favQuery(int pageNum,Subscriber<List<FavBean>> subscriber) {
        RetrofitClient.getApiService().favQuery(pageNum,SharedPreferenceUtil.getUserSessionKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 收藏  文章
     * @param body
     * @param id
     * @param subscriber
     */
    public static void articleFav(RequestBody body, int id,Subscriber<Object> subscriber) {
        // The article id goes alongside the body, and the stored key, read at call time, is sent
        // last.
        RetrofitClient.getApiService().articleFav(body,id,SharedPreferenceUtil.getUserSessionKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 文章的评论
     * @param body
     * @param subscriber
     */
    public static void articleComment(RequestBody body,Subscriber<Object> subscriber) {
        // Only the body and the stored key are sent; any article id must already be inside the
        // body.
        RetrofitClient.getApiService().articleComment(body,SharedPreferenceUtil.getUserSessionKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Requires an AppointSubscriber rather than any Subscriber; wendaDetail shares this parameter
     * type and the HomeArticleBean result.
     */
    public static void articleDetail(int id, AppointSubscriber<HomeArticleBean> subscriber){
        RetrofitClient.getApiService().articleDetail(id,SharedPreferenceUtil.getUserSessionKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The type is sent as given, followed by the stored key.
     */
    public static void dirTreeList(int type,Subscriber<DirTreeResBean> subscriber){
        RetrofitClient.getApiService().dirTreeList(type,SharedPreferenceUtil.getUserSessionKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Calls a separate endpoint with no type at all, rather than calling dirTreeList with some
     * special value.
     */
    public static void dirTreeListAll(Subscriber<DirTreeResBean> subscriber){
        RetrofitClient.getApiService().dirTreeListAll(SharedPreferenceUtil.getUserSessionKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The caller's body goes first and the stored key last.
     */
    public static void wenDaAdd(RequestBody body, Subscriber<Object> subscriber){
        RetrofitClient.getApiService().wendaAdd(body,SharedPreferenceUtil.getUserSessionKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Same argument order as articleFav: body, id, then stored key.
     */
    public static void wendaFav(RequestBody body, int id, Subscriber<Object> subscriber){
        RetrofitClient.getApiService().wendaFav(body,id,SharedPreferenceUtil.getUserSessionKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Calls the API method wenDaDetail and, like articleDetail, hands the result to an
     * AppointSubscriber typed for HomeArticleBean.
     */
    public static void wendaDetail(int id, AppointSubscriber<HomeArticleBean> subscriber){
        RetrofitClient.getApiService().wenDaDetail(id,SharedPreferenceUtil.getUserSessionKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Any question id must be inside the body, since only the body and stored key are sent.
     */
    public static void wendaReply(RequestBody body, Subscriber<Object> subscriber){
        RetrofitClient.getApiService().wendaReply(body,SharedPreferenceUtil.getUserSessionKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The caller passes the token ahead of the body; the subscriber receives the nested
     * SubmitRechargePhoneDtoBean type, not SubmitOrderInfoBean itself.
     */
    public static void createVideoOrder(String token,RequestBody body, Subscriber<SubmitOrderInfoBean.SubmitRechargePhoneDtoBean> subscriber){
        RetrofitClient.getApiService().createVideoOrder(token,body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Token first, then body, the same order as createVideoOrder.
     */
    public static void freeBuyGoodsClick(String token,RequestBody body, Subscriber<ZeroBuyAuthResBean> subscriber){
        RetrofitClient.getApiService().freeBuyGoodsClick(token,body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Sends only the string type id with no session key, and the result is a bare list of configs.
     */
    public static void getVideoRechargeConfig(String typeId, Subscriber<List<VideoRechargeConfig>> subscriber){
        RetrofitClient.getApiService().getVideoRechargeConfig(typeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The session string is the caller's and goes ahead of the body.
     */
    public static void wxBindIdfa(String user_session,RequestBody body, Subscriber<Object> subscriber){
        RetrofitClient.getApiService().wxBindIdfa(user_session,body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Message type, page and session are sent in signature order; mType and page are both int, so
     * swapping them compiles but changes the request.
     */
    public static void messageList(int mType, int page, String user_session, Subscriber<SystemMsgRes> subscriber){
        RetrofitClient.getApiService().messageList(mType,page,user_session)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The long timestamp goes first, as given, then the caller's session string.
     */
    public static void messageNewFlag(long timestamp, String user_session, Subscriber<MsgFlagRes> subscriber){
        RetrofitClient.getApiService().messageNewFlag(timestamp,user_session)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * courseId and the session precede the body, matching the signature order.
     */
    public static void createCourseOrder(int courseId,String user_session,RequestBody body, Subscriber<CreateCourseOrderReturn> subscriber){
        RetrofitClient.getApiService().createCourseOrder(courseId,user_session,body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void courseOrderList(int status, String user_session, int page, Subscriber<OrderListReturn> subscriber){
        // The signature takes the session between status and page, but the API gets status,
        // page, then the session. Keep this mapping when either side changes.
        RetrofitClient.getApiService().courseOrderList(status,page,user_session)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Course id then session, in signature order.
     */
    public static void courseInfo(int courseId, String user_session, Subscriber<CourseInfoReturn> subscriber){
        RetrofitClient.getApiService().courseInfo(courseId,user_session)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The signature takes type then id, but the API receives id then type; both are int, so
     * swapping them here would still compile yet send each value in the other's place.
     */
    public static void favByType(int type, int id, String user_session, Subscriber<Object> subscriber){
        RetrofitClient.getApiService().favByType(id,type,user_session)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Page then session, in signature order.
     */
    public static void openEyeList(int page, String userSession, Subscriber<OpenEyeReturn> subscriber){
        RetrofitClient.getApiService().openEyeList(page,userSession)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Same shape as openEyeList, with an item id in place of the page number.
     */
    public static void openEyeInfo(int id, String userSession, Subscriber<OpenEyeInfoReturn> subscriber){
        RetrofitClient.getApiService().openEyeInfo(id,userSession)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * pageNum, pageSize and session are sent in signature order; the two ints are not checked for
     * range or order.
     */
    public static void courseList(int pageNum, int pageSize, String userSession, Subscriber<CourseListReturn> subscriber){
        RetrofitClient.getApiService().courseList(pageNum,pageSize,userSession)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The only argument is the caller's session key; no type or page narrows the list.
     */
    public static void bookList(String userSession, Subscriber<BookListResp> subscriber){
        RetrofitClient.getApiService().bookList(userSession)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void bookListByType(int bookType,int page, String userSession, Subscriber<BookListResp> subscriber){
        // The session key goes first to the API, ahead of bookType and page, even though the
        // signature lists it after them.
        RetrofitClient.getApiService().bookListByType(userSession,bookType,page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Forwards to the API method named bookInfo, with id then session.
     */
    public static void getBookInfo(int id, String userSession, Subscriber<BookInfoReturn> subscriber){
        RetrofitClient.getApiService().bookInfo(id,userSession)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * 0 普通  1 微数课
     * @param content
     * @param commentType
     * @param userSession
     * @param sysType
     * @param subscriber
     */
    public static void commentAdd(RequestBody content,int commentType, String userSession,int sysType, Subscriber<Object> subscriber){
        // The session key sits between commentType and sysType in the API call, as in the
        // signature; both type values are int, so swapping them compiles but sends the wrong
        // values.
        RetrofitClient.getApiService().commentAdd(content,commentType,userSession,sysType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Book id, page and session are sent in signature order.
     */
    public static void tearchCourseList(int bookId, int pageNum, String userSession, Subscriber<TearchCourseListReturn> subscriber){
        RetrofitClient.getApiService().tearchCourseList(bookId,pageNum,userSession)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Forwards to the API method hotArticles with the same argument order as tearchCourseList.
     */
    public static void hotArticleRcmd(int bookId, int pageNum, String userSession, Subscriber<HotArticleListReturn> subscriber){
        RetrofitClient.getApiService().hotArticles(bookId, pageNum,userSession)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Only the session key is sent.
     */
    public static void searchTypeListReturn(String userSession, Subscriber<SearchTypeListReturn> subscriber){
        RetrofitClient.getApiService().searchTypeListReturn(userSession)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void searchByType(String name, int searchType, int page, String userSession, Subscriber<SearchResultListReturn> subscriber){
        // The search text, type, page and session key are sent in signature order.
        RetrofitClient.getApiService().searchByType(name,searchType, page,userSession)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void getHomeListShowForAssignmentType1(int pageNo, int pageSize, int assignmentType, String userSession, int userId, Subscriber<HomeWorkListResp> subscriber){
        // The fixed leading 3 is passed by every homework and assignment call below, so change it
        // in all of them or in none. The signature's pageNo, pageSize, assignmentType reach the API as
        // assignmentType, pageNo, pageSize.
        RetrofitClient.getApiService().getHomeWorkListShowForAssignmentType1(3,assignmentType, pageNo,pageSize,userSession,userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void getHomeList(int pageNo, int pageSize, int assignmentType, String userSession, int userId, int assignmentId, Subscriber<HomeWorkListResp> subscriber){
        // Same reordering as the call above, with assignmentId appended after userId.
        RetrofitClient.getApiService().getHomeWorkListShow(3,assignmentType, pageNo,pageSize,userSession,userId,assignmentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void getAssignmentByUser(int userId, int assignmentType, String user_session, Subscriber<GetAssignmentByUserResp> subscriber){
        // assignmentType is sent before userId, the reverse of the signature.
        RetrofitClient.getApiService().getAssignmentByUser(3, assignmentType,userId,user_session)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void getAssignmentListByUser(int userId,int assignmentType,String user_session,int pageNum,int pageSize, Subscriber<AssignmentListRespNew> subscriber){
        // assignmentType is sent before userId, the reverse of the signature, and the paging values come
        // after the session.
        RetrofitClient.getApiService().getAssignmentListByUser(3, assignmentType,userId,user_session,pageNum,pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void getAssignmentListByUserWithBook(int bookId,int userId,int assignmentType, String user_session, Subscriber<AssignmentListRespNew> subscriber){
        // Paging is fixed at 0 and 100 rather than taken from the caller. bookId is sent after the
        // session key.
        RetrofitClient.getApiService().getAssignmentListByUserWithBook(3, assignmentType,userId,user_session,bookId,0,100)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Sends the same leading 3 as the homework list calls, then the session key, then the caller's
     * body.
     */
    public static void postHomeAdd(RequestBody body, String user_session, Subscriber<Object> subscriber){
        RetrofitClient.getApiService().homeWorkAdd(3, user_session,body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Identical to postHomeAdd except that it calls homeWorkEdit.
     */
    public static void postHomeEdit(RequestBody body, String user_session, Subscriber<Object> subscriber){
        RetrofitClient.getApiService().homeWorkEdit(3, user_session,body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Goes to the second service returned by getApiTokenServiceOther, not getApiService, with a
     * fixed string and 3000 as its only arguments.
     */
    public static void getToken(String expiresTime, int payerWxUid, Subscriber<GetQiuniuTokenResp> subscriber) {
        RetrofitClient.getApiTokenServiceOther().getToken("lhdc-pic",3000)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Identical to getToken except that it calls getTokenMp4 on the same service.
     */
    public static void getTokenMP4(String expiresTime, int payerWxUid, Subscriber<GetQiuniuTokenResp> subscriber) {
        RetrofitClient.getApiTokenServiceOther().getTokenMp4("lhdc-pic",3000)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The stored key goes first, then the caller's body; the Object result carries no typed model.
     */
    public static void searchRecord(RequestBody body, Subscriber<Object> subscriber){
        RetrofitClient.getApiService().searchRecord(SharedPreferenceUtil.getUserSessionKey(),body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * Fetches one assignment's detail, with the same leading 3 as the other homework calls.
     */
    public static void getAssignmentById(int assignmentId, int assignmentType, String user_session, Subscriber<AssignmentDetailResp> subscriber){
        // assignmentType is sent before assignmentId, the reverse of the signature.
        RetrofitClient.getApiService().getAssignmentById(3, assignmentType,assignmentId,user_session)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Same argument order as getAssignmentById: 3, then type, then homeWorkId, then the caller's
     * token.
     */
    public static void getHomeWorkSelById(int homeWorkId, int type, String token, Subscriber<HomeWorkDetailResp> subscriber) {
        RetrofitClient.getApiService().getHomeWorkSelById(3, type, homeWorkId, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}

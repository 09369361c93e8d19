/*
 * Holds app-wide static settings: debug and log flags, the SharedPreferences table name, the
 * signed-in user's session fields, and base URLs picked from production and test pairs. The
 * account page URLs are built once, when the class loads.
 */
package com.calletro.dailydesign.utils;

/**
 * 存储静态变量
 */

public class SFGlobal {

    /**
     * Has no initializer, so it is false while the static fields below are being initialized.
     */
    public static boolean bIsDebug;
    public static boolean bIsOpenLog=true;
    /**
     * SaveAndReadObj uses this table for every object it stores.
     */
    public static final String SP_NAME = "sp_lingqi_card";// SharedPreferences的表名

    public static final String CARD_PARAM ="?type=3";


    //微信支付
    public static final String ACTION_WX_PAY="action_wx_pay";

    //UID/WX_NAME/SESSION_KEY
    public static String SESSION_KEY="";
    public static String WX_NAME;
    /**
     * Stays 0 until a caller assigns a user id.
     */
    public static long  USER_ID=0;


    private static String tokenTestUrl = "http://token.partner.example/";
    private static String token_url_pro = "http://token.partner.example/";

    private static String taobao_item_detail_picTestUrl = "http://testimg.partner.example/";
    private static String taobao_item_detail_picUrlPro = "http://img.partner.example/";

    //测试接口
    private static String testUrl = "http://sit.api.design.example";
    private static String url_pro = "http://api.design.example/";


    //指定接口
    public static String TOKEN_BASE_URL = token_url_pro;
    /**
     * Public and not final, so callers may point it elsewhere at runtime; it starts on the
     * production host.
     */
    public static String BASE_URL = url_pro;
    public static String TAOBAO_ITME_DETAIL_PIC_URL=taobao_item_detail_picUrlPro;

    //环境指定字段
    public static String env = bIsDebug ? "sit." : "";

    /**
     * 帐户页面
     */
    public static String ACCOUNT_QUESTION_URL = "http://" + env + "m.design.example/#/comQuestion";  //常见问题文章
    /**
     * Like the other account URLs, this is built from env during class loading. At that point
     * bIsDebug is still false, so env is empty, and setting bIsDebug later does not rebuild these
     * strings.
     */
    public static String ACCOUNT_ABOUT_URL ="http://" + env + "m.design.example/#/about";  //关于APP文章
    public static String ACCOUNT_BUSINESS_URL = "http://" + env + "m.design.example/#/cooperate";  //商务合作文章
    public static String USER_PRIVACY_URL = "http://" + env +"m.design.example/#/secret";  //隐私协议文章
    public static String USER_PROTOCOL_URL = "http://" + env +"m.design.example/#/rule";  //用户协议文章

}

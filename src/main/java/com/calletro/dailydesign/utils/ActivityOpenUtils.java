/*
 * Sends in-app navigation targets to the right screen. bannerJump opens web links in a web-view
 * screen and passes strings starting with "shangjia" to openDefineDetailPage. That method reads
 * the link's query parameters and, from its "type" value, opens a video player, a detail web view,
 * a book page or an image gallery. The gallery case first fetches the image info, stores preview
 * arrays in MMKV and then starts GalleryActivity. Screens are started through
 * ActivityUtils.startActivity, and the activity argument is used only to build the Intents.
 */
package com.calletro.dailydesign.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ActivityUtils;
import com.google.gson.Gson;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.entity.OpenEyeInfoReturn;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.ui.BookDetailActivity;
import com.calletro.dailydesign.ui.DetailWebViewActivity;
import com.calletro.dailydesign.ui.GalleryActivity;
import com.calletro.dailydesign.ui.ThemeWebViewActivity;
import com.calletro.dailydesign.ui.VideoPlayActivity;
import com.lanjingren.ivwen.storage.StoreManager;

import java.util.Set;

import rx.Subscriber;

/**
 * 应用内页面跳转
 */
public class ActivityOpenUtils {
    public static void bannerJump(Activity activity, String targetUrl){
        if(!TextUtils.isEmpty(targetUrl)){
            // The "http" prefix also matches https links. A target with any other prefix, or an
            // empty one, opens nothing.
            if (targetUrl.startsWith("http")){
                //网页
                Intent intent = new Intent(activity, ThemeWebViewActivity.class);
                intent.putExtra("WEB_VIEW_URL", targetUrl);
                ActivityUtils.startActivity(intent);
            } else if (targetUrl.startsWith("shangjia")){
                openDefineDetailPage(activity, targetUrl);
            }
        }
    }

    public static void openDefineDetailPage(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return;
        }
        // A link without a query string opens nothing.
        Set<String> queryParameterNames = uri.getQueryParameterNames();
        if (queryParameterNames == null || queryParameterNames.isEmpty()) {
            return;
        }
        // Query parameter names form a set, so "type" comes up at most once and the link starts at
        // most one screen. An empty name stops the scan, and every name other than "type" is
        // skipped.
        for (String key : queryParameterNames) {
            Log.e("handintent","getIntent and " + key + " and type is: " + uri.getQueryParameter(key));
            if(TextUtils.isEmpty(key)){
                return;
            }
            //文章类型
            if (TextUtils.equals(key, "type")) {
                String type = uri.getQueryParameter(key);
                //跳转小视频
                if(TextUtils.equals(type,"videoPlayDetail")){
                    Log.e("tag","openDefineDetailPage videoPlayDetail is: ");
                    // String.valueOf turns a missing "url" parameter into the text "null", which
                    // is what the player then gets.
                    String videoUrl = String.valueOf(uri.getQueryParameter("url"));
                    Log.e("tag","openDefineDetailPage videoPlayDetail is:videoUrl is:  "+videoUrl);
                    Intent intent = new Intent(activity, VideoPlayActivity.class);
                    intent.putExtra("videoUrl",videoUrl);
                    ActivityUtils.startActivity(intent);
                    return;
                }
                //文章id须为整数-其他
                if (!String.valueOf(uri.getQueryParameter("id")).matches("\\d{1,9}")) {
                    return;
                }
                // Each web-view type passes a fixed ITEM_TYPE: articleDetail 1, courseDetail 4,
                // questionsDetail 2 and homeworkDetail 7. The title is always empty.
                if (TextUtils.equals(type, "articleDetail")) {
                    Intent intent = new Intent(activity, DetailWebViewActivity.class);
                    intent.putExtra("ITEM_ID", Integer.valueOf(uri.getQueryParameter("id")));
                    intent.putExtra("ITEM_TYPE", 1);
                    intent.putExtra("WEB_VIEW_TITLE", "");
                    ActivityUtils.startActivity(intent);
                } else if (TextUtils.equals(type, "courseDetail")) {
                    Intent intent = new Intent(activity, DetailWebViewActivity.class);
                    intent.putExtra("ITEM_ID", Integer.valueOf(uri.getQueryParameter("id")));
                    intent.putExtra("ITEM_TYPE", 4);
                    intent.putExtra("WEB_VIEW_TITLE", "");
                    ActivityUtils.startActivity(intent);
                } else if (TextUtils.equals(type, "questionsDetail")) {
                    Intent intent = new Intent(activity, DetailWebViewActivity.class);
                    intent.putExtra("ITEM_ID", Integer.valueOf(uri.getQueryParameter("id")));
                    intent.putExtra("ITEM_TYPE", 2);
                    intent.putExtra("WEB_VIEW_TITLE", "");
                    ActivityUtils.startActivity(intent);
                } else if (TextUtils.equals(type, "openeyeDetail")) {
                    //跳转图片预览
                    String shareUrl = "http://" + SFGlobal.env + "m.sample-site.example/#/openeyeDetail?id=" + uri.getQueryParameter("id");
                    // The share link is built from SFGlobal.env and the id, and it reaches the
                    // gallery as detailUrl.
                    openEyeInfo(activity,Integer.valueOf(uri.getQueryParameter("id")),shareUrl);
                } else if (TextUtils.equals(type, "bookDetail")) {
                    Intent intent = new Intent(activity, BookDetailActivity.class);
                    // The book screen takes the id under "bookid" rather than "ITEM_ID".
                    intent.putExtra("bookid", Integer.valueOf(uri.getQueryParameter("id")));
                    ActivityUtils.startActivity(intent);
                } else if (TextUtils.equals(type, "homeworkDetail")) {
                    Intent intent = new Intent(activity, DetailWebViewActivity.class);
                    intent.putExtra("ITEM_ID", Integer.valueOf(uri.getQueryParameter("id")));
                    intent.putExtra("ITEM_TYPE", 7);
                    intent.putExtra("WEB_VIEW_TITLE", "");
                    ActivityUtils.startActivity(intent);
                }
            }
        }
    }

    /**
     * Completion and errors do nothing, so a failed fetch simply opens no screen.
     */
    private static void openEyeInfo(Activity ctx, int itemid, String shareUrl) {
        BaseCom.openEyeInfo(itemid, SharedPreferenceUtil.getUserSessionKey(), new Subscriber<OpenEyeInfoReturn>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(OpenEyeInfoReturn oeir) {
                Logger.v("call_http_success:"+new Gson().toJson(oeir));
                // Stops when there is no response or the image list is empty, so the gallery never
                // opens without images.
                if (oeir == null || oeir.getData().getEyeImgInfos().isEmpty()) {
                    return;
                }
                // Builds two parallel arrays in which entry i of the descriptions belongs to image
                // i: the cover URL goes in one, and the description and title go in the other.
                JSONArray imageInfoArray = new JSONArray();
                JSONArray descJsonArray = new JSONArray();
                for (int i = 0; i < oeir.getData().getEyeImgInfos().size(); i++) {
                    JSONObject entity = new JSONObject();
                    entity.put("img_url", oeir.getData().getEyeImgInfos().get(i).getCover());
                    imageInfoArray.add(entity);
                    JSONObject descJson = new JSONObject();
                    descJson.put("desc", oeir.getData().getEyeImgInfos().get(i).getDescription());
                    descJson.put("title", oeir.getData().getEyeImgInfos().get(i).getTitle());
                    descJsonArray.add(descJson);
                }
                // The arrays are written to MMKV under "preview_images" and "preview_images_desc"
                // before the gallery is started.
                StoreManager.INSTANCE.getMMKVInstance().putString("preview_images", imageInfoArray.toJSONString());
                StoreManager.INSTANCE.getMMKVInstance().putString("preview_images_desc", descJsonArray.toJSONString());
                Intent imageIntent = new Intent(ctx, GalleryActivity.class);
                imageIntent.putExtra("index",0);
                // The item id and share link are written into the data object before it is
                // serialized with fastjson as "detailinfo", so both travel with it.
                oeir.getData().setEyeItemId(itemid);
                oeir.getData().setDetailUrl(shareUrl);
                imageIntent.putExtra("detailinfo",JSON.toJSONString(oeir.getData()));
                ActivityUtils.startActivity(imageIntent);
            }
        });
    }
}

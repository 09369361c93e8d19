/*
 * A paged list of open-eye entries, each with its cover and title, loaded through the shared
 * PagedSlimList. PagedSlimList calls queryOpenEye with a page number and a load-more flag and gets
 * each answer back through onPage or onError. Tapping an entry fetches its image details, writes
 * the images and their texts to MMKV under the keys GalleryActivity reads, and opens that gallery
 * with the entry's id and link.
 */
package com.calletro.dailydesign.ui;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;


import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.entity.OpenEyeInfoReturn;
import com.calletro.dailydesign.entity.OpenEyeReturn;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.net.retrofit.AppointSubscriber;
import com.calletro.dailydesign.utils.GlideUtils;
import com.calletro.dailydesign.utils.Logger;
import com.gyf.immersionbar.ImmersionBar;
import com.lanjingren.ivwen.storage.StoreManager;


import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

/**
 * 大开眼界: the open-eye list, page by page; a tap opens the entry's images in GalleryActivity.
 */
public class OpenEyesActivity extends BaseActivity {

    /**
     * Holds the paging state; the request callbacks report back to it.
     */
    private PagedSlimList list;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_fav_layout);
    }

    @Override
    public void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.color_FFDD15).init();
        findViewById(R.id.ib_back).setOnClickListener(v -> onBackPressed());
        ((TextView) findViewById(R.id.center_title_tv)).setText("大开眼界");
        // The root content view must contain the refreshLayout, empty_view and home_rv that
        // PagedSlimList looks up.
        list = new PagedSlimList(findViewById(android.R.id.content), SlimAdapter.create()
                .register(R.layout.openeye_item, new SlimInjector<OpenEyeReturn.OpenEyeBean>() {
                    @Override
                    public void onInject(OpenEyeReturn.OpenEyeBean data, IViewInjector injector) {
                        GlideUtils.displayHasConers((ImageView) injector.findViewById(R.id.open_eye_iv), data.getCover(), 0);
                        injector.text(R.id.oepn_eye_title, data.getTitle());
                        // Sharing is not offered in this list.
                        injector.gone(R.id.open_eye_share_layout);
                        // Both the id and the detail link are captured here, because openEyeInfo
                        // later writes them into the gallery's "detailinfo".
                        injector.clicked(R.id.home_article_root_layout, v -> openEyeInfo(data.getId(), data.getDetailUrl()));
                    }
                }), this::queryOpenEye);
    }

    private void queryOpenEye(int page, boolean loadMore) {
        // The page number comes from PagedSlimList, which counts from 1 and advances only after a
        // non-empty answer.
        BaseCom.openEyeList(page, SharedPreferenceUtil.getUserSessionKey(), new AppointSubscriber<OpenEyeReturn>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The load-more flag is passed back so that a failed first load can show the empty
                // view, while a failed later page only stops the spinner.
                list.onError(loadMore);
            }

            @Override
            public void onNext(OpenEyeReturn oer) {
                Logger.v("call_http_success:" + new Gson().toJson(oer));
                // A null answer is passed on as null data, which PagedSlimList treats like an
                // empty page.
                list.onPage(oer == null ? null : oer.getData(), loadMore);
            }
        });
    }

    /**
     * Fetches the entry's images and opens the gallery at the first one, as the other openers do:
     * the images and their texts go through MMKV, the entry's id and link in "detailinfo".
     */
    private void openEyeInfo(int itemId, String detailUrl) {
        BaseCom.openEyeInfo(itemId, SharedPreferenceUtil.getUserSessionKey(), new AppointSubscriber<OpenEyeInfoReturn>() {
            @Override
            public void onNext(OpenEyeInfoReturn oeir) {
                Logger.v("call_http_success:" + new Gson().toJson(oeir));
                // An entry with no images opens nothing, and the tap gives no feedback.
                if (oeir == null || oeir.getData() == null || oeir.getData().getEyeImgInfos() == null
                        || oeir.getData().getEyeImgInfos().isEmpty()) {
                    return;
                }
                JSONArray imageArray = new JSONArray();
                JSONArray descArray = new JSONArray();
                // Both arrays get exactly one element per image, in the same order, because the
                // gallery matches title and text to an image by index.
                for (OpenEyeInfoReturn.OpenEyeImage image : oeir.getData().getEyeImgInfos()) {
                    JSONObject img = new JSONObject();
                    img.put("img_url", image.getCover());
                    imageArray.add(img);
                    JSONObject desc = new JSONObject();
                    desc.put("desc", image.getDescription());
                    desc.put("title", image.getTitle());
                    descArray.add(desc);
                }
                // These keys are overwritten on every tap, so the gallery always shows the entry
                // most recently fetched.
                StoreManager.INSTANCE.getMMKVInstance().putString("preview_images", imageArray.toJSONString());
                StoreManager.INSTANCE.getMMKVInstance().putString("preview_images_desc", descArray.toJSONString());
                Intent intent = new Intent(OpenEyesActivity.this, GalleryActivity.class);
                intent.putExtra("index", 0);
                // The id and link are set on the returned data before it is serialised, which is
                // where the gallery's favourite control reads eyeItemId from.
                oeir.getData().setEyeItemId(itemId);
                oeir.getData().setDetailUrl(detailUrl);
                intent.putExtra("detailinfo", JSON.toJSONString(oeir.getData()));
                startActivity(intent);
            }
        });
    }
}

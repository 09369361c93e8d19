/*
 * Shows a swipeable image gallery filled from two JSON arrays kept in MMKV, with a counter and,
 * unless only images are asked for, a title and text per page. initView parses both arrays, builds
 * a PagerAdapter that creates one ImageView per image, and keeps the counter and texts in step
 * through a page-change listener. Entries are matched by position, so the description at index i
 * belongs to image i. When a "detailinfo" extra is present a favourite control appears, and it
 * sends a type-3 favourite request through BaseCom, switching its icon on each successful answer.
 */
package com.calletro.dailydesign.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ActivityUtils;
import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.baselibrary.utils.Toaster;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.utils.GlideUtils;
import com.kongzue.dialog.v3.TipDialog;
import com.lanjingren.ivwen.storage.StoreManager;

import rx.Subscriber;

/**
 * Pages through the images the opener put in MMKV: "preview_images" (a JSON array of {img_url})
 * and, entry for entry, "preview_images_desc" (a JSON array of {title, desc}). Starts at the
 * "index" extra and shows "n/total"; with "onlyShowImg" the titles and texts stay hidden. An
 * open-eye entry's "detailinfo" (its eyeItemId and link) adds a 收藏 control for the entry.
 */
public class GalleryActivity extends BaseActivity {

    private ViewPager mViewPager;
    private TextView indexTv, titleTv, descTv;
    private View textLayout;
    private JSONArray images;
    private JSONArray descs;
    private boolean onlyShowImg;
    private View favLayout;
    private ImageView favIv;
    /**
     * Starts false on every opening and flips on each successful answer, so the icon shows what
     * this screen has toggled, not a state loaded from the server.
     */
    private boolean hasFav;
    /**
     * Stays 0 when no "detailinfo" extra is given; in that case the favourite control is never
     * made visible.
     */
    private int eyeItemId;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_gallery);
    }

    @Override
    protected void initId() {
        mViewPager = findViewById(R.id.gallery_vp);
        indexTv = findViewById(R.id.gallery_index_tv);
        titleTv = findViewById(R.id.gallery_title_tv);
        descTv = findViewById(R.id.gallery_desc_tv);
        textLayout = findViewById(R.id.gallery_text_layout);
        favLayout = findViewById(R.id.detail_fav_layout);
        favIv = findViewById(R.id.fav_iv);
    }

    @Override
    public void initView() {
        images = parse("preview_images");
        descs = parse("preview_images_desc");
        onlyShowImg = getIntent().getBooleanExtra("onlyShowImg", false);
        // With onlyShowImg the whole text block is hidden here, and showPage then skips filling
        // it.
        textLayout.setVisibility(onlyShowImg ? View.GONE : View.VISIBLE);
        String detailInfo = getIntent().getStringExtra("detailinfo");
        if (!TextUtils.isEmpty(detailInfo)) {
            // Only the eyeItemId field is read from the JSON; the link in the same object is not
            // used here.
            eyeItemId = JSON.parseObject(detailInfo).getIntValue("eyeItemId");
            favLayout.setVisibility(View.VISIBLE);
        }
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The page count comes from the images array alone, so extra or missing
                // description entries never change how many pages exist.
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                JSONObject image = images.getJSONObject(position);
                // A null entry still gets a page, and GlideUtils is given a null URL for it.
                GlideUtils.display(imageView, image == null ? null : image.getString("img_url"));
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        // The start index is clamped to the valid pages: an "index" of 7 with 5 images becomes
        // min(7, 4) = 4, a negative one becomes 0, and with no images min(7, -1) = -1 is raised to
        // 0.
        int index = Math.max(0, Math.min(getIntent().getIntExtra("index", 0), images.size() - 1));
        mViewPager.setCurrentItem(index, false);
        // Called directly because no page-change callback is raised when the start page is already
        // the current one, such as index 0.
        showPage(index);
    }

    @Override
    public void initListener() {
        findViewById(R.id.ib_back).setOnClickListener(v -> finish());
        favLayout.setOnClickListener(v -> {
            // Without a session key the user is sent to login and no request is made.
            if (TextUtils.isEmpty(SharedPreferenceUtil.getUserSessionKey())) {
                ActivityUtils.startActivity(LoginActivity.class);
            } else {
                // The control is disabled while the request runs, so taps cannot send it twice;
                // onError enables it again.
                favLayout.setEnabled(false);
                favOpenEye();
            }
        });
    }

    /** Favourites the open-eye entry (type 3) with the tip and icons of the detail screens. */
    private void favOpenEye() {
        BaseCom.favByType(3, eyeItemId, SharedPreferenceUtil.getUserSessionKey(), new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Toaster.showToast(GalleryActivity.this, "收藏失败，请稍候再试");
                favLayout.setEnabled(true);
            }

            @Override
            public void onNext(Object result) {
                // Each successful answer toggles the state: the first success shows the tip and
                // the filled icon, a second one restores the plain icon without a tip.
                hasFav = !hasFav;
                if (hasFav) {
                    TipDialog.show(GalleryActivity.this, "收藏成功", TipDialog.TYPE.SUCCESS);
                    favIv.setImageResource(R.drawable.has_detail_fav);
                } else {
                    favIv.setImageResource(R.drawable.detail_fav);
                }
            }
        });
    }

    /**
     * The "n/total" counter, and the page's title and text from the entry of the same index.
     */
    private void showPage(int position) {
        // For example, position 2 of 5 images shows "3/5"; with no images the counter is blank.
        indexTv.setText(images.isEmpty() ? "" : (position + 1) + "/" + images.size());
        if (onlyShowImg) {
            return;
        }
        // A description array shorter than the images leaves the later pages without title and
        // text, and each view is hidden when its value is empty.
        JSONObject desc = position < descs.size() ? descs.getJSONObject(position) : null;
        String title = desc == null ? null : desc.getString("title");
        String text = desc == null ? null : desc.getString("desc");
        titleTv.setText(title);
        titleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        descTv.setText(text);
        descTv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private JSONArray parse(String key) {
        // A missing key reads as "[]", and a null parse result is replaced by an empty array so
        // callers can call size() and getJSONObject() without null checks.
        JSONArray array = JSON.parseArray(StoreManager.INSTANCE.getMMKVInstance().getString(key, "[]"));
        return array == null ? new JSONArray() : array;
    }
}

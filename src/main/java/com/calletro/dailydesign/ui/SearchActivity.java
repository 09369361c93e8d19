/*
 * Search screen. While the user types, the results area is hidden and a tip row reading "搜一搜 "
 * plus the keyword is shown. Confirming with the keyboard's done action, or tapping the tip, calls
 * postNotify. The first search builds one result fragment and one tab title per search type. Those
 * types are read as JSON from MMKV under "searchtype", and the pager and tab indicator are bound
 * to them. Later searches do not rebuild anything. They post a "TAG_NOTIFY_SEARCH" EventMsg
 * carrying the keyword instead. A "TAG_NOTIFY_SWITCH" event selects a tab by position, within the
 * tab count.
 */
package com.calletro.dailydesign.ui;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.KeyboardUtils;
import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.base.BaseFragment;
import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.adapter.StudyAdapter;
import com.calletro.dailydesign.entity.SearchTypeListReturn;
import com.calletro.dailydesign.entity.event.EventMsg;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.net.retrofit.AppointSubscriber;
import com.calletro.dailydesign.ui.fragment.SearchItemFragment;
import com.calletro.dailydesign.utils.Logger;
import com.calletro.dailydesign.widget.MPCommonNavigator;
import com.calletro.dailydesign.widget.MPSearchView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchActivity extends BaseActivity {

    MPSearchView searchBar;
    LinearLayout searchLayout;
    MagicIndicator magicIndicator;
    ViewPager viewPager;
    ConstraintLayout containerSearchTips;
    TextView btnSearch;

    /**
     * Kept in step with fragmentList: entry i of each describes the same tab, and both are filled
     * only in the first postNotify call.
     */
    private List<String> mTitleDataList = new ArrayList<>();
    /**
     * Null means no search has run yet. postNotify uses it to choose between building the tabs and
     * broadcasting the new keyword.
     */
    StudyAdapter studyAdapter = null;
    List<BaseFragment> fragmentList = new ArrayList<>();

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_topic_invite_search);
    }

    @Override
    public void initView() {
        registerEvent();

        searchBar = findViewById(R.id.search_bar);
        searchLayout = findViewById(R.id.result_layout);
        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.view_pager);
        containerSearchTips = findViewById(R.id.container_search_tips);
        btnSearch = findViewById(R.id.button_search);

        initSearchBar();
        initSearchTips();

        // The results area stays hidden until the first search is submitted.
        searchLayout.setVisibility(View.GONE);
    }

    /**
     * Both branches end by showing the results area. The tab set is built only once, so changes to
     * the stored "searchtype" JSON after the first search are not picked up on this screen.
     */
    private void postNotify(String msg) {
        if (null == studyAdapter) {
            String searchTypeJson = MMKVUtils.INSTANCE.getString("searchtype");
            List<SearchTypeListReturn.SearchTypeBean> searchTypeBeanList = null;
            // If nothing is stored, or parsing gives null, no tabs are created. The pager still
            // gets an adapter with an empty fragment list and a navigator with a count of 0.
            if (!TextUtils.isEmpty(searchTypeJson)) {
                searchTypeBeanList = JSON.parseArray(searchTypeJson, SearchTypeListReturn.SearchTypeBean.class);
                if (null != searchTypeBeanList) {
                    for (int i = 0; i < searchTypeBeanList.size(); i++) {
                        SearchItemFragment searchItemFragment = SearchItemFragment.newInstance(searchTypeBeanList.get(i).getIdx(), msg, true);
                        fragmentList.add(searchItemFragment);
                        mTitleDataList.add(searchTypeBeanList.get(i).getValue());
                    }
                }
            }
            // Setting the limit to the tab count keeps every tab's fragment alive instead of
            // letting the pager drop the distant ones. With zero tabs, ViewPager raises a limit
            // below 1 to its default of 1.
            viewPager.setOffscreenPageLimit(mTitleDataList.size());
            studyAdapter = new StudyAdapter(getSupportFragmentManager(), fragmentList);
            viewPager.setAdapter(studyAdapter);

            MPCommonNavigator navigator = new MPCommonNavigator(this,
                    mTitleDataList == null ? 0 : mTitleDataList.size());
            navigator.setAdjustMode(false);
            navigator.setPagerAdapterListener(new MPCommonNavigator.PagerAdapterListener() {
                @Override
                public String getTitleText(int index) {
                    // Titles are looked up by index in mTitleDataList, so the navigator count
                    // passed above must match that list's size.
                    return mTitleDataList.get(index);
                }

                @Override
                public void onTitleClick(int index) {
                    viewPager.setCurrentItem(index);
                }
            });
            magicIndicator.setNavigator(navigator);
            ViewPagerHelper.bind(magicIndicator, viewPager);
        } else {
            // Only reached after the tabs exist, so the keyword goes out as an event rather than
            // as new fragments.
            EventBus.getDefault().post(new EventMsg("TAG_NOTIFY_SEARCH", msg));
        }
        searchLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the keyword as a JSON body with the single field "key" to the search-record endpoint.
     * Success and error are both logged, then handed to the base subscriber.
     */
    private void getSearchRecord(String content) {

        JSONObject object = new JSONObject();
        object.put("key", content);
        BaseCom.searchRecord(RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                object.toJSONString()), new AppointSubscriber<Object>() {
            @Override
            public void onNext(Object data) {
                Logger.v("call_http_success getSearchRecord:");
                super.onNext(data);
            }

            @Override
            public void onError(Throwable e) {
                Logger.v("call_http_success getSearchRecord:" + e.getMessage());
                super.onError(e);
            }
        });
    }

    private void initSearchBar() {
        searchBar.setHint("搜索你想要的");
        searchBar.setTextWatchListener(new MPSearchView.TextWatchListener() {
            @Override
            public void onClickDone(String content) {
                // The tip row is hidden even for empty input. Empty input then returns without
                // searching, so the results area stays hidden.
                containerSearchTips.setVisibility(View.GONE);
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                postNotify(content);
            }

            @Override
            public void onClickCancel() {
                onBackPressed();
            }

            @Override
            public void onTextChanged(String key) {
                // Any edit hides the results from the previous search until the user confirms
                // again.
                searchLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(key)) {
                    containerSearchTips.setVisibility(View.VISIBLE);
                    // Highlight the typed keyword after the "搜一搜 " prefix
                    SpannableString tips = new SpannableString("搜一搜 " + key);
                    // The prefix "搜一搜 " is 4 characters (three characters and a space), so the
                    // span starts exactly at the keyword. For the key "ab", the text is 6
                    // characters long and characters 4 to 6 are colored.
                    tips.setSpan(new ForegroundColorSpan(Color.parseColor("#1D89FA")), 4, tips.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    btnSearch.setText(tips);
                } else {
                    containerSearchTips.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initSearchTips() {
        containerSearchTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus is cleared and the keyboard hidden before searching with the current bar
                // text. The tip is only visible while that text is non-empty.
                searchBar.clearEditFocus();
                containerSearchTips.setVisibility(View.GONE);
                KeyboardUtils.hideSoftInput(SearchActivity.this);

                postNotify(searchBar.getText());
            }
        });

        // Posted on the search bar so the keyboard opens 200 ms after setup rather than inside
        // initView.
        searchBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(SearchActivity.this);
            }
        }, 200);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(EventMsg event) {
        if (TextUtils.equals("TAG_NOTIFY_SWITCH", event.getTag())) {
            // The event data must be an Integer. Positions at or beyond the tab count are ignored:
            // with 3 tabs, position 3 does nothing.
            int position = (Integer) event.getData();
            if (position < mTitleDataList.size()) {
                viewPager.setCurrentItem(position);
            }
        }
    }
}

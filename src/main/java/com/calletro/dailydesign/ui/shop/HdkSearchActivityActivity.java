/*
 * Runs a product search screen that first shows tappable hot-keyword tags fetched from the server,
 * then shows goods for a typed or tapped keyword in a two-column grid. The views are looked up in
 * initId from the layout set by initContentView, so both must run before initView and initListener
 * use them. The search is paged: the listeners and LoadGetSearchList share keyValue, min_id, tb_p
 * and isMore. A new search resets the cursors to "1", each response stores the next cursors, and
 * scrolling to the end asks for the next page only while isMore is set.
 */
package com.calletro.dailydesign.ui.shop;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.utils.PixelUtil;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.entity.model.HdkSuperSearchModel;
import com.calletro.dailydesign.entity.shop.HaodankuHotKeyBean;
import com.calletro.dailydesign.entity.shop.HaodankuItemListBean;
import com.calletro.dailydesign.entity.shop.HaodankuResultReturn;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.net.retrofit.AppointSubscriber;
import com.calletro.dailydesign.shop.GoodsRvGvAdapter;
import com.calletro.dailydesign.shop.HotKeyTagAdapter;
import com.calletro.dailydesign.utils.Logger;
import com.calletro.dailydesign.widget.GridSpacingItemDecoration;
import com.calletro.dailydesign.widget.TagView.FlowTagLayout;
import com.calletro.dailydesign.widget.TagView.OnTagClickListener;

import java.net.URLEncoder;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class HdkSearchActivityActivity extends BaseActivity {
    private ImageButton ibBack;
    private EditText editSearchContent;
    private TextView tvSearchRight;
    private RelativeLayout rlTopBar;
    private FlowTagLayout flowTag;
    private LinearLayout llHotKey;
    private RecyclerView rvGoods;
    /**
     * Holds the hot-keyword list, which the tag click listener reads by position to get the
     * keyword.
     */
    private HotKeyTagAdapter mTagAdapter;
    /**
     * Holds every loaded goods item, replaced on a first page and appended to on later pages; item
     * clicks read from it by position.
     */
    private GoodsRvGvAdapter goodsRvGvAdapter;
    private RelativeLayout rlGoods;


    @Override
    protected void initId() {
        // findViewById only finds these views after setContentView in initContentView has run.
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        editSearchContent = (EditText) findViewById(R.id.edit_search_content);
        tvSearchRight = (TextView) findViewById(R.id.tv_search_right);
        rlTopBar = (RelativeLayout) findViewById(R.id.rl_top_bar);
        flowTag = (FlowTagLayout) findViewById(R.id.flow_tag);
        llHotKey = (LinearLayout) findViewById(R.id.ll_hot_key);
        rvGoods = (RecyclerView) findViewById(R.id.rv_goods);
        rlGoods = (RelativeLayout) findViewById(R.id.rl_goods);
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_hdk_search_activity);
    }

    @Override
    public void initView() {
        editSearchContent.setFocusable(true);
        editSearchContent.setFocusableInTouchMode(true);//android:focusableInTouchMode="true"
        editSearchContent.requestLayout();

        // The hot-key panel shows at first; the results panel stays hidden until a first-page
        // response swaps them in onNext.
        rlGoods.setVisibility(View.GONE);
        llHotKey.setVisibility(View.VISIBLE);
        //标签
        flowTag.setTagCheckedMode(0);
        mTagAdapter=new HotKeyTagAdapter(this);
        flowTag.setAdapter(mTagAdapter);


        // The decoration's span count of 2 has to match the GridLayoutManager's 2 columns, or the
        // spacing would not line up.
        rvGoods.addItemDecoration(new GridSpacingItemDecoration(2, PixelUtil.dp2px(8.0F, this), true));
        GridLayoutManager mManager=new GridLayoutManager(this, 2);
        mManager.setOrientation(GridLayoutManager.VERTICAL);
        rvGoods.setLayoutManager(mManager);
        goodsRvGvAdapter=new GoodsRvGvAdapter(this);
        rvGoods.setAdapter(goodsRvGvAdapter);

        // Hot keys are requested once, when the view is set up.
        LoadGetHotKey();
    }

    @Override
    public void initListener() {
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvSearchRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyValue = editSearchContent.getText().toString();
                if (TextUtils.isEmpty(keyValue)){
                    showToast("请输入商品名或者粘贴宝贝标题");
                    return;
                }
                // Resetting both cursors to "1" makes onNext treat the response as a first page,
                // so it replaces the list instead of appending to it.
                min_id="1";
                tb_p="1";
                LoadGetSearchList(keyValue);
            }
        });


        flowTag.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                // Reads the keyword from the adapter's current list, so the position has to match
                // the tags it is showing.
                String keyValue=mTagAdapter.getmDataList().get(position).getKeyword();
                min_id="1";
                tb_p="1";
                LoadGetSearchList(keyValue);
            }
        });

        rvGoods.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The cast works because GridLayoutManager extends LinearLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();
                int lastItemPosition = layoutManager.getItemCount();
                int lastVisibleItemPosition = layoutManager
                        .findLastVisibleItemPosition();

                if (isMore) {
                    // This fires only when the last item is visible. With 20 items, a last visible
                    // index of 18 gives 20 > 20, which is false; index 19 gives 21 > 20, which is
                    // true.
                    if ((lastVisibleItemPosition + 2 > lastItemPosition)) {
                        // Clearing isMore at once stops later onScrolled calls from sending the
                        // same page request again; the request reuses the last searched keyword.
                        isMore = false;

                        LoadGetSearchList(keyValue);
                    }
                }
            }
        });

        //条目点击
        goodsRvGvAdapter.setOnItemClickListener(new GoodsRvGvAdapter.OnItemClickListener() {
            @Override
            public  void onItemClick(View v, int position) {
                Intent intent = new Intent(HdkSearchActivityActivity.this, HdkDetailActivity.class);
                // Hands the clicked item's id to the detail screen under "ITEM_ID".
                intent.putExtra("ITEM_ID", goodsRvGvAdapter.getAllData().get(position).getItemid());
                startActivity(intent);
            }
        });
    }


    private void LoadGetHotKey(){

        BaseCom.getHotKey(getUserSessionKey(), new AppointSubscriber<HaodankuResultReturn>() {

            @Override
            public void onCompleted() {
                hideNetProgress();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                try {
                    hideNetProgress();
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }

            @Override
            public void onNext(HaodankuResultReturn returnobj) {
                hideNetProgress();
                Gson gson = new Gson();
                Logger.v("call_http_success:"+gson.toJson(returnobj));
                // The payload is a JSON string inside the response, so Gson parses it a second
                // time into the hot-key bean.
                HaodankuHotKeyBean model=gson.fromJson(returnobj.getResult(),HaodankuHotKeyBean.class);
                mTagAdapter.setmDataList(model.getData());
            }
        });


    }


    String keyValue="";
    private boolean isMore = false;
    private boolean isLoading = false;
    String pid="";
    String min_id="1";
    String tb_p="1";

    private void LoadGetSearchList(String key_Value){
        // Stored so that scroll paging can repeat the same keyword.
        keyValue=key_Value;
        String key="";
        // The keyword is percent-encoded twice. A space becomes "+" and then "%2B", and a "%"
        // becomes "%25" and then "%2525". An empty keyword ends up as "".
        key=toURLEncoded(toURLEncoded(key_Value));

        HdkSuperSearchModel superSearchModel=new HdkSuperSearchModel();
        // Sends back "10", the same number onNext checks the page size against when it decides
        // whether more pages exist.
        superSearchModel.setBack("10");
        superSearchModel.setIs_coupon("0");
        superSearchModel.setIs_tmall("0");
        superSearchModel.setKeyword(key);
        superSearchModel.setLimitrate("");
        superSearchModel.setMin_id(min_id);
        superSearchModel.setSort("0");
        superSearchModel.setStartprice("0");
        superSearchModel.setTb_p(tb_p);
        Gson gson=new Gson();
        String paramStr=gson.toJson(superSearchModel);
        Logger.v("call_http_param"+paramStr);

        MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        RequestBody body = RequestBody.create(JSON, paramStr);
        isLoading = true;
        // isMore stays false while the request is running, so scrolling cannot start a second page
        // load.
        isMore=false;

        showNetProgress();
        BaseCom.getSuperSearch(body, new AppointSubscriber<HaodankuResultReturn>() {
            @Override
            public void onCompleted() {
                isLoading = false;
                hideNetProgress();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                try {
                    isLoading = false;
                    hideNetProgress();

                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }

            @Override
            public void onNext(HaodankuResultReturn returnobj) {
                hideNetProgress();
                isLoading = false;
                Gson gson = new Gson();
                Logger.v("call_http_success:"+gson.toJson(returnobj));
                // pid is kept on the activity from each response.
                pid=returnobj.getPid();
                HaodankuItemListBean model=gson.fromJson(returnobj.getResult(),HaodankuItemListBean.class);
                // On the first page (by this request's cursor) the list is replaced and the
                // hot-key panel is swapped for the results. Later pages are appended.
                if (superSearchModel.getMin_id().equals("1")) {
                    goodsRvGvAdapter.setAllData(model.getData());
                    rlGoods.setVisibility(View.VISIBLE);
                    llHotKey.setVisibility(View.GONE);
                }else{
                    goodsRvGvAdapter.setAddData(model.getData());
                }
                // Stores the server's next cursors, which the next scroll-triggered request sends.
                // min_id is turned into a string by concatenation.
                min_id=""+model.getMin_id();
                tb_p=model.getTb_p();
                // Only a page of exactly 10 items turns paging back on. A null or shorter page
                // leaves isMore false until a new search.
                if (model.getData() != null&& model.getData().size() == 10) {
                    isMore = true;
                }
            }
        });
    }


    /**
     * Returns "" for null or empty input, and also when encoding throws (after logging it), so the
     * caller always gets a non-null string.
     */
    public String toURLEncoded(String text) {
        if ((text == null) || (text.equals(""))) {
            Logger.d("toURLEncoded error:" + text);
            return "";
        }

        try {
            String str = new String(text.getBytes(), "UTF-8");
            // Percent-encodes with UTF-8, keeping letters, digits and ". - * _" and turning spaces
            // into "+".
            str = URLEncoder.encode(str, "UTF-8");
            return str;
        } catch (Exception e) {
            Logger.v("toURLEncoded error:" + text
                    + "\n" + "localException=" + e);
        }
        return "";
    }

}

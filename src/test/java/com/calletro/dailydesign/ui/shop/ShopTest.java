/*
 * Robolectric tests that drive the shop screens (goods search and detail, the goods lists,
 * zero-buy and the privileges grid) through their views, then check the texts they show and the
 * screen they start next. Each test first sets a user session key through SharedPreferenceUtil,
 * and the privileges test also sets the static Constant.IS_VIP, so this state carries across tests
 * in the same JVM. open builds an explicit Intent for a screen class on the Robolectric
 * application and returns what Screens.open gives for it. started then reads the application's
 * next started activity as "class extra", to compare with an expected string.
 */
package com.calletro.dailydesign.ui.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.calletro.baselibrary.utils.Constant;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.Screens;
import com.calletro.dailydesign.biz.zeroshop.ZeroShopListActivity;
import com.calletro.dailydesign.shop.GoodsRvGvAdapter;
import com.calletro.dailydesign.ui.PrivilegeActivity;
import com.calletro.dailydesign.ui.ThemeWebViewActivity;
import com.calletro.dailydesign.ui.fragment.todaygoods.TodayGoodsActivity;
import com.calletro.dailydesign.ui.fragment.todaygoods.TodayGoodsDetailActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/** Goods search and detail, the goods lists, zero-buy and the privileges. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * The Intent is made on the application context rather than on an activity, and the Activity
     * comes back from Screens.open.
     */
    private static Activity open(Class<? extends Activity> screen) {
        return Screens.open(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** The screen started last as "class extra" (the one extra named), or null. */
    private static String started(String extra) {
        // getNextStartedActivity takes the intent off the application's queue, so each call uses
        // up one start, and the next call sees the following start or null.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // For a detail start with ITEM_ID "g20" this gives the detail class name, a space and
        // "g20". A missing extra shows as the word "null" after the space.
        return next == null ? null : next.getComponent().getClassName() + " " + next.getStringExtra(extra);
    }

    /** Scrolls the list to its end and lets the next page come. */
    private static void scrollToEnd(RecyclerView list) {
        // 100000 pixels is far past any content, so the RecyclerView stops at its last row
        // whatever the page length.
        list.scrollBy(0, 100000);
        Screens.run(1500);
    }

    @Test
    public void searchPagesWithTheServersCursorsAndOpensTheItem() {
        SharedPreferenceUtil.setUserSessionKey("seed-session-1002");
        Activity search = open(HdkSearchActivityActivity.class);
        View screen = search.getWindow().getDecorView();
        assertTrue(Screens.texts(screen).containsAll(List.of("热门搜索", "马克笔", "数位板", "笔记本", "色卡")));
        // The keyword box is still empty here, so search only shows a prompt toast.
        search.findViewById(R.id.tv_search_right).performClick();
        assertEquals("请输入商品名或者粘贴宝贝标题", ShadowToast.getTextOfLatestToast());

        Screens.click(search.findViewById(R.id.flow_tag), "马克笔");
        RecyclerView goods = search.findViewById(R.id.rv_goods);
        // The tag gives a single match, and once results show, the hot-key block is hidden.
        assertTrue(Screens.until(() -> goods.getAdapter().getItemCount() == 1));
        assertEquals(View.GONE, search.findViewById(R.id.ll_hot_key).getVisibility());
        Screens.run(200);
        goods.getChildAt(0).performClick();
        // The start is read from the search activity's own queue, and the detail is really opened
        // so its texts can be checked.
        Activity detail = Screens.open(shadowOf(search).getNextStartedActivity());
        assertTrue(detail instanceof HdkDetailActivity);
        assertTrue(Screens.texts(detail.getWindow().getDecorView())
                .containsAll(List.of("马克笔 60 色", "券后 ¥69.0", "原价 ¥89.0", "相似推荐", "设计师笔记本")));
        Screens.click(detail.getWindow().getDecorView(), "领券购买");
        // The buy button's start goes through the application's queue, as started reads it, and
        // must carry the item page in its url extra.
        assertEquals(AliWebViewActivity.class.getName() + " https://item.taobao.com/item.htm?id=g3", started("url"));

        EditText keyword = search.findViewById(R.id.edit_search_content);
        keyword.setText("设计");
        search.findViewById(R.id.tv_search_right).performClick();
        assertTrue(Screens.until(() -> goods.getAdapter().getItemCount() == 10));
        // The next page starts where the answer's min_id says: the eleventh match, once; a short page is the last.
        scrollToEnd(goods);
        assertEquals(11, goods.getAdapter().getItemCount());
        // Index 10 is the eleventh item, the only one the second page added. Its title is read
        // from the adapter's data, not from a row view.
        assertEquals("设计橡皮", ((GoodsRvGvAdapter) goods.getAdapter()).getAllData().get(10).getItemtitle());
        scrollToEnd(goods);
        assertEquals(11, goods.getAdapter().getItemCount());
        // A new search starts over from the first page.
        keyword.setText("马克笔");
        search.findViewById(R.id.tv_search_right).performClick();
        assertTrue(Screens.until(() -> goods.getAdapter().getItemCount() == 1));
    }

    @Test
    public void goodsListsPageToTheirEndAndOpenTheirDetail() {
        SharedPreferenceUtil.setUserSessionKey("seed-session-1002");
        Activity shop = open(ShopNewActivity.class);
        RecyclerView goods = shop.findViewById(R.id.rv_goods);
        // The first page holds ten goods. One scroll brings a second page of ten, and a further
        // scroll adds none, so the list stays at 20.
        assertEquals(10, goods.getAdapter().getItemCount());
        scrollToEnd(goods);
        assertEquals(20, goods.getAdapter().getItemCount());
        scrollToEnd(goods);
        assertEquals(20, goods.getAdapter().getItemCount());
        // After the scrolls the last child is the twentieth item, whose id "g20" must arrive as
        // the ITEM_ID extra.
        goods.getChildAt(goods.getChildCount() - 1).performClick();
        assertEquals(HdkDetailActivity.class.getName() + " g20", started("ITEM_ID"));

        Activity today = open(TodayGoodsActivity.class);
        assertTrue(Screens.texts(today.getWindow().getDecorView()).containsAll(List.of("今日好货", "设计师笔记本")));
        ((RecyclerView) today.findViewById(R.id.rv_goods)).getChildAt(0).performClick();
        Activity detail = Screens.open(shadowOf(today).getNextStartedActivity());
        assertTrue(detail instanceof TodayGoodsDetailActivity);
        assertTrue(Screens.texts(detail.getWindow().getDecorView()).contains("设计师笔记本"));
    }

    @Test
    public void zeroBuyOpensTheItemOnceTaobaoIsAuthorised() {
        SharedPreferenceUtil.setUserSessionKey("seed-session-1002");
        Activity zero = open(ZeroShopListActivity.class);
        RecyclerView goods = zero.findViewById(R.id.rv_goods);
        // The count comes from the adapter's data, so it covers all three goods whether or not
        // their rows are laid out.
        assertEquals(3, ((BaseQuickAdapter<?, ?>) goods.getAdapter()).getData().size());
        assertTrue(Screens.texts(goods).containsAll(List.of("0 元购：设计贴纸", "原价 ¥0.00")));
        goods.getChildAt(0).performClick();
        // peek leaves the start in the queue so that started can take it next. The start comes
        // some time after the click, hence the wait.
        assertTrue(Screens.until(() -> shadowOf(zero).peekNextStartedActivity() != null));
        assertEquals(AliauthwebviewActivity.class.getName() + " f1", started("itemid"));
        List<JsonObject> clicks = StubServer.get().records("freeBuyClicks");
        // With session 1002, the last recorded freeBuyClicks entry carries code 102, and the start
        // is the authorisation web view for item f1.
        assertEquals(102, clicks.get(clicks.size() - 1).get("code").getAsInt());

        // Switching to session 1001 changes the outcome: the second item opens the item page web
        // view directly.
        SharedPreferenceUtil.setUserSessionKey("seed-session-1001");
        goods.getChildAt(1).performClick();
        assertTrue(Screens.until(() -> shadowOf(zero).peekNextStartedActivity() != null));
        assertEquals(AliWebViewActivity.class.getName() + " https://item.taobao.com/item.htm?id=f2", started("url"));
    }

    @Test
    public void privilegesOpenTheirPageAndStayShutToNonVipUsers() {
        SharedPreferenceUtil.setUserSessionKey("seed-session-1002");
        // IS_VIP is static and shared by every test in the JVM, so it is set here rather than
        // assumed.
        Constant.IS_VIP = false;
        Activity privileges = open(PrivilegeActivity.class);
        GridView grid = privileges.findViewById(R.id.gv_privilege);
        assertEquals(List.of("视频会员折扣", "VIP", "设计素材包"), Screens.texts(grid));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The first entry starts nothing for a non-VIP user, so the queue is empty and started
        // gives null.
        assertNull(started("WEB_VIEW_URL"));
        // Position 1 and id 1 pick the second entry, which opens the assets page in
        // ThemeWebViewActivity.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(ThemeWebViewActivity.class.getName() + " http://m.design.example/#/assets", started("WEB_VIEW_URL"));
        // The screen stays open after both the refused click and the allowed click.
        assertFalse(privileges.isFinishing());
    }
}

/*
 * Exercises the rural lease tab, the user's contracts and the points shop under Robolectric
 * against the local BackendServer from Host.backend(). Each test launches MainActivity, after
 * Host.login where ordering needs it, switches tabs and walks from list to detail to order to
 * checkstand with next, which fails when no screen was started. Screen checks go through shows,
 * which polls until every text appears and prints the screen when it fails. Taps go through tap
 * and find, which choose a visible text at least half on screen and click its list row. Stored
 * orders are read back from the backend's orders table with last, and request parameters from
 * lastParams.
 */
package com.dralero.client.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dralero.backend.BackendServer;
import com.dralero.client.Host;
import com.dralero.client.MainActivity;
import com.dralero.client.R;
import com.dralero.client.login.LoginActivity;
import com.dralero.client.rurallease.LeaseFragment;
import com.dralero.client.rurallease.LeaseShellFragment;
import com.dralero.client.rurallease.RuralleaseSearchActivity;
import com.dralero.client.utils.FileUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rural lease tab (search, filter, rent or buy, my contracts) and the points shop. */
@RunWith(RobolectricTestRunner.class)
public class LeaseIntegralJobsTest {

    /** The screen `from` started last, which there must be. */
    private static Activity next(Activity from) {
        // Host.next may give null; asserting here makes the failure point at the missing screen
        // instead of a later null dereference.
        Activity a = Host.next(from);
        assertNotNull(a);
        return a;
    }

    @Test
    public void searchAndFilterRuralLeases() throws Exception {
        // Called for its effect of starting the backend; the server object is not needed in this
        // test.
        Host.backend();
        MainActivity main = Host.launch();
        // Tab index 2 is the lease tab; the sale houses stay off its default rent list.
        Host.tab(main, 2);
        assertTrue(shows(main, "田园租售", "青山小院", "湖畔茶园", "12000"));
        assertFalse(Host.shown(main).contains("临湖别墅"));

        // 区域: the picker lists the areas by initial letter; the pick comes back to the rent list
        RecyclerView menu = fragment(main, LeaseFragment.class).getView().findViewById(R.id.filtratemenu_menulayout_RV);
        menu.getChildAt(1).performClick();
        Activity area = next(main);
        assertTrue(shows(area, "H", "杭州市", "湖州市", "N", "宁波市"));
        tap(area.getWindow().getDecorView(), "湖州市");
        // Picking a city finishes the picker and hands the pick back to the rent list.
        assertTrue(area.isFinishing());
        // Only the lease in the picked city may remain, and the menu label then shows that city.
        assertTrue(Host.waitFor(() -> !Host.shown(main).contains("青山小院") && Host.shown(main).contains("湖畔茶园")));
        assertTrue(Host.texts(menu).contains("湖州市"));

        // 分类: 重置 clears every menu, then 农房 keeps the farmhouse only
        menu.getChildAt(3).performClick();
        // The later menu taps reuse this content view, so the four menus share one popup window.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(Host.waitFor(() -> Host.texts(popup).contains("农田")));
        // The reset button clears every filter, including the area, whose menu label returns to
        // its default.
        popup.findViewById(R.id.filtratemenu_menuCancel).performClick();
        assertTrue(shows(main, "青山小院", "湖畔茶园", "区域"));

        // 排序 by rent from the highest puts the tea garden first; 年限 within 10 years keeps the farmhouse only
        menu.getChildAt(0).performClick();
        assertTrue(Host.waitFor(() -> Host.texts(popup).contains("租价(从高到低)")));
        tap(popup, "租价(从高到低)");
        popup.findViewById(R.id.filtratemenu_menuYes).performClick();
        // Sorting by rent from the highest must put the tea garden's row before the farmhouse's.
        assertTrue(Host.waitFor(() -> before(Host.shown(main), "湖畔茶园", "青山小院")));
        menu.getChildAt(2).performClick();
        assertTrue(Host.waitFor(() -> Host.texts(popup).contains("10年以内")));
        tap(popup, "10年以内");
        popup.findViewById(R.id.filtratemenu_menuYes).performClick();
        // The years filter drops the tea garden and keeps the farmhouse.
        assertTrue(Host.waitFor(() -> Host.shown(main).contains("青山小院") && !Host.shown(main).contains("湖畔茶园")));
        menu.getChildAt(3).performClick();
        assertTrue(Host.waitFor(() -> Host.texts(popup).contains("农房")));
        tap(popup, "农房");
        popup.findViewById(R.id.filtratemenu_menuYes).performClick();
        // The category filter gives the same single farmhouse row.
        assertTrue(Host.waitFor(() -> Host.shown(main).contains("青山小院") && !Host.shown(main).contains("湖畔茶园")));

        // the toolbar search: an empty keyword searches but is not kept; a name is kept in the history
        main.findViewById(R.id.toobar_searchlayout).performClick();
        Activity search = next(main);
        assertTrue(shows(search, "青山小院", "湖畔茶园"));
        search.findViewById(R.id.ruralleasesearch_searchTV).performClick();
        Host.idle(300);
        // An empty keyword still searches but leaves no history, so the stored record stays null.
        assertEquals(null, FileUtils.getOrderSearchRecordProperties(search));
        // a part of the name finds the lease
        ((EditText) search.findViewById(R.id.ruralleasesearch_edittext)).setText("茶园");
        search.findViewById(R.id.ruralleasesearch_searchTV).performClick();
        // A part of the name is enough for the search to match.
        assertTrue(Host.waitFor(() -> Host.shown(search).contains("湖畔茶园") && !Host.shown(search).contains("青山小院")));
        ((EditText) search.findViewById(R.id.ruralleasesearch_edittext)).setText("湖畔茶园");
        search.findViewById(R.id.ruralleasesearch_searchTV).performClick();
        assertTrue(Host.waitFor(() -> Host.shown(search).contains("湖畔茶园") && !Host.shown(search).contains("青山小院")));
        // Searching the full name stores it in the history read back from FileUtils.
        assertTrue(FileUtils.getOrderSearchRecordProperties(search).contains("湖畔茶园"));

        // the type menu 出售 shows the houses for sale
        search.findViewById(R.id.ruralleasesearch_rentTypeLayout).performClick();
        View typeMenu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(Host.waitFor(() -> Host.texts(typeMenu).contains("出售")));
        tap(typeMenu, "出售");
        // The type menu switches the search to houses for sale.
        assertTrue(shows(search, "临湖别墅", "江景新房", "200"));

        // the history is there when the screen opens again
        Activity again = Host.start(RuralleaseSearchActivity.class, new Intent());
        assertTrue(shows(again, "湖畔茶园"));
    }

    /** On the sale tab a second area pick replaces the first. */
    @Test
    public void saleAreaPickedAgain() throws Exception {
        BackendServer backend = Host.backend();
        MainActivity main = Host.launch();
        Host.tab(main, 2);
        assertTrue(shows(main, "出售", "青山小院"));
        tap(main.getWindow().getDecorView(), "出售");
        assertTrue(shows(main, "临湖别墅", "江景新房"));
        RecyclerView menu = fragment(main, LeaseShellFragment.class).getView().findViewById(R.id.filtratemenu_menulayout_RV);
        // Each row is the city to pick, a name that must then show and a name that must not; the
        // second pick must replace the first, not add to it.
        for (String[] pick : new String[][]{{"杭州市", "临湖别墅", "江景新房"}, {"宁波市", "江景新房", "临湖别墅"}}) {
            menu.getChildAt(1).performClick();
            Activity area = next(main);
            assertTrue(shows(area, pick[0]));
            tap(area.getWindow().getDecorView(), pick[0]);
            assertTrue(Host.waitFor(() -> Host.shown(main).contains(pick[1]) && !Host.shown(main).contains(pick[2])));
            // The last rents request carries the city of the latest pick: 330100 for the first
            // row, 330200 for the second.
            assertEquals("330" + (pick[0].equals("杭州市") ? "100" : "200"),
                    backend.lastParams.get("GET /api/v1/rents/").get("city_id").getAsString());
        }
    }

    @Test
    public void rentAFarmhouse() throws Exception {
        BackendServer backend = Host.backend();
        // Logged in, so booking opens the order screen instead of the login screen.
        Host.login(backend);
        MainActivity main = Host.launch();
        Host.tab(main, 2);
        assertTrue(shows(main, "青山小院"));
        tap(main.getWindow().getDecorView(), "青山小院");
        Activity detail = next(main);
        assertTrue(shows(detail, "青山小院", "1.2", "万/年", "租价", "2000", "意向金", "120", "建筑面积", "立即预约"));
        // The info list lies below the first screenful; it is scrolled into view before its texts
        // are checked.
        scrollTo(detail, R.id.ruralleasedetail_infoRV);
        assertTrue(shows(detail, "农房", "三室一厅", "简装"));

        detail.findViewById(R.id.ruralleasedetail_button1).performClick();
        Activity order = next(detail);
        // from the listing date to the last year: 5 years; the lease starts at the shortest term, 2 years
        assertTrue(shows(order, "确认订单", "青山小院", "2026-01-01至2031-06-01，5年", "2"));
        // One tap on the counter raises the term from the default 2 to 3 years.
        order.findViewById(R.id.ce_add).performClick();
        assertEquals("3", ((TextView) order.findViewById(R.id.ce_edit)).getText().toString());
        order.findViewById(R.id.ruralleaseorder_submit).performClick();
        // Submitting closes the order screen and then opens the checkstand.
        assertTrue(Host.waitFor(order::isFinishing));
        JsonObject stored = last(backend, "RentOrder");
        assertEquals("31", stored.get("target_id").getAsString());
        assertEquals("3", stored.get("year").getAsString());
        // The order is stored under the logged-in user's id 1.
        assertEquals(1, stored.get("user_id").getAsInt());

        // the intent money is paid at the checkstand; Alipay's stand-in answers unpaid
        Activity checkstand = next(order);
        assertTrue(shows(checkstand, "收银台", "2000"));
        // Alipay is chosen; its payment is refused, so a failure toast shows and the checkstand
        // stays open.
        checkstand.findViewById(R.id.ZFBPay_layout).performClick();
        checkstand.findViewById(R.id.checkstand_button).performClick();
        assertTrue(Host.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(checkstand.isFinishing());

        // the tea garden is booked the same way, for its own intent money
        tap(main.getWindow().getDecorView(), "湖畔茶园");
        Activity garden = next(main);
        assertTrue(shows(garden, "湖畔茶园", "立即预约"));
        garden.findViewById(R.id.ruralleasedetail_button1).performClick();
        Activity gardenOrder = next(garden);
        // whole years by date: listed at 10:00 on 2026-01-01, to 2036-01-01, is 10 years
        assertTrue(shows(gardenOrder, "确认订单", "湖畔茶园", "2026-01-01至2036-01-01，10年"));
        gardenOrder.findViewById(R.id.ruralleaseorder_submit).performClick();
        assertTrue(Host.waitFor(gardenOrder::isFinishing));
        // The newest RentOrder is the tea garden's, stored after the farmhouse order.
        assertEquals("湖畔茶园", last(backend, "RentOrder").get("name").getAsString());
        assertTrue(shows(next(gardenOrder), "收银台", "5000"));
    }

    /** Booking needs a login; a sold house offers no booking; a sale is booked without years. */
    @Test
    public void loginGateSoldOutAndSale() throws Exception {
        BackendServer backend = Host.backend();
        MainActivity main = Host.launch();
        Host.tab(main, 2);
        assertTrue(shows(main, "青山小院"));
        tap(main.getWindow().getDecorView(), "青山小院");
        Activity detail = next(main);
        assertTrue(shows(detail, "立即预约"));
        detail.findViewById(R.id.ruralleasedetail_button1).performClick();
        // Without a login, booking opens LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        Host.login(backend);
        tap(main.getWindow().getDecorView(), "出售");
        assertTrue(shows(main, "江景新房"));
        tap(main.getWindow().getDecorView(), "江景新房");
        Activity soldOut = next(main);
        assertTrue(shows(soldOut, "江景新房", "售价"));
        // A sold house hides its booking button.
        assertEquals(View.GONE, soldOut.findViewById(R.id.ruralleasedetail_button1).getVisibility());

        tap(main.getWindow().getDecorView(), "临湖别墅");
        Activity house = next(main);
        assertTrue(shows(house, "临湖别墅", "售价", "200", "万", "意向金", "2"));
        house.findViewById(R.id.ruralleasedetail_button1).performClick();
        Activity order = next(house);
        assertTrue(shows(order, "临湖别墅", "200"));
        // A sale has no term, so the years counter is hidden and the stored order has no year
        // field.
        assertEquals(View.GONE, order.findViewById(R.id.ruralleaseorder_countLaout).getVisibility());
        order.findViewById(R.id.ruralleaseorder_submit).performClick();
        assertTrue(Host.waitFor(order::isFinishing));
        JsonObject stored = last(backend, "RentOrder");
        assertEquals("33", stored.get("target_id").getAsString());
        assertFalse(stored.has("year"));
        assertTrue(shows(next(order), "收银台", "20000"));
    }

    @Test
    public void myLeaseContracts() throws Exception {
        BackendServer backend = Host.backend();
        Host.login(backend);
        MainActivity main = Host.launch();
        // Tab index 4 is the user's tab; 800 is the account's points.
        Host.tab(main, 4);
        assertTrue(shows(main, "田园用户", "800"));
        main.findViewById(R.id.myRural_layout04).performClick();
        Activity list = next(main);
        // The list shows the rent contract with area and years, and the sale contract with area
        // only.
        assertTrue(shows(list, "青山小院租赁合同", "120㎡ | 3年", "临湖别墅购房合同", "200㎡"));

        tap(list.getWindow().getDecorView(), "青山小院租赁合同");
        Activity contract = next(list);
        assertTrue(shows(contract, "青山小院", "成交价", "意向金", "2000", "租赁年限", "3"));
        scrollTo(contract, R.id.my_ruralleasedetail_infoRV);
        assertTrue(shows(contract, "农房", "三室一厅", "12000.00"));
        RecyclerView photos = contract.findViewById(R.id.my_ruralleasedetail_photoList);
        // Counted on the adapter, not the laid-out children, so photos outside the visible area
        // still count.
        assertEquals(2, photos.getAdapter().getItemCount());
    }

    @Test
    public void redeemPointsForAProduct() throws Exception {
        BackendServer backend = Host.backend();
        Host.login(backend);
        MainActivity main = Host.launch();
        // The third home entry opens the points shop.
        main.findViewById(R.id.index_layout03).performClick();
        Activity shop = next(main);
        assertTrue(shows(shop, "积分商城", "积分商品", "优惠券", "我的积分"));
        scrollTo(shop, R.id.integral_shop_list);
        assertTrue(shows(shop, "有机大米", "土鸡蛋", "300", "积分"));
        shop.findViewById(R.id.integral_shop_layout01).performClick();
        Activity list = next(shop);
        assertTrue(shows(list, "商品列表", "有机大米", "土鸡蛋"));
        // The product list excludes ticket items, which belong to the coupon list.
        assertFalse(Host.shown(list).contains("青山景区门票"));
        // 价格 tapped twice sorts from the fewest points
        list.findViewById(R.id.integralshoplist_amount).performClick();
        // The first tap on the price header must be handled before the second, which reverses the
        // order to fewest points first.
        Host.idle(300);
        list.findViewById(R.id.integralshoplist_amount).performClick();
        assertTrue(Host.waitFor(() -> before(Host.shown(list), "土鸡蛋", "有机大米")));
        tap(list.getWindow().getDecorView(), "有机大米");
        Activity detail = next(list);
        assertTrue(shows(detail, "有机大米", "300"));
        detail.findViewById(R.id.shopdetail_subBtn).performClick();
        Activity order = next(detail);
        // The order opens at 2 bags, with 300 points per bag and a fare of 10.
        assertTrue(shows(order, "确认订单", "有机大米", "300 积分/袋", "2袋", "收货人：张三", "合计：", "10"));

        // a harmless mistake: 3 bags when 2 are left
        View submit = order.findViewById(R.id.order_submit);
        // Each count change disables submit until the order is worked out again, so it is waited
        // for after each tap.
        order.findViewById(R.id.ce_add).performClick();
        assertTrue(Host.waitFor(submit::isEnabled));
        order.findViewById(R.id.ce_add).performClick();
        assertTrue(Host.waitFor(submit::isEnabled));
        // 3 bags with 2 left brings up an error dialog and stores nothing; it is dismissed before
        // going on.
        submit.performClick();
        Host.idle(100);
        assertTrue(latestDialogTexts().contains("购买数量不能超过剩余数量"));
        ShadowDialog.getLatestDialog().dismiss();
        order.findViewById(R.id.ce_less).performClick();
        assertTrue(Host.waitFor(submit::isEnabled));
        scrollTo(order, R.id.order_shangpinAmount);
        // Back at 2 bags: 2 × 300 = 600 points, plus the fare of ¥ 10.00 in money.
        assertTrue(shows(order, "600 积分", "¥ 10.00"));
        submit.performClick();
        assertTrue(Host.waitFor(order::isFinishing));
        JsonObject stored = last(backend, "IntegrationShopOrder");
        assertEquals("41", stored.get("target_id").getAsString());
        assertEquals("2", stored.get("count").getAsString());
        assertEquals("21", stored.get("address_id").getAsString());
        assertEquals("10.00", stored.get("fare").getAsString());

        // the points pay the rice; the fare is paid at the checkstand, where Alipay's stand-in answers unpaid
        Activity checkstand = next(order);
        // The points pay the goods, so the checkstand asks only for the fare of 10.
        assertTrue(shows(checkstand, "收银台", "10"));
        checkstand.findViewById(R.id.ZFBPay_layout).performClick();
        checkstand.findViewById(R.id.checkstand_button).performClick();
        assertTrue(Host.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void redeemPointsForAFareTicket() throws Exception {
        BackendServer backend = Host.backend();
        Host.login(backend);
        MainActivity main = Host.launch();
        main.findViewById(R.id.index_layout03).performClick();
        Activity shop = next(main);
        assertTrue(shows(shop, "积分商城"));
        // The second entry of the points shop lists coupons.
        shop.findViewById(R.id.integral_shop_layout02).performClick();
        Activity list = next(shop);
        assertTrue(shows(list, "优惠券列表", "青山景区门票", "200"));
        assertFalse(Host.shown(list).contains("有机大米"));
        tap(list.getWindow().getDecorView(), "青山景区门票");
        Activity detail = next(list);
        assertTrue(shows(detail, "青山景区门票", "200"));
        detail.findViewById(R.id.shopdetail_subBtn).performClick();
        Activity order = next(detail);
        assertTrue(shows(order, "确认订单", "青山景区门票", "200积分", "200 积分"));
        order.findViewById(R.id.order_submit).performClick();
        // A ticket has no fare, so the order needs no checkstand and is confirmed at once by a
        // dialog.
        assertTrue(Host.waitFor(() -> latestDialogTexts().contains("兑换成功")));
        JsonObject stored = last(backend, "IntegrationShopOrder");
        assertEquals("42", stored.get("target_id").getAsString());
        assertEquals("1", stored.get("count").getAsString());
        // No fare is stored as "0", not "0.00".
        assertEquals("0", stored.get("fare").getAsString());
        ShadowDialog.getLatestDialog().dismiss();
        Host.idle(100);
        // Dismissing the success dialog finishes the order screen.
        assertTrue(order.isFinishing());
        // the 200 points are spent: 600 of 800 are left, and 积分明细 shows the redemption
        shop.findViewById(R.id.integral_shop_layout03).performClick();
        Activity mine = next(shop);
        // 800 − 200 = 600 points left.
        assertTrue(shows(mine, "我的积分", "600 积分"));
        mine.findViewById(R.id.integral_my_layout02).performClick();
        // The history row names the order by its stored nid and shows the 200 points spent.
        assertTrue(shows(next(mine), "订单 " + stored.get("nid").getAsString() + " 使用积分", "-200"));
    }

    @Test
    public void myPointsHistoryRecordsRulesAndFriends() throws Exception {
        BackendServer backend = Host.backend();
        Host.login(backend);
        MainActivity main = Host.launch();
        Host.tab(main, 4);
        assertTrue(shows(main, "田园用户", "800"));
        main.findViewById(R.id.myRural_integral_layout).performClick();
        Activity mine = next(main);
        assertTrue(shows(mine, "我的积分", "张三", "800 积分"));

        mine.findViewById(R.id.integral_my_layout01).performClick();
        assertTrue(shows(next(mine), "积分规则"));

        // the history opens on 本月: this month's gains, not the spend of an earlier month; 近3个月 has it too
        mine.findViewById(R.id.integral_my_layout02).performClick();
        Activity history = next(mine);
        // This month's gains show, with their order number and the friend's purchase reward.
        assertTrue(shows(history, "积分明细", "+50", "购物送积分 ( 订单号 FO2026001)", "+20", "好友 李四 购物返积分"));
        assertFalse(Host.shown(history).contains("-150"));
        history.findViewById(R.id.integral_detail_monthLayout).performClick();
        Host.idle(100);
        // The range dialog is a DialogFragment, so its view is reached through dialog.
        tap(dialog(history).getWindow().getDecorView(), "近3个月");
        assertTrue(shows(history, "+50", "-150", "订单 IO2025071 使用积分"));
        // then only the gains
        history.findViewById(R.id.integral_detail_allrecordingLayout).performClick();
        Host.idle(100);
        tap(dialog(history).getWindow().getDecorView(), "获取记录");
        assertTrue(Host.waitFor(() -> Host.shown(history).contains("获取记录") && !Host.shown(history).contains("-150")));
        // The gains filter is sent to the backend as type_id 1.
        assertEquals("1", backend.lastParams.get("GET /api/v1/integrations").get("type_id").getAsString());
        // the spends of 本月: none, so the earlier range's row leaves the list
        history.findViewById(R.id.integral_detail_allrecordingLayout).performClick();
        Host.idle(100);
        tap(dialog(history).getWindow().getDecorView(), "使用记录");
        // The range is still three months here, so the spend of an earlier month shows.
        assertTrue(shows(history, "-150"));
        history.findViewById(R.id.integral_detail_monthLayout).performClick();
        Host.idle(100);
        tap(dialog(history).getWindow().getDecorView(), "本月");
        // Back to this month, the spend of an earlier month leaves the list.
        assertTrue(Host.waitFor(() -> !Host.shown(history).contains("-150")));

        // the redemption records and one of them in full
        mine.findViewById(R.id.integral_my_layout03).performClick();
        Activity records = next(mine);
        assertTrue(shows(records, "兑换记录", "土鸡蛋", "交易成功", "X1", "150 积分"));
        tap(records.getWindow().getDecorView(), "土鸡蛋");
        assertTrue(shows(next(records), "订单详情", "交易成功", "土鸡蛋", "150 积分/盒", "数量：1盒"));
        // 本月 lists no redemption of an earlier month
        records.findViewById(R.id.integralrecord_detail_monthLayout).performClick();
        Host.idle(100);
        tap(dialog(records).getWindow().getDecorView(), "本月");
        // The redemption belongs to an earlier month, so this month's range hides it.
        assertTrue(Host.waitFor(() -> !Host.shown(records).contains("土鸡蛋")));

        // the invited friends and what one of them bought
        mine.findViewById(R.id.integral_my_layout05).performClick();
        Activity friends = next(mine);
        // The friend's total spent and the points it returned.
        assertTrue(shows(friends, "我的好友", "李四", "560.00", "56"));
        tap(friends.getWindow().getDecorView(), "李四");
        assertTrue(shows(next(friends), "来自好友：李四", "订单号：FO2026002", "消费金额：200.00 元", "返积分：20"));
    }

    /** Scrolls the screen's scroll view until that view is at its top, as a finger would. */
    private static void scrollTo(Activity activity, int id) {
        View target = activity.findViewById(id);
        View v = target;
        int y = 0;
        // Adds each view's top until reaching the scroll view's direct child, then that child's
        // top; for example, a target at 40 inside a block at 300 scrolls to 340.
        while (!(v.getParent() instanceof ScrollView || v.getParent() instanceof NestedScrollView)) {
            y += v.getTop();
            v = (View) v.getParent();
        }
        ((View) v.getParent()).scrollTo(0, y + v.getTop());
        // The idle lets the scroll lay out rows that were off screen.
        Host.idle(100);
    }

    /** The last order of that type the stand-in stored. */
    private static JsonObject last(BackendServer backend, String type) {
        JsonObject hit = null;
        // Reads every row and keeps the last match, so the newest order of that type wins.
        for (JsonElement e : backend.table("orders")) {
            if (type.equals(e.getAsJsonObject().get("type").getAsString())) {
                hit = e.getAsJsonObject();
            }
        }
        assertNotNull("no " + type + " stored", hit);
        return hit;
    }

    /** The attached fragment of that class. */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        T found = fragment(activity.getSupportFragmentManager(), type);
        if (found == null) {
            throw new AssertionError("no " + type.getSimpleName());
        }
        return found;
    }

    /** Searched through each fragment's own children too, where the lease tab's pages live. */
    private static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            // Depth-first: a fragment of the class is returned, otherwise its child manager is
            // searched.
            T found = type.isInstance(f) ? type.cast(f) : fragment(f.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the text shown on screen: its list row when it is in a list, else the view itself. */
    private static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("no \"" + text + "\" shown", v);
        View row = v;
        // Climbs to the RecyclerView's direct child; if no RecyclerView is above, the climb stops
        // at the root and the text's own view is clicked.
        while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        (row.getParent() instanceof RecyclerView ? row : v).performClick();
        // The idle lets the click's screen start or list reload before the caller checks.
        Host.idle(300);
    }

    private static View find(View v, String text) {
        // A hidden view hides its whole subtree, so the search skips it.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        android.graphics.Rect shown = new android.graphics.Rect();
        // The text must match after trimming and be at least half visible on screen; a match
        // scrolled out of sight is skipped and the search goes on.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())
                && v.getGlobalVisibleRect(shown) && shown.width() * 2 >= v.getWidth()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** Whether the text shows a before b, both there. */
    private static boolean before(String text, String a, String b) {
        // Compares first occurrences; false when either text is missing.
        return text.contains(a) && text.contains(b) && text.indexOf(a) < text.indexOf(b);
    }

    /** Waits until the screen shows all the texts. */
    private static boolean shows(Activity activity, String... texts) {
        boolean shown = Host.waitFor(() -> {
            String s = Host.shown(activity);
            for (String t : texts) {
                if (!s.contains(t)) {
                    return false;
                }
            }
            return true;
        });
        if (!shown) {
            // The screen's texts are printed on failure so the log shows what it held instead.
            System.out.println("screen of " + activity.getClass().getSimpleName() + ":\n" + Host.shown(activity));
        }
        return shown;
    }

    /** The dialog of the DialogFragment the screen shows. */
    private static Dialog dialog(Activity activity) {
        // The first DialogFragment that has a dialog is returned.
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                return ((DialogFragment) f).getDialog();
            }
        }
        throw new AssertionError("no dialog shown");
    }

    /** The texts of the dialog shown last (AlertView). */
    private static String latestDialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Empty when no dialog has been shown, so contains checks fail instead of throwing.
        return d == null ? "" : Host.texts(d.getWindow().getDecorView());
    }
}

/*
 * Robolectric tests drive the 我的 tab of MainActivity and the screens it opens by tapping views and
 * reading the text they show. Each test starts with myTab, which sets the backend and token fields
 * and returns MainActivity already on that tab. Each test then checks two things: what the screens
 * display, and the rows or request parameters recorded in backend's tables. The helpers at the end
 * poll until text appears (shows), let the UI settle after taps (click, dismissAlert), type the
 * trade password on the pay dialog (payPass) and pick rows out of backend tables (byId, last). The
 * screen is fixed at 360 by 1200 dp, so long lists and dialogs lay out with room to spare.
 */
package com.dralero.client.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralero.backend.BackendServer;
import com.dralero.client.Host;
import com.dralero.client.MainActivity;
import com.dralero.client.R;
import com.dralero.client.farms.FarmDetailActivity;
import com.dralero.client.myrural.CouponListActivity;
import com.dralero.client.myrural.FarmManageActivity;
import com.dralero.client.myrural.InventoryManageActivity;
import com.dralero.client.myrural.InventoryPickUpActivity;
import com.dralero.client.myrural.InventoryPickUpOrderActivity;
import com.dralero.client.myrural.MyFarmTransferActivity;
import com.dralero.client.myrural.MyFarmTransferDetailActivity;
import com.dralero.client.myrural.PublishBuyProductActivity;
import com.dralero.client.myrural.PublishSellProductActivity;
import com.dralero.client.myrural.RechargeActivity;
import com.dralero.client.myrural.RedEnvelopeListActivity;
import com.dralero.client.myrural.TransactionManageActivity;
import com.dralero.client.myrural.WithdrawActivity;
import com.dralero.client.setting.BalanceListActivity;
import com.dralero.client.setting.BalanceListDetailActivity;
import com.dralero.client.setting.BalanceManageActivity;
import com.dralero.client.setting.RealNameDetailActivity;
import com.dralero.client.sharedmarket.ProductDetailActivity;
import com.dralero.client.utils.LogUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The 我的 tab's farms, inventory, trading, wallet, red envelopes and coupons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class MyRuralJobsTest {

    /**
     * Test backend created by myTab; tests read and edit its tables directly. JUnit makes a new
     * instance per test method, so each test gets its own.
     */
    private BackendServer backend;
    /**
     * Login token from Host.login; get sends it in the authentication header to make the same
     * calls as the logged-in user.
     */
    private String token;

    @Test
    public void myFarmsAndCommission() throws Exception {
        // Every test calls myTab first, because backend and token are unset until it runs.
        MainActivity main = myTab();
        main.findViewById(R.id.myRural_layout01).performClick();
        // Host.next returns the activity that the last tap started, cast to the screen this tap is
        // expected to open.
        FarmManageActivity farms = (FarmManageActivity) Host.next(main);
        assertTrue(shows(farms, "青山托管农场"));
        assertTrue(Host.texts(farms).contains("收获日期9月"));

        // a hosted farm opens its detail with the purchase facts and the commission
        click(farms.getWindow().getDecorView(), "青山托管农场");
        FarmDetailActivity detail = (FarmDetailActivity) Host.next(farms);
        // Reads the commission straight from the backend, so the screen below is checked against
        // the backend's own figure rather than a copied constant.
        JsonObject commission = get("/api/v2/farm_orders/41/commission").getAsJsonObject("item");
        // The displayed line is built from the same value: "佣金收入：", then the commission string,
        // then " 元".
        assertTrue(shows(detail, "佣金收入：" + commission.get("commission").getAsString() + " 元"));
        assertTrue(Host.texts(detail).contains("共享总价：600.00 元"));
        detail.findViewById(R.id.farmdetail_yongjinLayout).performClick();
        // The commission tips view lives in a dialog, not in the activity, so it is looked up
        // among open dialogs and polled until the dialog is up.
        assertTrue(Host.waitFor(() -> Host.findInDialogs(detail, R.id.farmdetailcomm_tips) != null));
        // The label depends on is_pay_commission from the same backend answer: true expects
        // 已收佣金金额, false expects 待收佣金金额.
        assertEquals(commission.get("is_pay_commission").getAsBoolean() ? "已收佣金金额" : "待收佣金金额",
                ((TextView) Host.findInDialogs(detail, R.id.farmdetailcomm_tips)).getText().toString());

        // the customized tab lists my plantings and opens their detail
        click(farms.getWindow().getDecorView(), "订制种养");
        // The customized tab loads its list on switching, so this waits for one of its rows before
        // tapping 土鸡蛋.
        assertTrue(shows(farms, "剩余数量：120枚"));
        click(farms.getWindow().getDecorView(), "土鸡蛋");
        // Typed only as Activity; the test checks just its text.
        Activity planting = Host.next(farms);
        assertTrue(shows(planting, "600.00 元"));
        assertTrue(Host.texts(planting).contains("山野定制种养"));
    }

    @Test
    public void moreHostedFarmsAddToTheList() throws Exception {
        MainActivity main = myTab();
        // The orders array is live backend state, so rows added here are served to the list when
        // the screen loads.
        JsonArray orders = backend.table("orders");
        for (int i = 1; i <= 10; i++) {
            // deepCopy keeps each added row separate from order 41 and from the others. Ids become
            // 401 to 410 and names 托管农场1 to 托管农场10.
            JsonObject more = byId(orders, "41").deepCopy();
            more.addProperty("id", String.valueOf(400 + i));
            more.addProperty("name", "托管农场" + i);
            orders.add(more);
        }
        // The screen opens only after the rows are added, so its first load already sees them.
        main.findViewById(R.id.myRural_layout01).performClick();
        FarmManageActivity farms = (FarmManageActivity) Host.next(main);
        // The first fragment is the page holding the hosted-farm list and its refresh layout.
        View page = farms.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView list = page.findViewById(R.id.recyclerview);
        // The first load fills 10 rows even though more hosted farms exist, which leaves a further
        // page to fetch.
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 10));

        // scrolled to the end, the user pulls up for the next page
        list.scrollToPosition(9);
        // Lets the scroll settle, so the list is at its end when the gesture starts.
        Host.idle(300);
        View pull = page.findViewById(R.id.refreshLayout);
        // All events share this down time; each event time is offset from it so the gesture reads
        // as a continuous drag.
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 800, 0));
        // Ten moves from y=760 to y=400 in 40 px steps. The event time t+800-y runs from t+40 to
        // t+400, so the finger rises 400 px over 400 ms, a pull-up.
        for (int y = 760; y >= 400; y -= 40) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 800 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // The UP lands where the last MOVE ended, at y=400 and t+400, completing the gesture.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, 400, 0));
        // The next page adds one row, 10 to 11, which shows that the pull-up loaded more and did
        // not reload the first page.
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 11));
    }

    @Test
    public void transferMySelfManagedFarm() throws Exception {
        MainActivity main = myTab();
        main.findViewById(R.id.myRural_layout01).performClick();
        FarmManageActivity farms = (FarmManageActivity) Host.next(main);
        // Switches to the 共享民宿 tab, where the self-managed farm is listed.
        click(farms.getWindow().getDecorView(), "共享民宿");
        assertTrue(shows(farms, "绿水自营农场"));
        click(farms.getWindow().getDecorView(), "绿水自营农场");
        MyFarmTransferDetailActivity detail = (MyFarmTransferDetailActivity) Host.next(farms);
        // The lease period shown on the detail is taken from the farm's dates.
        assertTrue(shows(detail, "2026-04-01至2027-04-01"));
        detail.findViewById(R.id.myfarmdetail_transfer).performClick();
        MyFarmTransferActivity transfer = (MyFarmTransferActivity) Host.next(detail);
        // 10 亩 x 500 = 5000, less the 1% fee
        assertTrue(Host.texts(transfer).contains("4950.00 元"));
        // a ratio past 10 is refused, also at submit
        int transfers = backend.table("farm_transfers").size();
        ((EditText) transfer.findViewById(R.id.myfarmtransfer_ratio)).setText("11");
        // Typing 11 raises an alert at once, before any submit; it is closed so that the next
        // dialogText reads the submit's answer, not this one.
        dismissAlert();
        transfer.findViewById(R.id.myfarmtransfer_sbumit).performClick();
        // Submit asks for the trade password on a pay dialog, and the ratio is rejected only after
        // the password is typed.
        payPass(transfer, "123456");
        assertTrue(Host.waitFor(() -> Host.dialogText().contains("请输入范围在0-10之间的整数")));
        dismissAlert();
        // Same row count before and after means the refused submit stored nothing.
        assertEquals(transfers, backend.table("farm_transfers").size());
        ((EditText) transfer.findViewById(R.id.myfarmtransfer_ratio)).setText("5");
        // Matches a ratio of 5 taken as a 5% discount: 5000 less 250 is 4750, less the 50 fee of
        // 1% of 5000, gives 4700.
        assertTrue(Host.texts(transfer).contains("4700.00 元"));

        // a wrong trade password is refused
        transfer.findViewById(R.id.myfarmtransfer_sbumit).performClick();
        payPass(transfer, "654321");
        // The wrong password is reported by toast, not dialog, and again nothing is stored.
        assertTrue(Host.waitFor(() -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(transfers, backend.table("farm_transfers").size());

        // Third submit with the right password and the valid ratio 5 still in the field.
        transfer.findViewById(R.id.myfarmtransfer_sbumit).performClick();
        payPass(transfer, "123456");
        assertTrue(Host.waitFor(() -> Host.dialogText().contains("转让成功")));
        JsonObject stored = last(backend.table("farm_transfers"));
        // target_id is the farm opened from the list, and discount 0.05 is the ratio 5 as a
        // fraction.
        assertEquals("42", stored.get("target_id").getAsString());
        assertEquals("0.05", stored.get("discount").getAsString());
    }

    @Test
    public void inventoryRecordsAndSelfPickUp() throws Exception {
        InventoryManageActivity stock = stock();
        // nothing chosen yet
        stock.findViewById(R.id.inventory_button02).performClick();
        // With no record selected, the pick-up button answers with an alert instead of opening a
        // screen.
        assertTrue(Host.waitFor(() -> Host.dialogText().contains("请选择一条记录")));
        dismissAlert();

        // an expired record offers no pick-up
        click(stock.getWindow().getDecorView(), "高山茶叶");
        // Selecting an expired record replaces the deadline text with the expiry notice.
        assertTrue(shows(stock, "库存已过期"));
        // The pick-up button is removed from layout for an expired record, not only disabled.
        assertEquals(View.GONE, stock.findViewById(R.id.inventory_button02).getVisibility());

        // Selecting a live record brings the pick-up button back for the steps below.
        click(stock.getWindow().getDecorView(), "有机水稻");
        assertTrue(shows(stock, "提货截止日期到2030-12-31，请尽快提货。"));
        // Button 01 opens the record history of the selected stock.
        stock.findViewById(R.id.inventory_button01).performClick();
        Activity records = Host.next(stock);
        assertTrue(shows(records, "收获入库"));
        assertTrue(Host.texts(records).contains("库存数量：50斤"));

        // The stock screen still has 有机水稻 selected, so pick-up opens for it.
        stock.findViewById(R.id.inventory_button02).performClick();
        InventoryPickUpActivity pickUp = (InventoryPickUpActivity) Host.next(stock);
        assertTrue(Host.texts(pickUp).contains("50斤"));
        pickUp.findViewById(R.id.pickup_subBtn).performClick();
        // Submitting before choosing a way is refused, so pickUpOrder must make the choice first.
        assertTrue(Host.waitFor(() -> Host.dialogText().contains("请选择提货方式")));
        dismissAlert();
        InventoryPickUpOrderActivity order = pickUpOrder(pickUp, "自提");
        ((EditText) order.findViewById(R.id.order_markET)).setText("周六上午来取");
        order.findViewById(R.id.order_submit).performClick();
        // The stored order is checked field by field against the stock selected: target_id 31 is
        // that stock, count is one, and the remark is the typed text.
        assertTrue(Host.waitFor(() -> Host.dialogText().contains("申请提货成功")));
        JsonObject stored = last(backend.table("orders"));
        assertEquals("StockOrder", stored.get("type").getAsString());
        assertEquals("31", stored.get("target_id").getAsString());
        assertTrue(stored.get("self_pick_up_status").getAsBoolean());
        assertEquals("1", stored.get("count").getAsString());
        assertEquals("周六上午来取", stored.get("remark").getAsString());
        assertEquals("有机水稻", stored.get("name").getAsString());
        assertEquals("青山托管农场", stored.get("source").getAsString());
    }

    /** Rule: a pick-up by express pays its fare at the checkstand; no goods are paid, so no relief applies. */
    @Test
    public void pickUpByExpressPaysTheFare() throws Exception {
        // Starts from the stock screen exactly as the self pick-up test does, so only the chosen
        // way differs.
        InventoryManageActivity stock = stock();
        click(stock.getWindow().getDecorView(), "有机水稻");
        stock.findViewById(R.id.inventory_button02).performClick();
        InventoryPickUpOrderActivity order = pickUpOrder((InventoryPickUpActivity) Host.next(stock), "快递");
        assertTrue(shows(order, "收货人：张三"));
        // The submit button starts disabled and is tapped only once it turns enabled.
        assertTrue(Host.waitFor(() -> order.findViewById(R.id.order_submit).isEnabled()));
        order.findViewById(R.id.order_submit).performClick();
        // Submitting finishes the order screen and starts the next one, which is read from the
        // finished activity.
        assertTrue(Host.waitFor(order::isFinishing));
        // The extra carries the fare 10.00 to the started screen, equal to the fare stored on the
        // order, which is checked below.
        assertEquals("10.00", shadowOf(order).getNextStartedActivity().getStringExtra("data1"));
        JsonObject stored = last(backend.table("orders"));
        assertEquals("有机水稻", stored.get("name").getAsString());
        assertEquals("10.00", stored.get("fare").getAsString());
    }

    /** Opens 库存管理 from the 我的 tab, its records shown. */
    private InventoryManageActivity stock() throws Exception {
        // Each call starts fresh through myTab, so backend and token are reset for the calling
        // test.
        MainActivity main = myTab();
        main.findViewById(R.id.myRural_layout02).performClick();
        InventoryManageActivity stock = (InventoryManageActivity) Host.next(main);
        // Waits for the records to load, so callers can tap a record straight away.
        assertTrue(shows(stock, "有机水稻"));
        return stock;
    }

    /** Chooses the way of the pick-up (自提 or 快递) and goes on to its order. */
    private InventoryPickUpOrderActivity pickUpOrder(InventoryPickUpActivity pickUp, String way) {
        // The way is chosen from a list in a dialog, so the dialog is given 300 ms to show before
        // its list is searched.
        pickUp.findViewById(R.id.pickup_selflayout).performClick();
        Host.idle(300);
        click(Host.findInDialogs(pickUp, R.id.selectDialog_list), way);
        // The chosen way is echoed on the pick-up screen; this confirms the tap landed on the
        // right list row.
        assertEquals(way, ((TextView) pickUp.findViewById(R.id.pickup_selflayoutName)).getText().toString());
        pickUp.findViewById(R.id.pickup_subBtn).performClick();
        return (InventoryPickUpOrderActivity) Host.next(pickUp);
    }

    @Test
    public void sellMyHarvestAndCloseAListing() throws Exception {
        MainActivity main = myTab();
        main.findViewById(R.id.myRural_layout03).performClick();
        TransactionManageActivity trade = (TransactionManageActivity) Host.next(main);
        // Waits for the trade list to load; 待审核 marks the earlier listing that is closed at the
        // end of the test.
        assertTrue(shows(trade, "待审核"));

        trade.findViewById(R.id.transaction_sell).performClick();
        PublishSellProductActivity sell = (PublishSellProductActivity) Host.next(trade);
        // The sell form fills in the farm and its stock product without typing.
        assertTrue(shows(sell, "青山托管农场 F011"));
        assertTrue(Host.texts(sell).contains("有机水稻"));
        ((EditText) sell.findViewById(R.id.publishsellproduct_unit)).setText("6.8");
        ((EditText) sell.findViewById(R.id.publishsellproduct_count)).setText("60");
        ((EditText) sell.findViewById(R.id.publishsellproduct_range)).setText("浙江省内");
        // A count of 60 is rejected for exceeding the maximum, and no listing is stored.
        sell.findViewById(R.id.publishsellproduct_subBtn).performClick();
        assertTrue(Host.waitFor(() -> Host.dialogText().contains("产品数量超出最大值")));
        dismissAlert();
        ((EditText) sell.findViewById(R.id.publishsellproduct_count)).setText("30");
        // With a count of 30 the same form is accepted.
        sell.findViewById(R.id.publishsellproduct_subBtn).performClick();
        assertTrue(Host.waitFor(() -> Host.dialogText().contains("发布成功")));
        JsonObject listing = last(backend.table("products"));
        // The listing links to stock 31, the same stock as the pick-up tests, and keeps the typed
        // unit price, count and area as sent.
        assertEquals("31", listing.get("stock_id").getAsString());
        assertEquals("6.8", listing.get("univalent").getAsString());
        assertEquals("30", listing.get("count").getAsString());
        assertEquals("浙江省内", listing.get("delivery_area").getAsString());
        // the listing, opened as my listings open it, names the stock's product and origin
        android.content.Intent mine = new android.content.Intent().putExtra(ProductDetailActivity.INTENT_DATA, listing.get("id").getAsString())
                .putExtra(ProductDetailActivity.INTENT_TYPE, 5);
        // Opens the new listing directly with its id and the type value 5, then checks product and
        // origin text on it.
        ProductDetailActivity created = Host.start(ProductDetailActivity.class, mine);
        assertTrue(shows(created, "有机水稻"));
        assertTrue(Host.texts(created).contains("浙江省杭州市") && Host.texts(created).contains("10 月"));

        // my earlier listing, still under review, can be closed
        click(trade.getWindow().getDecorView(), "有机水稻");
        ProductDetailActivity detail = (ProductDetailActivity) Host.next(trade);
        assertTrue(shows(detail, "出售信息"));
        detail.findViewById(R.id.productdetail_button03).performClick();
        assertTrue(Host.waitFor(() -> Host.dialogText().contains("已取消")));
        // Closing changes the stored status of listing 71 to 4.
        assertEquals("4", byId(backend.table("products"), "71").get("status").getAsString());
    }

    @Test
    public void postABuyingRequest() throws Exception {
        MainActivity main = myTab();
        main.findViewById(R.id.myRural_layout03).performClick();
        Activity trade = Host.next(main);
        trade.findViewById(R.id.transaction_buy).performClick();
        PublishBuyProductActivity buy = (PublishBuyProductActivity) Host.next(trade);
        // An empty form is refused at the first missing field, the product name.
        buy.findViewById(R.id.publishbuyproduct_subBtn).performClick();
        assertTrue(Host.waitFor(() -> Host.dialogText().contains("请输入产品名称")));
        dismissAlert();
        ((EditText) buy.findViewById(R.id.publishbuyproduct_name)).setText("红薯");
        ((EditText) buy.findViewById(R.id.publishbuyproduct_orgin)).setText("浙江省");
        ((EditText) buy.findViewById(R.id.publishbuyproduct_unit)).setText("3.5");
        ((EditText) buy.findViewById(R.id.publishbuyproduct_count)).setText("200");
        // Picks one option of the radio group; the request is stored with organic "1".
        buy.findViewById(R.id.publishbuyproduct_ra2).performClick();
        buy.findViewById(R.id.publishbuyproduct_subBtn).performClick();
        assertTrue(Host.waitFor(() -> Host.dialogText().contains("发布成功")));
        JsonObject request = last(backend.table("buying_requests"));
        assertEquals("红薯", request.get("name").getAsString());
        assertEquals("1", request.get("organic").getAsString());
        assertEquals("200", request.get("count").getAsString());
        // No delivery date is entered, and the stored date equals today's date formatted the same
        // way.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()), request.get("delivery_date").getAsString());
    }

    @Test
    public void walletBalanceAndHistory() throws Exception {
        MainActivity main = myTab();
        main.findViewById(R.id.myRural_ruralMoneyLayout).performClick();
        BalanceManageActivity wallet = (BalanceManageActivity) Host.next(main);
        // 1000.00 is the starting balance in the backend data, used again by the recharge and
        // withdraw tests.
        assertTrue(shows(wallet, "1000.00"));
        wallet.findViewById(R.id.balancemanage_layout03).performClick();
        BalanceListActivity list = (BalanceListActivity) Host.next(wallet);
        // The month header sums the month's entries into separate spending and income totals.
        assertTrue(shows(list, "支出300.00 元，收入200.00 元"));
        // The header names the current month, so the expected text is computed at run time.
        assertTrue(Host.texts(list).contains(new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(new Date())));
        assertTrue(Host.texts(list).contains("账户充值"));
        // the type filter 支出 lists the month's spending only
        list.findViewById(R.id.balancelist_type).performClick();
        // Gives the type popup time to show before an item is clicked on it.
        Host.idle(200);
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(2);
        assertTrue(shows(list, "支出300.00 元，收入0.00 元"));
        assertFalse(Host.texts(list).contains("账户充值"));
        // Tapping a row opens its detail, which shows the order number and the signed amount.
        click(list.getWindow().getDecorView(), "购买共享农场");
        BalanceListDetailActivity detail = (BalanceListDetailActivity) Host.next(list);
        assertTrue(shows(detail, "FO20261205001"));
        assertTrue(Host.texts(detail).contains("-300.00"));
        assertTrue(Host.texts(detail).contains("余额"));
    }

    @Test
    public void rechargeIsUnpaid() throws Exception {
        MainActivity main = myTab();
        main.findViewById(R.id.myRural_recharge).performClick();
        // The recharge screen starts asynchronously after the tap, so the test waits for a started
        // activity before taking it.
        assertTrue(Host.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
        RechargeActivity recharge = (RechargeActivity) Host.next(main);
        assertTrue(shows(recharge, "1000.00 元"));
        recharge.findViewById(R.id.ZFBPay_layout).performClick();
        ((EditText) recharge.findViewById(R.id.recharge_amount)).setText("50");
        // 50 is below the 100 minimum, so the app alerts and sends no recharge.
        recharge.findViewById(R.id.recharge_button).performClick();
        assertTrue(Host.waitFor(() -> Host.dialogText().contains("充值金额最低100元")));
        dismissAlert();

        ((EditText) recharge.findViewById(R.id.recharge_amount)).setText("200");
        recharge.findViewById(R.id.recharge_button).performClick();
        // With 200 the pay dialog opens; the trade password is typed on its keypad.
        payPass(recharge, "123456");
        assertTrue(Host.waitFor(() -> "支付未完成：本地服务不收款".equals(ShadowToast.getTextOfLatestToast())));
        // lastParams keeps the last body per method and path, so this reads what the app actually
        // posted: sort from the chosen pay option and the amount as typed.
        JsonObject sent = backend.lastParams.get("POST /api/v1/recharge");
        assertEquals("1", sent.get("sort").getAsString());
        assertEquals("200", sent.get("amount").getAsString());
    }

    @Test
    public void rechargeNeedsRealName() throws Exception {
        MainActivity main = myTab();
        // the user has no verified identity card
        byId(backend.table("users"), "1").addProperty("id_card_no", "");
        // The user row was edited in place before the tap, so whatever the app loads on this tap
        // reflects the cleared card number.
        main.findViewById(R.id.myRural_recharge).performClick();
        assertTrue(Host.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
        // Without an identity card, the recharge entry leads to the real-name screen instead of
        // RechargeActivity.
        assertEquals(RealNameDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withdrawToMyBankCard() throws Exception {
        MainActivity main = myTab();
        // A wallet screen is built and shown on its own, so the test can later check that it
        // refreshes when brought back.
        ActivityController<BalanceManageActivity> behind = Robolectric.buildActivity(BalanceManageActivity.class).setup();
        assertTrue(shows(behind.get(), "1000.00"));
        // Pausing and stopping puts it in the background, the way a screen sits behind others.
        behind.pause().stop();
        main.findViewById(R.id.myRural_withdrawCash).performClick();
        WithdrawActivity withdraw = (WithdrawActivity) Host.next(main);
        assertTrue(shows(withdraw, "可提现金额为1000.00 元"));
        assertTrue(Host.texts(withdraw).contains("尾号5678"));
        EditText amount = withdraw.findViewById(R.id.withdraw_amount);
        // The toast comes straight from the text change, so it is read without waiting, and submit
        // stays disabled.
        amount.setText("2000");
        assertEquals("提现金额不能大于可提现金额", ShadowToast.getTextOfLatestToast());
        assertFalse(withdraw.findViewById(R.id.withdraw_submit).isEnabled());

        amount.setText("100");
        // A valid amount enables submit again.
        assertTrue(withdraw.findViewById(R.id.withdraw_submit).isEnabled());
        assertTrue(Host.texts(withdraw).contains("5.00"));
        click(withdraw.findViewById(R.id.withdraw_phoneCodeBtn), "获取验证码");
        // The code request is answered with a dialog containing code= and the digits.
        assertTrue(Host.waitFor(() -> Host.dialogText().contains("code=")));
        // With (?s) the pattern spans line breaks and keeps only the digits after code=: text "...
        // code=4821 ..." gives "4821".
        String code = Host.dialogText().replaceAll("(?s).*code=(\\d+).*", "$1");
        dismissAlert();

        // a wrong SMS code is refused
        ((EditText) withdraw.findViewById(R.id.withdraw_phoneCode)).setText("000000");
        withdraw.findViewById(R.id.withdraw_submit).performClick();
        assertTrue(Host.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        // No withdrawal is stored while the code is wrong.
        assertEquals(0, backend.table("withdraws").size());

        ((EditText) withdraw.findViewById(R.id.withdraw_phoneCode)).setText(code);
        // Submits with the code taken from the dialog.
        withdraw.findViewById(R.id.withdraw_submit).performClick();
        assertTrue(Host.waitFor(() -> Host.dialogText().contains("提现申请成功")));
        JsonObject stored = last(backend.table("withdraws"));
        assertEquals("100", stored.get("amount").getAsString());
        // The withdrawal goes to the bank card with id 81, whose tail number is the one shown on
        // the screen.
        assertEquals("81", stored.get("bank_card_id").getAsString());
        // the balance is 100.00 less
        dismissAlert();
        main.findViewById(R.id.myRural_withdrawCash).performClick();
        // Reopening the withdraw screen loads the balance again: 1000.00 less 100 is 900.00.
        assertTrue(shows(Host.next(main), "可提现金额为900.00 元"));
        // the wallet left open behind shows it when it comes back
        behind.restart().resume();
        // Restart and resume bring the background wallet back to the front, where it shows 900.00.
        assertTrue(shows(behind.get(), "900.00"));
        // 明细 lists it as spending: the filter 收入 leaves it out
        main.findViewById(R.id.myRural_ruralMoneyLayout).performClick();
        Activity wallet = Host.next(main);
        wallet.findViewById(R.id.balancemanage_layout03).performClick();
        BalanceListActivity list = (BalanceListActivity) Host.next(wallet);
        // Newlines on both sides make sure 提现 is a row of its own, not part of another text.
        assertTrue(shows(list, "\n提现\n") && Host.texts(list).contains("-100.00"));
        // The new withdrawal is listed above the earlier recharge.
        assertTrue(Host.texts(list).indexOf("\n提现\n") < Host.texts(list).indexOf("账户充值"));
        list.findViewById(R.id.balancelist_type).performClick();
        Host.idle(200);
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1);
        // Waits until the filter has reloaded and the withdrawal row is gone.
        assertTrue(Host.waitFor(() -> !Host.texts(list).contains("提现")));
        assertTrue(shows(list, "收入200.00 元"));
    }

    @Test
    public void openARedEnvelope() throws Exception {
        MainActivity main = myTab();
        // The 我的 header shows two unopened envelopes and one coupon.
        assertTrue(shows(main, "2 个") && Host.texts(main).contains("1张"));
        main.findViewById(R.id.myRural_redenvelope_layout).performClick();
        RedEnvelopeListActivity envelopes = (RedEnvelopeListActivity) Host.next(main);
        assertTrue(shows(envelopes, "新人红包"));
        // The second tab's badge shows two unopened envelopes.
        assertEquals("2", ((TextView) envelopes.findViewById(R.id.tab_text02)).getText().toString());

        // an opened envelope cannot be opened again
        click(envelopes.getWindow().getDecorView(), "签到红包");
        // An already opened envelope answers with an alert and opens no dialog.
        assertTrue(Host.waitFor(() -> Host.dialogText().contains("这个红包已经领取过了，不能重复领取")));
        dismissAlert();

        click(envelopes.getWindow().getDecorView(), "新人红包");
        // Tapping an unopened envelope opens its dialog, the latest one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.redenvelope_openImage).performClick();
        assertTrue(Host.waitFor(() -> Host.texts(dialog.getWindow().getDecorView()).contains("领取到8.88 元")));
        // Opening it marks income 91 as status "1" in the backend.
        assertEquals("1", byId(backend.table("incomes"), "91").get("status").getAsString());
        dialog.onBackPressed(); // closing it counts the unopened ones again
        assertTrue(Host.waitFor(() -> "1".equals(((TextView) envelopes.findViewById(R.id.tab_text02)).getText().toString())));
        // the wallet has the 8.88 more
        main.findViewById(R.id.myRural_ruralMoneyLayout).performClick();
        // 1000.00 plus the 8.88 just opened gives 1008.88.
        assertTrue(shows(Host.next(main), "1008.88"));
        // back on 我的, the header counts one unopened envelope
        Host.tab(main, 0);
        Host.tab(main, 4);
        assertTrue(shows(main, "1 个"));
        // turned, the list comes back with its pages
        ActivityController<RedEnvelopeListActivity> turned = Robolectric.buildActivity(RedEnvelopeListActivity.class, envelopes.getIntent()).setup();
        // recreate goes through a configuration change, and the list must load its pages again.
        turned.recreate();
        assertTrue(shows(turned.get(), "新人红包"));
    }

    @Test
    public void couponsAndTheFareCouponInvitation() throws Exception {
        MainActivity main = myTab();
        main.findViewById(R.id.myRural_coupon_layout).performClick();
        CouponListActivity coupons = (CouponListActivity) Host.next(main);
        // The first tab shows usable coupons; 新人运费券 is not among them, so its absence is asserted
        // below.
        assertTrue(shows(coupons, "满99元可用运费券"));
        assertTrue(Host.texts(coupons).contains("运费券"));
        assertFalse(Host.texts(coupons).contains("新人运费券"));
        coupons.findViewById(R.id.tab_layout03).performClick();
        // the page's first load and its 已过期 load race, and the answer that comes last is kept:
        // once the page has settled, a pull-down (as a user would) loads 已过期 again
        android.support.v4.view.ViewPager pager = coupons.findViewById(R.id.couponlist_viewPager);
        // Waits until the pager has slid to its third page: scrollX equal to two page widths.
        assertTrue(Host.waitFor(() -> Host.shown(coupons) != null && pager.getScrollX() == 2 * pager.getWidth()));
        Host.idle(300);
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) coupons.getSupportFragmentManager().findFragmentByTag("android:switcher:"
                + R.id.couponlist_viewPager + ":2").getView().findViewById(R.id.redenvelope_smartrefresh)).autoRefresh();
        // The coupon appears after the forced reload of the third page's list.
        assertTrue(shows(coupons, "新人运费券"));

        LogUtil.OPENLOG = true; // as in a debuggable build
        // The share button opens a dialog with share targets.
        coupons.findViewById(R.id.couponlist_share).performClick();
        assertTrue(Host.waitFor(() -> Host.findInDialogs(coupons, R.id.shareCoupon_WXlayout) != null));
        Host.findInDialogs(coupons, R.id.shareCoupon_WXlayout).performClick();
        Host.idle(300);
        // the share stand-in answers that sharing is not available; the dialog closes
        assertTrue(Host.findInDialogs(coupons, R.id.shareCoupon_WXlayout) == null);
        // The failure is written to the log under tag 22, which is captured only because OPENLOG
        // was set above.
        assertTrue(ShadowLog.getLogsForTag("22").stream().anyMatch(l -> l.msg.contains("share service not available here")));
    }

    // ---- helpers ----

    /** The stand-in, the user logged in as the app stores it, and MainActivity on the 我的 tab. */
    private MainActivity myTab() throws Exception {
        // Order matters: the backend must exist before login, and login must happen before launch
        // so that the app starts logged in.
        backend = Host.backend();
        token = Host.login(backend);
        MainActivity main = Host.launch();
        // Index 4 is the tab the tests work from; 田园用户 on it confirms the logged-in user loaded.
        Host.tab(main, 4);
        assertTrue(shows(main, "田园用户"));
        return main;
    }

    /** What the stand-in answers the logged-in user. */
    private JsonObject get(String path) throws IOException {
        // A direct HTTP call to the backend, outside the app, sent as the logged-in user.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + path).openConnection();
        c.setRequestProperty("authentication", token);
        return answer(c);
    }

    /**
     * Reads the body from the error stream for any status other than 200, so a failing answer
     * still parses as JSON. The stream is closed by try-with-resources.
     */
    private static JsonObject answer(HttpURLConnection c) throws IOException {
        try (InputStream in = c.getResponseCode() == 200 ? c.getInputStream() : c.getErrorStream()) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /**
     * Waits until the screen shows the text, drawing a frame each round as the display would, so
     * that page slides (ViewPager) move on.
     */
    private boolean shows(Activity activity, String text) {
        // Host.waitFor polls until the text appears or time runs out, so slow loads do not fail
        // the test at once.
        boolean shown = Host.waitFor(() -> {
            return Host.shown(activity).contains(text);
        });
        if (!shown) {
            // On failure it prints the texts on screen and the backend requests left unanswered,
            // to show why the text never came.
            System.out.println("not shown: " + text + "\n" + Host.texts(activity) + "unanswered: " + backend.unanswered);
        }
        return shown;
    }

    /**
     * Closes the latest dialog and idles 100 ms, so that the next dialogText reads a new dialog
     * and not this one.
     */
    private static void dismissAlert() {
        ShadowDialog.getLatestDialog().dismiss();
        Host.idle(100);
    }

    /**
     * Linear scan comparing ids as strings; returns the first match and throws AssertionError when
     * the id is absent, so a missing row fails the test.
     */
    private static JsonObject byId(JsonArray table, String id) {
        for (int i = 0; i < table.size(); i++) {
            if (id.equals(table.get(i).getAsJsonObject().get("id").getAsString())) {
                return table.get(i).getAsJsonObject();
            }
        }
        throw new AssertionError("no record " + id);
    }

    /**
     * The last element is the row most recently added, which is how the tests read what a submit
     * just stored; the table must hold at least one row.
     */
    private static JsonObject last(JsonArray table) {
        return table.get(table.size() - 1).getAsJsonObject();
    }

    /** Taps the view that shows this text (or the nearest tappable view around it). */
    private static void click(View root, String text) {
        // Each tap is followed by 200 ms idle, so any screen or dialog the tap starts has time to
        // appear.
        Host.clickText(root, text);
        Host.idle(200);
    }

    /** Types the trade password on the pay dialog's own keyboard. */
    private static void payPass(Activity activity, String pass) {
        // Waits for the pay dialog, asserts its keypad exists, then taps one key per character,
        // each found by its digit as text.
        Host.idle(300);
        View keyboard = Host.findInDialogs(activity, R.id.onlypaypass_keyboard);
        assertNotNull(keyboard);
        for (char c : pass.toCharArray()) {
            click(keyboard, String.valueOf(c));
        }
    }
}

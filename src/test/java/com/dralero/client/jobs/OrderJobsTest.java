/*
 * Drives the client app on a 360x640dp screen under Robolectric and checks both the screens and
 * the backend's recorded state through the cart, the checkstand and the order lists. Most tests
 * start on the 我的 tab via mine(), click a view, and follow each started screen with Host.next.
 * Each state is asserted in a Host.waitFor condition or on the backend: its log, lastParams keyed
 * by "METHOD path", or its orders, shopping_carts and my_comments tables. The helpers below find
 * list rows, tap labelled views, pull lists up for the next page, find alerts, type the trade
 * password and feed a picked photo back. setUp assigns the shared backend field and logs in before
 * every test.
 */
package com.dralero.client.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dralero.backend.BackendServer;
import com.dralero.client.Host;
import com.dralero.client.MainActivity;
import com.dralero.client.R;
import com.dralero.client.myorder.MyOrderActivity;
import com.dralero.client.myorder.MyOrdersActivity;
import com.dralero.client.myrural.CheckstandActivity;
import com.dralero.client.myrural.fragment.ImageEvaluationFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;

/** The cart, the checkstand and my orders. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class OrderJobsTest {
    /**
     * The backend the app talks to; tests read its request log, the last parameters sent per
     * request key, and its tables, and some tests edit a table row before the app loads it.
     */
    private BackendServer backend;

    /**
     * Logging in here is what lets mine() find the user name and the order badges that every order
     * test starts from.
     */
    @Before
    public void setUp() throws Exception {
        backend = Host.backend();
        Host.login(backend);
    }

    /** My orders by status tab, then each kind of order opens its own detail. */
    @Test
    public void browseOrdersByStatusAndOpenEachKind() {
        MainActivity main = mine();
        // the order counts come in their own answer, which may follow the user's
        assertTrue(Host.waitFor(() -> "5".equals(((TextView) main.findViewById(R.id.myRural_orderDaifukuan_count)).getText().toString())));
        main.findViewById(R.id.myRural_orderDaifukuan).performClick();
        // The badge starts the order list; Host.next hands back the activity that main started,
        // cast because the tests then read its pager.
        MyOrdersActivity orders = (MyOrdersActivity) Host.next(main);
        RecyclerView list = list(orders);
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 5));
        // Both parts must hold: the list request was logged, and the tab sent sort "1" with it.
        assertTrue(backend.log.contains("GET /api/v2/orders") && backend.lastParams.get("GET /api/v2/orders").get("sort").getAsString().equals("1"));
        assertTrue(Host.texts(row(list, "有机复合肥")).contains("待支付"));

        // The Activity overload of tap also draws frames afterwards, so the tab's page change
        // settles before the list is read.
        tap(orders, "全部");
        RecyclerView all = list(orders);
        // The first page of 全部 holds ten rows.
        assertTrue(Host.waitFor(() -> all.getAdapter().getItemCount() == 10));
        // the second page comes with a pull-up at the end of the list
        all.scrollBy(0, 100000);
        // pullUp acts on the list's parent, the layout that loads more; the scroll before it puts
        // the list at its end so the pull asks for the next page.
        pullUp((View) all.getParent());
        // At least fifteen rows, the first page's ten plus the second page's rows.
        assertTrue(Host.waitFor(() -> all.getAdapter().getItemCount() >= 15));
        // Each entry holds the row text, the simple class name of the detail screen it must open,
        // and a text that detail must show.
        String[][] kinds = {
                {"有机复合肥", "ShopOrderDetailActivity", "农资商店"},
                {"特价五常大米", "ShopOrderDetailActivity", "请尽快发货"},
                {"订制有机蔬菜", "FarmOrderDetailActivity", "订制种养"},
                {"草莓采摘", "LeisureOrderDetailActivity", "青山采摘园"},
                {"青山托管农场", "FarmOrderDetailActivity", "种养品种：水稻"},
                {"竹林小院大床房", "HomestayOrderDetailActivity", "竹林民宿"},
                {"西湖区田园小院", "RuralLeaseOrderDetailActivity", "两室一厅 | 80㎡ | 简装"},
                {"农家土蜂蜜", "IntegralShopOrderDetailActivity", "300 积分/瓶"},
                {"特价土鸡蛋", "ContainerOrderDetailActivity", "生物有机肥"},
                {"绿水农场大米提货", "StockOrderDetailActivity", "20斤"},
        };
        // row() scrolls through the list and pulls up more pages until the text shows, so rows
        // beyond the first page are reached too.
        for (String[] kind : kinds) {
            row(all, kind[0]).performClick();
            Activity detail = Host.next(orders);
            assertEquals(kind[1], detail.getClass().getSimpleName());
            // The row text is the assertion message, so a failure names the kind of order that
            // broke.
            assertTrue(kind[0], Host.waitFor(() -> Host.texts(detail.getWindow().getDecorView()).contains(kind[2])));
        }
        // These kinds only check that their detail repeats the row text itself.
        String[][] more = {
                {"茶园自然导览", "GuideOrderDetailActivity"},
                {"新米500斤", "ProductOrderDetailActivity"},
                {"求购玉米", "BuyProductOrderDetailActivity"},
                {"索要样品：黑米", "AskOrderDetailActivity"},
                {"试吃装山核桃", "ShopOrderDetailActivity"},
        };
        for (String[] kind : more) {
            row(all, kind[0]).performClick();
            Activity detail = Host.next(orders);
            assertEquals(kind[1], detail.getClass().getSimpleName());
            assertTrue(kind[0], Host.waitFor(() -> Host.texts(detail.getWindow().getDecorView()).contains(kind[0])));
        }
    }

    /** Cancel an unpaid order with a reason; the list then shows it cancelled, its detail the reason. */
    @Test
    public void cancelOrderWithReason() {
        // Order 113 is the buying order 求购玉米 cancelled at the end of this test; its flag is set
        // before the app loads any list.
        order("113").addProperty("is_product_or_order", false);
        MainActivity main = mine();
        main.findViewById(R.id.myRural_orderDaifukuan).performClick();
        MyOrdersActivity orders = (MyOrdersActivity) Host.next(main);
        RecyclerView list = list(orders);
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 5));
        // The View overload of tap clicks the row's own cancel button without drawing frames.
        tap(row(list, "有机复合肥"), "取消订单");
        // The confirm button and the reasons list live in the cancel dialog, not in the activity's
        // views.
        View yes = Host.findInDialogs(orders, R.id.dialogOrderCancel_yes);
        RecyclerView reasons = (RecyclerView) Host.findInDialogs(orders, R.id.dialogOrderCancel_list);
        // Two reasons are offered, and the dialog fills them in after it opens.
        assertTrue(Host.waitFor(() -> reasons.getAdapter().getItemCount() == 2));
        // no reason picked yet: the dialog asks for one
        yes.performClick();
        // No request was sent, since lastParams has no entry for the cancel endpoint.
        assertEquals("请选择取消订单的原因", ShadowToast.getTextOfLatestToast());
        assertNull(backend.lastParams.get("POST /api/v1/agricultural_shop_orders/101/cancel"));
        // Picking 信息填写错误 is what sends cancel_reason_record_id "2" below.
        row(reasons, "信息填写错误").performClick();
        yes.performClick();
        Dialog done = alert("订单已取消");
        // The fertiliser row is order 101 of the agricultural shop endpoint, so its parameters are
        // looked up under that path.
        assertEquals("2", backend.lastParams.get("POST /api/v1/agricultural_shop_orders/101/cancel").get("cancel_reason_record_id").getAsString());
        // The backend row now holds status "5"; the tab list and the detail below show it as 已取消.
        assertEquals("5", order("101").get("status").getAsString());
        tap(done.getWindow().getDecorView(), "确定");
        // the 待付款 list no longer holds it, nor does the badge count it; 全部 shows it cancelled
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 4));
        // Leaving the 我的 tab and coming back reloads it, so the badge is fetched again and reads
        // "4".
        Host.tab(main, 0);
        Host.tab(main, 4);
        assertTrue(Host.waitFor(() -> "4".equals(((TextView) main.findViewById(R.id.myRural_orderDaifukuan_count)).getText().toString())));
        // The order list activity is still open, so its 全部 tab is tapped there.
        tap(orders, "全部");
        RecyclerView all = list(orders);
        assertTrue(Host.waitFor(() -> all.getAdapter().getItemCount() == 10));
        // the second page comes with a pull-up at the end of the list
        all.scrollBy(0, 100000);
        pullUp((View) all.getParent());
        assertTrue(Host.waitFor(() -> all.getAdapter().getItemCount() >= 15));
        assertTrue(Host.texts(row(all, "有机复合肥")).contains("已取消"));
        // its detail shows the reason picked
        row(all, "有机复合肥").performClick();
        Activity detail = Host.next(orders);
        assertTrue(Host.waitFor(() -> Host.texts(detail).contains("信息填写错误")));
        // a buying order without the product-or-order flag is rejected like the others
        tap(row(all, "求购玉米"), "取消订单");
        RecyclerView buyingReasons = (RecyclerView) Host.findInDialogs(orders, R.id.dialogOrderCancel_list);
        assertTrue(Host.waitFor(() -> buyingReasons.getAdapter().getItemCount() == 2));
        row(buyingReasons, "信息填写错误").performClick();
        Host.findInDialogs(orders, R.id.dialogOrderCancel_yes).performClick();
        alert("订单已取消");
        // The buying order ends with status "2", not the "5" of the shop order.
        assertEquals("2", order("113").get("status").getAsString());
    }

    /** Counts, select, delete, invalid items, then check out with address and freight. */
    @Test
    public void manageCartAndCheckOut() {
        MainActivity main = mine();
        main.findViewById(R.id.myRural_shopCartLayout).performClick();
        Activity cart = Host.next(main);
        // The cart shows its two shop groups and a count of one invalid item before any change.
        assertTrue(Host.waitFor(() -> Host.texts(cart).contains("云耕超市") && Host.texts(cart).contains("农资商店") && Host.texts(cart).contains("失效商品 1 件")));
        // one more bag of fertiliser
        itemOf(Host.find(cart.getWindow().getDecorView(), "有机复合肥")).findViewById(R.id.ce_add).performClick();
        assertTrue(Host.waitFor(() -> "2".equals(cartLine("203").get("count").getAsString())));
        // two special-price items: one special item per order
        for (String special : new String[]{"特价五常大米", "特价土鸡蛋"}) {
            itemOf(Host.find(cart.getWindow().getDecorView(), special)).findViewById(R.id.shoppingcart_shoplist_checkBox).performClick();
            Host.idle(300);
        }
        // Two lines start checked (去结算(2) elsewhere) and the two specials make four, so the button
        // reads 去结算(4).
        tap(cart, "去结算(4)");
        // Checking out two special items gives this alert instead of an order; 确定 closes it.
        tap(alert("特价商品每单只能购买一件").getWindow().getDecorView(), "确定");
        // delete them and the eggs in management mode
        tap(cart, "管理");
        for (String item : new String[]{"特价五常大米", "特价土鸡蛋", "散养土鸡蛋"}) {
            itemOf(Host.find(cart.getWindow().getDecorView(), item)).findViewById(R.id.shoppingcart_shoplist_checkBox).performClick();
        }
        tap(cart, "删除(3)");
        assertTrue(Host.waitFor(() -> cartLine("202") == null && cartLine("205") == null && cartLine("206") == null));
        // 完成 leaves management mode so the checkout button shows again.
        tap(cart, "完成");
        // a sold-out item opens its page; then the invalid items are cleared
        itemOf(Host.find(cart.getWindow().getDecorView(), "高山云雾茶")).performClick();
        assertEquals("ShopSoldOutActivity", Host.next(cart).getClass().getSimpleName());
        tap(cart, "清空失效商品");
        tap(alert("确认清空失效商品吗？").getWindow().getDecorView(), "确认");
        assertTrue(Host.waitFor(() -> cartLine("204") == null && !Host.texts(cart).contains("失效商品")));

        // Back to the two lines checked at the start, 201 and 203.
        tap(cart, "去结算(2)");
        Activity order = Host.next(cart);
        // The order screen shows the default address and a total that contains 279.
        assertTrue(Host.waitFor(() -> Host.texts(order).contains("收货人：张三") && Host.texts(order).contains("279")));
        // Only the first remark field is filled, so the second remark is sent as an empty string.
        android.widget.EditText mark = order.findViewById(R.id.shoppingcart_shoplist_mark);
        mark.setText("下午送达");
        order.findViewById(R.id.shoppingcartorder_submitBtn).performClick();
        assertTrue(Host.waitFor(order::isFinishing));
        JsonObject sent = backend.lastParams.get("POST /api/v1/shopping_carts/generate_order");
        // The cart ids go out as a JSON array of strings, in cart order.
        assertEquals("[\"201\",\"203\"]", sent.get("shopping_cart_ids").toString());
        assertEquals("[\"下午送达\",\"\"]", sent.get("remarks").toString());
        assertEquals("21", sent.get("address_id").getAsString());
        // The checkstand is not opened by the test; its Intent is read from the order screen's
        // record of started activities.
        android.content.Intent pay = shadowOf(order).getNextStartedActivity();
        assertEquals(CheckstandActivity.class.getName(), pay.getComponent().getClassName());
        // data1 carries the total as text with two decimals, 279.90.
        assertEquals("279.90", pay.getStringExtra("data1"));
        // Submitting closes both the order screen and the cart.
        assertTrue(order.isFinishing() && cart.isFinishing());
    }

    /** The rows checked are kept at the stand-in; the order takes them out of the cart, its fare by the relief rule. */
    @Test
    public void cartCheckIsKeptAndTheOrderTakesTheRows() {
        MainActivity main = mine();
        main.findViewById(R.id.myRural_shopCartLayout).performClick();
        Activity cart = Host.next(main);
        // At the start two lines are checked.
        assertTrue(Host.waitFor(() -> Host.texts(cart).contains("去结算(2)")));
        // Clicking the fertiliser's checkbox unchecks it, so one line is left checked.
        itemOf(Host.find(cart.getWindow().getDecorView(), "有机复合肥")).findViewById(R.id.shoppingcart_shoplist_checkBox).performClick();
        Host.idle(300);
        // opened again, the cart still has the fertiliser unchecked
        main.findViewById(R.id.myRural_shopCartLayout).performClick();
        Activity again = Host.next(main);
        assertTrue(Host.waitFor(() -> Host.texts(again).contains("去结算(1)")));
        tap(again, "去结算(1)");
        Activity order = Host.next(again);
        assertTrue(Host.waitFor(() -> Host.texts(order).contains("收货人：张三")));
        order.findViewById(R.id.shoppingcartorder_submitBtn).performClick();
        assertTrue(Host.waitFor(order::isFinishing));
        // one bag of rice, 39.90, is under the 99 of the relief rule: the fare of 10.00 stays
        assertEquals("49.90", shadowOf(order).getNextStartedActivity().getStringExtra("data1"));
        // The newest order is the last row of the orders table.
        JsonObject made = backend.table("orders").get(backend.table("orders").size() - 1).getAsJsonObject();
        assertEquals("39.90", made.get("amount").getAsString());
        assertEquals("10.00", made.get("fare").getAsString());
        assertEquals("东北有机大米", made.getAsJsonArray("child_orders").get(0).getAsJsonObject().get("name").getAsString());
        assertNull(cartLine("201"));
        assertFalse(cartLine("203").get("checked").getAsBoolean());
        // my orders list it first, newest first
        main.findViewById(R.id.myRural_layout06).performClick();
        RecyclerView all = list((MyOrdersActivity) Host.next(main));
        assertTrue(Host.waitFor(() -> all.getAdapter().getItemCount() == 10));
        // Position 0 is the top row, and the assertion message is its text.
        String first = Host.texts(all.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(first, first.contains("合并订单") && first.contains("东北有机大米"));
    }

    /** Old lists: 我的订单 opens the orders of one kind, newest first; its tabs split them by state. */
    @Test
    public void oldOrderListOfAKindByTab() {
        // The older order menu is started directly with an explicit Intent rather than from the 我的
        // tab.
        Activity menu = Host.start(MyOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class));
        Host.clickText(menu.getWindow().getDecorView(), "云耕超市订单");
        Activity kind = Host.next(menu);
        assertTrue(Host.waitFor(() -> Host.shown(kind).contains("农家红薯")));
        String all = Host.shown(kind);
        // Positions in the shown text prove the order: 特价五常大米 before 有机小米 before 农家红薯.
        assertTrue(all, all.indexOf("特价五常大米") < all.indexOf("有机小米") && all.indexOf("有机小米") < all.indexOf("农家红薯"));
        // Each tab entry holds its label, the sort value it must send, a product it shows and a
        // product it hides.
        for (String[] tab : new String[][]{{"待发货", "1", "有机小米", "特价五常大米"}, {"待收货", "2", "特价五常大米", "有机小米"}}) {
            Host.clickText(kind.getWindow().getDecorView(), tab[0]);
            // The last list request for this kind must carry the tab's sort value.
            assertTrue(Host.waitFor(() -> tab[1].equals(backend.lastParams.get("GET /api/v1/orders/general_agriculturals").get("sort").getAsString())));
            assertTrue(tab[0], Host.waitFor(() -> Host.shown(kind).contains(tab[2]) && !Host.shown(kind).contains(tab[3])));
        }
    }

    /** Rule: a homestay already paid (待审核) is refunded to the balance when cancelled. */
    @Test
    public void cancelPaidHomestayRefundsTheBalance() {
        MainActivity main = mine();
        main.findViewById(R.id.myRural_orderDaishenhe).performClick();
        MyOrdersActivity orders = (MyOrdersActivity) Host.next(main);
        RecyclerView list = list(orders);
        // The 待审核 list holds one order, the homestay.
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 1));
        tap(row(list, "竹林小院大床房"), "取消订单");
        RecyclerView reasons = (RecyclerView) Host.findInDialogs(orders, R.id.dialogOrderCancel_list);
        assertTrue(Host.waitFor(() -> reasons.getAdapter().getItemCount() == 2));
        row(reasons, "不想买了").performClick();
        Host.findInDialogs(orders, R.id.dialogOrderCancel_yes).performClick();
        tap(alert("订单已取消").getWindow().getDecorView(), "确定");
        // the 576.00 paid comes back to the wallet
        main.findViewById(R.id.myRural_ruralMoneyLayout).performClick();
        Activity wallet = Host.next(main);
        // The balance of 1000.00 plus the 576.00 refunded gives 1576.00.
        assertTrue(Host.waitFor(() -> Host.texts(wallet).contains("1576.00")));
    }

    /** An unpaid order is paid later from the list: the checkstand opens with its total. */
    @Test
    public void payUnpaidOrderLater() {
        MainActivity main = mine();
        main.findViewById(R.id.myRural_orderDaifukuan).performClick();
        MyOrdersActivity orders = (MyOrdersActivity) Host.next(main);
        RecyclerView list = list(orders);
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 5));
        // 付款 on the row opens the checkstand without passing through the detail.
        tap(row(list, "有机复合肥"), "付款");
        Activity checkstand = Host.next(orders);
        // data2 carries the order number.
        assertEquals("AS20260501001", checkstand.getIntent().getStringExtra("data2"));
        // The checkstand shows the total with 250 and the balance of 1000.00.
        assertTrue(Host.waitFor(() -> Host.texts(checkstand).contains("250") && Host.texts(checkstand).contains("账户余额：1000.00 元")));
    }

    /** Balance, Alipay, WeChat Pay and quick pay at the checkstand: none of them pays here. */
    @Test
    public void checkstandEveryChannelAnswersUnpaid() {
        MainActivity main = mine();
        main.findViewById(R.id.myRural_layout06).performClick();
        MyOrdersActivity orders = (MyOrdersActivity) Host.next(main);
        RecyclerView list = list(orders);
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 10));
        row(list, "有机复合肥").performClick();
        Activity detail = Host.next(orders);
        assertTrue(Host.waitFor(() -> Host.texts(detail).contains("付款")));
        tap(detail, "付款");
        Activity checkstand = Host.next(detail);
        assertTrue(Host.waitFor(() -> Host.texts(checkstand).contains("账户余额：1000.00 元")));

        // Each channel is chosen by its layout and paid with the one button; the sort sent tells
        // the channels apart.
        checkstand.findViewById(R.id.balancePay_layout).performClick();
        checkstand.findViewById(R.id.checkstand_button).performClick();
        assertTrue(Host.waitFor(() -> "支付未完成：本地服务不收款".equals(ShadowToast.getTextOfLatestToast())));
        // The balance channel sends sort "4".
        assertEquals("4", backend.lastParams.get("POST /api/v1/orders/pay").get("sort").getAsString());

        checkstand.findViewById(R.id.ZFBPay_layout).performClick();
        // Choosing the Alipay channel relabels the button.
        assertTrue(((TextView) checkstand.findViewById(R.id.checkstand_button)).getText().toString().startsWith("支付宝支付"));
        checkstand.findViewById(R.id.checkstand_button).performClick();
        assertTrue(Host.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        // The Alipay channel sends sort "1".
        assertEquals("1", backend.lastParams.get("POST /api/v1/orders/pay").get("sort").getAsString());

        // WeChat Pay: the request goes to WeChat, which is not installed, so nothing comes back
        checkstand.findViewById(R.id.WXPay_layout).performClick();
        checkstand.findViewById(R.id.checkstand_button).performClick();
        // The WeChat channel sends sort "2"; the wait then lets any answer arrive before the next
        // channel.
        assertTrue(Host.waitFor(() -> "2".equals(backend.lastParams.get("POST /api/v1/orders/pay").get("sort").getAsString())));
        Host.idle(500);

        // quick pay needs a bank card and its SMS code before anything is sent
        checkstand.findViewById(R.id.TLPay_layout).performClick();
        checkstand.findViewById(R.id.checkstand_button).performClick();
        // Either alert may come first, depending on what the quick pay screen asks for.
        assertTrue(Host.waitFor(() -> alertAny("请选择银行卡", "请输入验证码") != null));
        assertFalse(checkstand.isFinishing());
        assertNull(alertAny("支付成功"));
        // Order 101 still has status -1 after all four channels.
        assertEquals(-1, order("101").get("status").getAsInt());
    }

    /** Follow the parcel and confirm receipt with the trade password (a wrong one first). */
    @Test
    public void trackShipmentAndConfirmReceipt() {
        MainActivity main = mine();
        main.findViewById(R.id.myRural_orderDaishouhuo).performClick();
        MyOrdersActivity orders = (MyOrdersActivity) Host.next(main);
        RecyclerView list = list(orders);
        // The 待收货 list holds three orders.
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 3));
        tap(row(list, "特价五常大米"), "查看物流");
        Activity wuliu = Host.next(orders);
        // The logistics screen's texts are read at once, with no wait.
        assertTrue(Host.texts(wuliu).contains("圆通速递"));
        assertTrue(Host.texts(wuliu).contains("快递单号：YT9876543210"));
        assertTrue(Host.texts(wuliu).contains("【杭州市】快件已到达西湖区文三路营业点"));

        tap(wuliu, "确认收货");
        // A wrong password leaves order 102 at status 2.
        typePassword(wuliu, "111111");
        assertTrue(Host.waitFor(() -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(2, order("102").get("status").getAsInt());

        tap(wuliu, "确认收货");
        typePassword(wuliu, "123456");
        tap(alert("确认收货成功").getWindow().getDecorView(), "确定");
        // The right password moves order 102 to status 3 and closes the logistics screen.
        assertEquals(3, order("102").get("status").getAsInt());
        assertTrue(wuliu.isFinishing());
    }

    /** Evaluate a received planting order with text, stars and a photo. */
    @Test
    public void evaluateReceivedOrder() throws Exception {
        MainActivity main = mine();
        main.findViewById(R.id.myRural_layout06).performClick();
        MyOrdersActivity orders = (MyOrdersActivity) Host.next(main);
        RecyclerView list = list(orders);
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 10));
        tap(row(list, "订制有机蔬菜"), "评价商品");
        Activity publish = Host.next(orders);
        ((android.widget.EditText) publish.findViewById(R.id.publushEvaulate_content)).setText("蔬菜新鲜，配送准时");
        View star = publish.findViewById(R.id.publushEvaulate_star);
        // A tap two pixels from the right end of the star bar gives the full score, sent as 5.0.
        touch(star, star.getWidth() - 2);
        RecyclerView photos = publish.findViewById(R.id.publishEvaulate_recyclerView);
        // Position 0 of the photo grid is the add tile; after one photo is picked the grid holds
        // two cells.
        pickPhoto(publish, () -> photos.findViewHolderForAdapterPosition(0).itemView.performClick());
        assertEquals(2, photos.getAdapter().getItemCount());
        publish.findViewById(R.id.publishEvaulate_subBtn).performClick();
        tap(alert("发布成功").getWindow().getDecorView(), "确定");
        assertTrue(publish.isFinishing());
        // The newest comment is the last row of my_comments, targeting order 103.
        JsonObject comment = backend.table("my_comments").get(backend.table("my_comments").size() - 1).getAsJsonObject();
        assertEquals("103", comment.get("target_id").getAsString());
        assertEquals("蔬菜新鲜，配送准时", comment.get("content").getAsString());
        assertEquals(5.0, comment.get("score").getAsDouble(), 0.01);
        // The file sent is the PNG that pickPhoto wrote.
        assertTrue(comment.get("files[]").getAsString().endsWith(".png"));
    }

    /** Leisure: a photo evaluation sends each photo with its own words; 评价中心 then lists it. */
    @Test
    public void evaluateLeisureOrderWithPhotos() throws Exception {
        MainActivity main = mine();
        main.findViewById(R.id.myRural_layout06).performClick();
        MyOrdersActivity orders = (MyOrdersActivity) Host.next(main);
        RecyclerView list = list(orders);
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 10));
        tap(row(list, "草莓采摘"), "评价");
        Activity photo = Host.next(orders);
        // The first photo comes from the upload button rather than a grid cell.
        pickPhoto(photo, () -> photo.findViewById(R.id.photoevaulate_uploadPhoto).performClick());
        RecyclerView rows = photo.findViewById(R.id.photoevaulate_recyclerview);
        Host.idle(300);
        // a second photo from the add tile, the first one deleted again; the add tile's corner deletes nothing
        pickPhoto(photo, () -> rows.findViewHolderForAdapterPosition(1).itemView.performClick());
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.photoEvaulate_photoDel).performClick();
        Host.idle(300);
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.photoEvaulate_photoDel).performClick();
        Host.idle(300);
        assertEquals(2, rows.getAdapter().getItemCount());
        ((android.widget.EditText) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.photoEvaulate_content)).setText("草莓很甜");
        tap(photo, "发布");
        tap(alert("发布成功").getWindow().getDecorView(), "确定");
        JsonObject comment = backend.table("my_comments").get(backend.table("my_comments").size() - 1).getAsJsonObject();
        // The comment targets order 104, the strawberry picking order.
        assertEquals("104", comment.get("target_id").getAsString());
        assertEquals("草莓很甜", comment.get("comments[]").getAsString());
        assertTrue(comment.has("files[]"));
        // 评价中心: the order has left 待评价 (3 to 2), its evaluation is counted and listed under 有图
        main.findViewById(R.id.myRural_layout05).performClick();
        FragmentActivity center = (FragmentActivity) Host.next(main);
        // The first tab count and the list shown must both be ready before the other counts are
        // read.
        assertTrue(Host.waitFor(() -> "2".equals(Host.text(center, R.id.tab_text01)) && Host.shown(center).contains("茶园自然导览")));
        assertEquals("3", Host.text(center, R.id.tab_text02));
        assertEquals("2", Host.text(center, R.id.tab_text03));
        assertFalse(Host.shown(center).contains("草莓采摘"));
        center.findViewById(R.id.tab_layout03).performClick();
        Host.shown(center);
        // Of the fragments, the one kept is the ImageEvaluationFragment whose INTENT_TYPE argument
        // is 1; get() throws if there is none.
        View withImages = center.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ImageEvaluationFragment
                && f.getArguments().getInt(ImageEvaluationFragment.INTENT_TYPE) == 1).findFirst().get().getView();
        assertTrue(Host.waitFor(() -> Host.texts(withImages).contains("草莓很甜")));
    }

    /** Search my orders; the search is kept in the history and can be run again from it. */
    @Test
    public void searchOrdersWithHistory() {
        MainActivity main = mine();
        main.findViewById(R.id.myRural_layout06).performClick();
        MyOrdersActivity orders = (MyOrdersActivity) Host.next(main);
        // The search icon in the order list's toolbar opens the search screen.
        orders.findViewById(R.id.toobar_search_image).performClick();
        Activity search = Host.next(orders);
        ((android.widget.EditText) search.findViewById(R.id.ordersearch_edittext)).setText("大米");
        search.findViewById(R.id.ordersearch_searchTV).performClick();
        RecyclerView results = search.findViewById(R.id.ordersearch_searchResultRecyclerView);
        assertTrue(Host.waitFor(() -> results.getAdapter().getItemCount() == 2));
        // The search text goes to the same list request as the order tabs, under search_text.
        assertEquals("大米", backend.lastParams.get("GET /api/v2/orders").get("search_text").getAsString());
        assertTrue(Host.texts(search).contains("特价五常大米") && Host.texts(search).contains("绿水农场大米提货"));
        ((android.widget.EditText) search.findViewById(R.id.ordersearch_edittext)).setText("西瓜");
        search.findViewById(R.id.ordersearch_searchTV).performClick();
        // A search with no results shows the empty layout.
        assertTrue(Host.waitFor(() -> search.findViewById(R.id.ordersearch_nullLayout).getVisibility() == View.VISIBLE));

        // next time the history offers both searches, newest first
        orders.findViewById(R.id.toobar_search_image).performClick();
        Activity again = Host.next(orders);
        RecyclerView history = again.findViewById(R.id.ordersearch_searchRecordRecyclerView);
        assertEquals(View.VISIBLE, again.findViewById(R.id.ordersearch_searchRecordLayout).getVisibility());
        // Newest first: 西瓜, searched last, is placed before 大米.
        assertTrue(Host.texts(again).indexOf("西瓜") < Host.texts(again).indexOf("大米"));
        // Tapping a history row runs that search again, with the same two results.
        row(history, "大米").performClick();
        RecyclerView results2 = again.findViewById(R.id.ordersearch_searchResultRecyclerView);
        assertTrue(Host.waitFor(() -> results2.getAdapter().getItemCount() == 2));
        again.findViewById(R.id.ordersearch_searchRecordClearBtn).performClick();
        tap(alert("确认清空历史搜索吗？").getWindow().getDecorView(), "确定");
        // After the confirm, the history list is empty at once, with no wait.
        assertEquals(0, history.getAdapter().getItemCount());
    }

    // ---------------------------------------------------------------- helpers

    /** Launches the app and opens the 我的 tab, the user logged in. */
    private MainActivity mine() {
        // Tab index 4 is the 我的 tab.
        MainActivity main = Host.launch();
        Host.tab(main, 4);
        // The wait needs the logged-in name and a visible 待付款 badge, which later steps read.
        assertTrue(Host.waitFor(() -> main.findViewById(R.id.myRural_name) != null
                && ((TextView) main.findViewById(R.id.myRural_name)).getText().toString().equals("田园用户")
                && main.findViewById(R.id.myRural_orderDaifukuan_count).getVisibility() == View.VISIBLE));
        return main;
    }

    /** The order list of the tab MyOrdersActivity shows. */
    private RecyclerView list(MyOrdersActivity orders) {
        // The current pager item picks which page's list is returned.
        android.support.v4.view.ViewPager pager = orders.findViewById(R.id.myorders_viewPager);
        // The pause lets the fragment of the current page attach before it is looked up.
        Host.idle(300);
        // The tag follows the "android:switcher:<pager id>:<position>" form that
        // FragmentPagerAdapter gives its fragments; a page not yet made gives a null fragment
        // here.
        View page = ((FragmentActivity) orders).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.myorders_viewPager + ":" + pager.getCurrentItem()).getView();
        // Every page lays out its list under the same id, so it is looked up within the page.
        return page.findViewById(R.id.recyclerview);
    }

    /** The row of a list that shows the text, scrolled onto the screen; a list of pages is pulled up for the next until one does. */
    private View row(RecyclerView list, String text) {
        // loaded starts at -1 so the first pass always runs; a pass repeats only while a pull-up
        // has grown the count. With ten rows and no match, a pull to fifteen scans again; a pull
        // that adds nothing ends the loop and the method throws.
        for (int loaded = -1; loaded < list.getAdapter().getItemCount(); ) {
            loaded = list.getAdapter().getItemCount();
            for (int i = 0; i < loaded; i++) {
                // Each position is scrolled to so its holder is bound;
                // findViewHolderForAdapterPosition returns null for rows not laid out.
                list.scrollToPosition(i);
                Host.idle(100);
                RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
                if (h != null && Host.texts(h.itemView).contains(text)) {
                    return h.itemView;
                }
            }
            // A list whose parent is not a SmartRefreshLayout gets no pull, so its count stays the
            // same and the loop ends after one pass.
            if (list.getParent() instanceof com.scwang.smartrefresh.layout.SmartRefreshLayout) {
                int before = loaded;
                pullUp((View) list.getParent());
                // The wait's result is not asserted; if no rows came, the loop condition ends the
                // search.
                Host.waitFor(() -> list.getAdapter().getItemCount() > before);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Taps the visible view under root whose text is label. */
    private void tap(View root, String label) {
        View v = Host.find(root, label);
        // A missing label fails with its name rather than a null pointer.
        assertNotNull("no " + label, v);
        v.performClick();
        Host.idle(300);
    }

    /**
     * Taps like the View overload, then draws the window thirty times about 20 ms apart so the app
     * sees its frames drawn.
     */
    private void tap(Activity activity, String label) {
        tap(activity.getWindow().getDecorView(), label);
        // the screen draws its frames, so a page change scrolls to its end
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the window's size, so the window must already be laid out with a
        // nonzero size.
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 30; i++) {
            decor.draw(new android.graphics.Canvas(frame));
            Host.idle(20);
        }
    }

    /** The list item (a RecyclerView row) that holds the view. */
    private View itemOf(View v) {
        assertNotNull(v);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * A linear scan of the backend's cart table by id string; null when no line has that id, which
     * the tests use to prove a line was deleted.
     */
    private JsonObject cartLine(String id) {
        for (com.google.gson.JsonElement e : backend.table("shopping_carts")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Types digits on the trade-password keyboard of the dialog the activity shows. */
    private void typePassword(Activity activity, String digits) {
        // The keyboard is a list inside the password dialog, not in the activity's own views.
        RecyclerView keys = (RecyclerView) Host.findInDialogs(activity, R.id.onlypaypass_keyboard);
        assertNotNull(keys);
        Host.idle(200);
        for (char c : digits.toCharArray()) {
            // Digits 1 to 9 sit at positions 0 to 8 and 0 at position 10; "123456" taps positions
            // 0 to 5, and position 9 is never tapped.
            int position = c == '0' ? 10 : c - '1';
            keys.findViewHolderForAdapterPosition(position).itemView.performClick();
        }
        Host.idle(300);
    }

    /** A finger pulls the view up by half its height. */
    private void pullUp(View v) {
        // The pull starts at 80% of the height; on a 600-pixel view the finger goes down at 480,
        // moves up 60 pixels each step to 180, and lifts there.
        float x = v.getWidth() / 2f;
        float y = v.getHeight() * 0.8f;
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves 10 ms apart, each 10% of the height higher than the last.
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10 * i, android.view.MotionEvent.ACTION_MOVE, x, y - i * v.getHeight() * 0.1f, 0));
        }
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 60, android.view.MotionEvent.ACTION_UP, x, y - v.getHeight() * 0.5f, 0));
        Host.idle(300);
    }

    /** A finger taps the view at x. */
    private void touch(View v, float x) {
        // The tap lands at half the height, with down and up 10 ms apart.
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Opens the picture picker with the storage permission granted, and answers it with one photo as the system does. */
    private void pickPhoto(Activity activity, Runnable open) throws Exception {
        // The permissions are granted first so the screen goes straight to the picker without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open.run();
        Host.idle(300);
        // The click must have started the picker for a result with ACTION_GET_CONTENT, or the
        // assertions fail.
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(request);
        assertEquals(android.content.Intent.ACTION_GET_CONTENT, request.intent.getAction());
        // A 40x30 PNG is written to the cache directory under one name, so each pick overwrites
        // it.
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "strawberry.png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        try (OutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker's answer is RESULT_OK with the file's Uri as data, delivered to the same
        // request intent.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(file)));
        Host.idle(300);
    }

    /** The shown alert that says one of the texts, or null. */
    private Dialog alertAny(String... texts) {
        // No waiting: returns the first showing dialog that holds any of the texts, so a null
        // result proves that no such alert is up.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            for (String text : texts) {
                if (d.isShowing() && Host.texts(d.getWindow().getDecorView()).contains(text)) {
                    return d;
                }
            }
        }
        return null;
    }

    /** The shown alert that says text. */
    private Dialog alert(String text) {
        // The one-element array carries the dialog out of the lambda, which cannot assign a local
        // variable.
        Dialog[] hit = new Dialog[1];
        assertTrue("no alert " + text, Host.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && Host.texts(d.getWindow().getDecorView()).contains(text)) {
                    hit[0] = d;
                    return true;
                }
            }
            return false;
        }));
        return hit[0];
    }

    /**
     * Like cartLine, a linear scan of the orders table by id string, null when absent; the row
     * returned is the backend's own, so tests read and edit it in place.
     */
    private JsonObject order(String id) {
        for (com.google.gson.JsonElement e : backend.table("orders")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}

/*
 * Drives the app's market and leisure screens end to end under Robolectric. Each test builds its
 * own BackendServer, may log in, launches MainActivity and then follows the screens it opens
 * through Host.next. Assertions read what the user sees through shows, allTexts and dialogText,
 * and check what the app sent or stored through the backend's lastParams, log and tables. Rows are
 * matched by exact line text and tapped with clickRow, while typeTradePassword and tapDay work the
 * pay-password keyboard and the date calendar inside dialogs. The fixed 360 by 640 dp screen gives
 * views real sizes, which tab and tapDay use when they compare scroll offsets and compute touch
 * points.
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
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dralero.backend.BackendServer;
import com.dralero.client.Host;
import com.dralero.client.MainActivity;
import com.dralero.client.R;
import com.dralero.client.farms.FarmDetailActivity;
import com.dralero.client.farms.FarmRecordListActivity;
import com.dralero.client.farms.ProductOrderActivity;
import com.dralero.client.homestay.HomeStayDetailActivity;
import com.dralero.client.homestay.HomestayMultimediaActivity;
import com.dralero.client.homestay.HomestayOrderActivity;
import com.dralero.client.leisure.LeisureDetailActivity;
import com.dralero.client.leisure.LeisureMerchantDetailActivity;
import com.dralero.client.leisure.LeisureMultimediaActivity;
import com.dralero.client.leisure.LeisureOrderActivity;
import com.dralero.client.login.LoginActivity;
import com.dralero.client.myrural.CheckstandActivity;
import com.dralero.client.sharedmarket.FarmTourListActivity;
import com.dralero.client.sharedmarket.FarmTransfersDetailHostingActivity;
import com.dralero.client.sharedmarket.FarmTransfersDetailSelfActivity;
import com.dralero.client.sharedmarket.FarmTransfersListActivity;
import com.dralero.client.sharedmarket.ProductDetailActivity;
import com.dralero.client.sharedmarket.ProductListActivity;
import com.dralero.client.view.PicDialogActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.haibin.calendarview.CalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** The market tab (farm browsing, farm transfers, farm products) and the leisure tab (merchants, projects, homestays). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class MarketLeisureJobsTest {

    /** Market tab -> a transfer of its grid; 更多 farm browsing -> a farm -> give a hand -> its sharing records. */
    @Test
    public void browseMarketAndHelpAFarm() throws Exception {
        // In every logged-in test here the login comes before the launch; index 1 of the bottom
        // bar is the market tab.
        BackendServer b = Host.backend();
        Host.login(b);
        MainActivity main = Host.launch();
        tab(main, 1);
        assertTrue(shows(main, "农场浏览", "青山托管农场", "种养品种：水稻", "农产品"));
        // the planting ranking further down the tab
        assertTrue(shows(main, "青山托管农场\n128", "绿水自营农场\n96"));
        // the 农场转让 grid lists the transfers, and a tap opens one
        clickRow(main.findViewById(R.id.market_farmTransferListView), "青山托管农场");
        // Host.next is taken as the activity started from main; a row of the transfer grid leads
        // to the hosted-farm transfer screen.
        assertTrue(Host.next(main) instanceof FarmTransfersDetailHostingActivity);

        main.findViewById(R.id.market_farmScanMove).performClick();
        Activity list = Host.next(main);
        assertTrue(list instanceof FarmTourListActivity);
        assertTrue(shows(list, "农场观光"));
        // The sightseeing list asks the backend with type 2, and a farm opened from it sends
        // sightseeing_click 1 to the farm's v2 detail call (see 92).
        assertEquals("2", b.lastParams.get("GET /api/v1/farms/sightseeing").get("type").getAsString());
        clickRow(list.findViewById(R.id.farmtour_recyclerview), "青山托管农场");

        Activity detail = Host.next(list);
        assertTrue(detail instanceof FarmDetailActivity);
        assertTrue(shows(detail, "农场名称：青山托管农场", "单价：300.00 元/亩"));
        assertEquals("1", b.lastParams.get("GET /api/v2/farms/11").get("sightseeing_click").getAsString());
        // Reached from the sightseeing list, the farm detail keeps its purchase layout GONE.
        assertEquals(View.GONE, detail.findViewById(R.id.farmdetail_goumaiLayout).getVisibility());

        detail.findViewById(R.id.farmdetail_bangmangLayout).performClick();
        // The thank-you reply comes as a dialog, so the test polls dialogText until the text
        // appears and only then checks the backend log for the give_a_hand call on farm 11.
        assertTrue(Host.waitFor(() -> dialogText().contains("感谢帮忙，农场主已收到您的助力")));
        assertTrue(b.log.contains("POST /api/v1/farms/11/give_a_hand"));

        detail.findViewById(R.id.farmdetail_recordLayout).performClick();
        Activity records = Host.next(detail);
        assertTrue(records instanceof FarmRecordListActivity);
        assertTrue(shows(records, "共享记录", "李明 于 2026-03-02，共享 2平米"));
    }

    /** Market tab -> 农场转让 更多 -> a hosted farm's transfer -> trade password (wrong, then right). */
    @Test
    public void buyAFarmOfferedForTransfer() throws Exception {
        BackendServer b = Host.backend();
        Host.login(b);
        MainActivity main = Host.launch();
        tab(main, 1);
        main.findViewById(R.id.market_farmTransferMove).performClick();
        Activity list = Host.next(main);
        assertTrue(list instanceof FarmTransfersListActivity);
        assertTrue(shows(list, "农场转让"));
        clickRow(list.findViewById(R.id.farmtransferslist_recyclerview), "青山托管农场");

        Activity detail = Host.next(list);
        assertTrue(detail instanceof FarmTransfersDetailHostingActivity);
        // The figures on screen (area, prices, percentage) are those the backend serves for
        // transfer 1511.
        assertTrue(shows(detail, "青山托管农场", "共享农场", "2平米", "330.00 元", "95%", "627.00 元", "浙江省杭州市青山村"));
        // the address stands in the location row, not in the video row below it
        assertTrue(allTexts(detail.getWindow().getDecorView()).contains("地理位置：\n浙江省杭州市青山村\n实时视频："));

        // a wrong trade password: the stand-in refuses, nothing is bought
        detail.findViewById(R.id.farmtransfershosting_sbumit).performClick();
        typeTradePassword(detail, "111111");
        assertTrue(Host.waitFor(() -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast())));
        // A refused password leaves transfer 1511 at status 1; only the right password moves it to
        // 2 with buyer 1 (133 to 134).
        assertEquals("1", record(b, "farm_transfers", "1511").get("status").getAsString());

        detail.findViewById(R.id.farmtransfershosting_sbumit).performClick();
        typeTradePassword(detail, "123456");
        assertTrue(Host.waitFor(() -> dialogText().contains("收购成功")));
        assertEquals("2", record(b, "farm_transfers", "1511").get("status").getAsString());
        assertEquals("1", record(b, "farm_transfers", "1511").get("buyer_id").getAsString());
        // The detail screen is expected to finish once the success dialog is dismissed and the app
        // has had a short idle.
        ShadowDialog.getLatestDialog().dismiss();
        Host.idle(100);
        assertTrue(detail.isFinishing());
        // the 627.00 came off the balance
        tab(main, 4);
        // Index 4 is the page that shows the balance; 373.00 is what remains after the 627.00 is
        // taken off.
        assertTrue(shows(main, "373.00"));
    }

    /** Rules: one's own transfer is refused before any password; a self-managed farm's transfer has its own screen. */
    @Test
    public void ownTransferRefusedAndSelfManagedTransferBought() throws Exception {
        BackendServer b = Host.backend();
        Host.login(b);
        MainActivity main = Host.launch();
        tab(main, 1);
        main.findViewById(R.id.market_farmTransferMove).performClick();
        Activity list = Host.next(main);
        // Because row matches whole lines, this tap hits only the row named with its suffix and
        // never the plain farm row, and the reverse holds too.
        clickRow(list.findViewById(R.id.farmtransferslist_recyclerview), "青山托管农场（我的转让）");
        Activity own = Host.next(list);
        assertTrue(shows(own, "320.00 元"));
        own.findViewById(R.id.farmtransfershosting_sbumit).performClick();
        Host.idle(200);
        // The own-transfer refusal comes as a dialog before any password, so no dialog of the
        // screen holds the keyboard.
        assertTrue(dialogText().contains("不能收购自己的农场转让"));
        assertNull(Host.findInDialogs(own, R.id.onlypaypass_keyboard));

        // one dearer than the balance is refused
        clickRow(list.findViewById(R.id.farmtransferslist_recyclerview), "青山托管农场（整片）");
        // The list activity stays open, so each clickRow on it starts a fresh detail screen.
        Activity dear = Host.next(list);
        assertTrue(shows(dear, "1567.50 元"));
        dear.findViewById(R.id.farmtransfershosting_sbumit).performClick();
        typeTradePassword(dear, "123456");
        // At 1567.50 the price is above the balance: the right password is typed, yet the buy
        // fails with a toast and transfer 1514 stays at status 1.
        assertTrue(Host.waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("1", record(b, "farm_transfers", "1514").get("status").getAsString());

        clickRow(list.findViewById(R.id.farmtransferslist_recyclerview), "绿水自营农场");
        Activity self = Host.next(list);
        assertTrue(self instanceof FarmTransfersDetailSelfActivity);
        // The expected date range is built from farm 12's stored start_date and end_date, so the
        // check holds on any run date; only the 91-day length is fixed.
        JsonObject farm = record(b, "farm_details", "12");
        assertTrue(shows(self, "绿水自营农场", "红壤", farm.get("start_date").getAsString() + "至" + farm.get("end_date").getAsString() + ",共91天",
                "1亩", "495.00 元", "浙江省湖州市绿水村"));
        // The self-managed screen has a submit button of its own, farmtransfersself_sbumit, and it
        // leads to the same password dialog.
        self.findViewById(R.id.farmtransfersself_sbumit).performClick();
        typeTradePassword(self, "123456");
        assertTrue(Host.waitFor(() -> dialogText().contains("收购成功")));
        assertEquals("2", record(b, "farm_transfers", "1512").get("status").getAsString());
    }

    /** Market tab -> 农产品交易 更多 -> a product with its price chart -> 立即购买 -> order -> checkstand. */
    @Test
    public void buyAListedFarmProduct() throws Exception {
        BackendServer b = Host.backend();
        Host.login(b);
        MainActivity main = Host.launch();
        tab(main, 1);
        main.findViewById(R.id.market_farmProductMove).performClick();
        Activity list = Host.next(main);
        assertTrue(list instanceof ProductListActivity);
        assertTrue(shows(list, "农产品交易"));
        View rice = findRow(list.findViewById(R.id.farmproduct_recyclerview), "有机大米");
        // Place, price and quantity must be three consecutive visible text lines in the row; 6.50
        // a 斤 over 200斤 gives the 1300 on the order screen (219).
        assertTrue(allTexts(rice).contains("黑龙江五常\n6.50\n200斤"));
        rice.performClick();
        // The row is tapped directly rather than through clickRow, so this idle stands in for that
        // helper's wait.
        Host.idle(300);

        Activity detail = Host.next(list);
        assertTrue(detail instanceof ProductDetailActivity);
        assertTrue(shows(detail, "产品详情", "有机大米", "黑龙江五常", "10 月", "200斤", "全国", "立即购买"));
        // the price chart page gets the first product name's prices once it has loaded
        WebView chart = detail.findViewById(R.id.productdetail_webview);
        assertTrue(Host.waitFor(() -> "file:///android_asset/echart/product_detail.html".equals(shadowOf(chart).getLastLoadedUrl())));
        // The first chart request is made with the first product name.
        assertEquals("有机大米", b.lastParams.get("GET /api/v1/products/chart_data").get("name").getAsString());
        // Robolectric's WebView runs no page, so onPageFinished is called by hand; the app's
        // client then loads a javascript: URL that passes the month labels and prices.
        shadowOf(chart).getWebViewClient().onPageFinished(chart, shadowOf(chart).getLastLoadedUrl());
        assertEquals("javascript:setData(['1月','2月','3月','4月'],[6.10, 6.30, 6.20, 6.50]);", shadowOf(chart).getLastLoadedUrl());
        // another name picked from the drop-down loads its prices
        detail.findViewById(R.id.productdetail_productList).performClick();
        Host.idle(200);
        // Item 1 of the drop-down is the second product name, and the app asks the chart endpoint
        // for its prices.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1);
        assertTrue(Host.waitFor(() -> "明前龙井".equals(b.lastParams.get("GET /api/v1/products/chart_data").get("name").getAsString())));
        // The new prices arrive asynchronously, so each poll fires onPageFinished again until the
        // loaded javascript carries the second product's prices.
        assertTrue(Host.waitFor(() -> {
            shadowOf(chart).getWebViewClient().onPageFinished(chart, "file:///android_asset/echart/product_detail.html");
            return shadowOf(chart).getLastLoadedUrl().contains("[78.00, 80.00, 86.00, 82.00]");
        }));

        detail.findViewById(R.id.productdetail_button).performClick();
        Activity order = Host.next(detail);
        assertTrue(order instanceof ProductOrderActivity);
        assertTrue(shows(order, "确认订单", "有机大米", "200斤", "共200斤，小计：", "1300"));
        order.findViewById(R.id.productorder_submit).performClick();
        // Submitting finishes the order screen, and the checkstand it started shows the same 1300
        // with two decimals.
        assertTrue(Host.waitFor(() -> order.isFinishing()));
        Activity checkstand = Host.next(order);
        assertTrue(checkstand instanceof CheckstandActivity);
        assertTrue(shows(checkstand, "收银台", "1300.00"));
        // The order lands in the backend as SellProductOrder with target 1801, the listed rice.
        JsonObject stored = newestOrder(b);
        assertEquals("SellProductOrder", stored.get("type").getAsString());
        assertEquals("1801", stored.get("target_id").getAsString());
    }

    /** Rule: one's own listing cannot be bought. */
    @Test
    public void ownListingCannotBeBought() throws Exception {
        BackendServer b = Host.backend();
        Host.login(b);
        MainActivity main = Host.launch();
        tab(main, 1);
        main.findViewById(R.id.market_farmProductMove).performClick();
        Activity list = Host.next(main);
        // The order count is taken before the tap so that 247 can show the refusal stored nothing.
        int orders = b.table("orders").size();
        clickRow(list.findViewById(R.id.farmproduct_recyclerview), "明前龙井");
        Activity detail = Host.next(list);
        assertTrue(shows(detail, "明前龙井", "立即购买"));
        detail.findViewById(R.id.productdetail_button).performClick();
        Host.idle(200);
        assertTrue(dialogText().contains("不能购买自己发布的产品"));
        // The refusal dialog is all that happens: no activity is started.
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals(orders, b.table("orders").size());
    }

    /** Leisure tab -> category chip filter -> a merchant -> its projects, rooms, photos (like) and media. */
    @Test
    public void browseLeisureMerchants() throws Exception {
        BackendServer b = Host.backend();
        Host.login(b);
        MainActivity main = Host.launch();
        // Index 3 of the bottom bar is the leisure tab.
        tab(main, 3);
        assertTrue(shows(main, "采摘", "垂钓", "农家乐", "亲子"));
        RecyclerView chips = main.findViewById(R.id.leisure_tipsRV);
        RecyclerView merchants = main.findViewById(R.id.leisure_dataRV);
        // The test waits for at least two merchants before recording the unfiltered count that a
        // second chip tap must restore.
        assertTrue(Host.waitFor(() -> merchants.getAdapter().getItemCount() >= 2));
        int all = merchants.getAdapter().getItemCount();

        // a category chip filters the merchants; tapped again it lifts the filter
        clickRow(chips, "垂钓");
        assertTrue(Host.waitFor(() -> merchants.getAdapter().getItemCount() == 1 && row(merchants, "碧湖垂钓中心") != null));
        // One chip tap sends its sort id, here 2; a second tap on the same chip sends no
        // leisure_sort_ids[] at all (269).
        assertEquals("2", b.lastParams.get("GET /api/v1/leisure_containers/").get("leisure_sort_ids[]").getAsString());
        clickRow(chips, "垂钓");
        assertTrue(Host.waitFor(() -> merchants.getAdapter().getItemCount() == all));
        assertFalse(b.lastParams.get("GET /api/v1/leisure_containers/").has("leisure_sort_ids[]"));
        clickRow(chips, "采摘");
        assertTrue(Host.waitFor(() -> merchants.getAdapter().getItemCount() == 1 && row(merchants, "桃源采摘园") != null));
        assertTrue(shows(main, "桃源采摘园", "杭州市余杭区　|　采摘、亲子", "草莓采摘票", "查看其它 1 个优惠项目"));
        // a merchant of two categories is found under the other one too
        clickRow(chips, "亲子");
        // The test waits on the request parameter first, since the list holds the same single
        // merchant under both chips and its count alone cannot show that the filter changed.
        assertTrue(Host.waitFor(() -> "4".equals(b.lastParams.get("GET /api/v1/leisure_containers/").get("leisure_sort_ids[]").getAsString())));
        assertTrue(Host.waitFor(() -> merchants.getAdapter().getItemCount() == 1 && row(merchants, "桃源采摘园") != null));

        clickRow(merchants, "桃源采摘园");
        Activity merchant = Host.next(main);
        assertTrue(merchant instanceof LeisureMerchantDetailActivity);
        assertTrue(shows(merchant, "桃源采摘园", "四季鲜果，现摘现尝", "08:00-18:00", "浙江省杭州市余杭区径山镇"));
        assertTrue(shows(merchant, "全部房型\n山景双床房", "休闲项目\n草莓采摘票", "照片"));
        // the photo grid shows the pictures only; the second is one's own
        RecyclerView photoGrid = merchant.findViewById(R.id.leisureMerchantDetail_photoList);
        // The grid is checked by its child count, because the photos carry no text for row to
        // match.
        assertTrue(Host.waitFor(() -> photoGrid.getChildCount() == 2));

        // liking one's own photo is refused; another photo's like counts
        photoGrid.getChildAt(1).performClick();
        // Tapping the second photo opens the picture dialog at 2 of 2.
        Activity photos = Host.next(merchant);
        assertTrue(photos instanceof PicDialogActivity);
        assertTrue(shows(photos, "2/2", "我的采摘照", "3"));
        photos.findViewById(R.id.picdialog_heart).performClick();
        Host.idle(200);
        // The like on one's own photo is refused with a toast, and the test leaves that photo's
        // count of 3 unchanged.
        assertEquals("不能给自己的图片点赞", ShadowToast.getTextOfLatestToast());
        ((ViewPager) photos.findViewById(R.id.picdialog_viewpager)).setCurrentItem(0);
        // Paging the ViewPager back to item 0 shows the other photo, whose count is 12.
        assertTrue(shows(photos, "1/2", "满园草莓", "12"));
        photos.findViewById(R.id.picdialog_heart).performClick();
        // A counted like raises the shown count from 12 to 13, and the backend marks comment 2201
        // as collected.
        assertTrue(Host.waitFor(() -> "13".equals(((TextView) photos.findViewById(R.id.picdialog_heartcount)).getText().toString())));
        assertTrue(record(b, "leisure_comments", "2201").get("collected").getAsBoolean());

        // layout04 opens the merchant's media screen, which lists one item.
        merchant.findViewById(R.id.leisureMerchantDetail_layout04).performClick();
        Activity media = Host.next(merchant);
        assertTrue(media instanceof LeisureMultimediaActivity);
        assertTrue(shows(media, "商户视频"));
        assertEquals(1, ((RecyclerView) media.findViewById(R.id.farmmultimedia_recyclerview)).getAdapter().getItemCount());

        // another merchant shows its own photos
        LeisureMerchantDetailActivity.startActivity(main, "1902", 0);
        Activity lake = Host.next(main);
        assertTrue(shows(lake, "碧湖垂钓中心"));
        RecyclerView lakePhotos = lake.findViewById(R.id.leisureMerchantDetail_photoList);
        assertTrue(Host.waitFor(() -> lakePhotos.getChildCount() == 1));
        lakePhotos.getChildAt(0).performClick();
        assertTrue(shows(Host.next(lake), "1/1", "湖畔晨钓"));
    }

    /** Merchant -> a leisure project -> order (login gate first) -> checkstand, which answers unpaid. */
    @Test
    public void bookALeisureProject() throws Exception {
        BackendServer b = Host.backend();
        // No login before the launch, so the first tap on the order button must go to the login
        // screen.
        MainActivity main = Host.launch();
        Activity merchant = openMerchant(main, "采摘", "桃源采摘园");
        clickRow(merchant.findViewById(R.id.leisureMerchantDetail_homestayList), "草莓采摘票");
        Activity detail = Host.next(merchant);
        assertTrue(detail instanceof LeisureDetailActivity);
        assertTrue(shows(detail, "优惠详情", "草莓采摘票", "桃源采摘园", "58", "¥ 80.00"));

        // not logged in: the order button leads to the login screen
        detail.findViewById(R.id.leisuredetail_button1).performClick();
        // getNextStartedActivity reads the intent the login gate started without opening that
        // screen; after Host.login the same button opens the order.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        Host.login(b);
        detail.findViewById(R.id.leisuredetail_button1).performClick();
        Activity order = Host.next(detail);
        assertTrue(order instanceof LeisureOrderActivity);
        // The total is split across four text views (sign, integer, decimals), so it appears as
        // four lines.
        assertTrue(shows(order, "确认订单", "草莓采摘票", "桃源采摘园", "合计：\n¥\n58\n.00"));
        order.findViewById(R.id.leisureorder_submit).performClick();
        assertTrue(Host.waitFor(() -> order.isFinishing()));
        JsonObject stored = newestOrder(b);
        assertEquals("LeisureOrder", stored.get("type").getAsString());
        assertEquals("2001", stored.get("target_id").getAsString());

        Activity checkstand = Host.next(order);
        assertTrue(checkstand instanceof CheckstandActivity);
        assertTrue(shows(checkstand, "收银台", "58.00"));
        // Balance payment is picked before the pay button, and the backend answers that payment is
        // not completed, with a toast.
        checkstand.findViewById(R.id.balancePay_layout).performClick();
        checkstand.findViewById(R.id.checkstand_button).performClick();
        assertTrue(Host.waitFor(() -> "支付未完成：本地服务不收款".equals(ShadowToast.getTextOfLatestToast())));
        // The pay request carries the nid of the order just stored, and the order keeps the
        // ticket's name.
        assertEquals(stored.get("nid").getAsString(), b.lastParams.get("POST /api/v1/orders/pay").get("nid").getAsString());
        assertEquals("草莓采摘票", stored.get("name").getAsString());

        // booked again: an order of its own
        detail.findViewById(R.id.leisuredetail_button1).performClick();
        // The detail screen is still open, so a second submit creates a second order; the
        // checkstand receives its nid in the data2 extra, which must equal the newest order's and
        // differ from the first.
        Activity again = Host.next(detail);
        again.findViewById(R.id.leisureorder_submit).performClick();
        assertTrue(Host.waitFor(() -> again.isFinishing()));
        String nid = Host.next(again).getIntent().getStringExtra("data2");
        assertEquals(newestOrder(b).get("nid").getAsString(), nid);
        assertFalse(nid.equals(stored.get("nid").getAsString()));

        // 我的 -> 待付款: the order runs from today for the ticket's 30 days, booked for the user
        tab(main, 4);
        assertTrue(shows(main, "田园用户"));
        main.findViewById(R.id.myRural_orderDaifukuan).performClick();
        Activity orders = Host.next(main);
        Host.idle(300);
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so the
        // fragment of the current page is found by building that tag.
        RecyclerView list = ((FragmentActivity) orders).getSupportFragmentManager().findFragmentByTag("android:switcher:"
                + R.id.myorders_viewPager + ":" + ((ViewPager) orders.findViewById(R.id.myorders_viewPager)).getCurrentItem())
                .getView().findViewById(R.id.recyclerview);
        // LocalDate.toString gives the zero-padded ISO form, which the order list is expected to
        // show for the end day, 30 days after today.
        String end = LocalDate.now().plusDays(30).toString();
        assertTrue(allTexts(findRow(list, "草莓采摘票")).contains("有效期至" + end + "，共"));
        clickRow(list, "草莓采摘票");
        assertTrue(shows(Host.next(orders), LocalDate.now() + " 至 " + end + "，共30天", "张三", "13800000001"));
    }

    /** Merchant -> a room -> dates (a booked day refused) -> order (empty contact refused) -> checkstand. */
    @Test
    public void bookAHomestayRoom() throws Exception {
        BackendServer b = Host.backend();
        LocalDate today = LocalDate.now();
        // The day after tomorrow is marked booked on room 2101 before login and launch, by adding
        // a dates array to its record.
        String booked = today.plusDays(2).toString();
        JsonArray dates = new JsonArray();
        dates.add(booked);
        record(b, "homestay_dates", "2101").add("dates", dates);
        Host.login(b);
        // This overload launches its own MainActivity, since the test needs no handle on the main
        // screen.
        Activity merchant = openMerchant("采摘", "桃源采摘园");
        clickRow(merchant.findViewById(R.id.leisureMerchantDetail_projectList), "山景双床房");
        Activity detail = Host.next(merchant);
        assertTrue(detail instanceof HomeStayDetailActivity);
        assertTrue(shows(detail, "山景双床房", "35㎡", "2人", "1晚", "268"));
        detail.findViewById(R.id.homestaydetail_layout03).performClick();
        Activity media = Host.next(detail);
        assertTrue(media instanceof HomestayMultimediaActivity);
        assertTrue(shows(media, "商户视频"));
        assertEquals(1, ((RecyclerView) media.findViewById(R.id.farmmultimedia_recyclerview)).getAdapter().getItemCount());

        // Opening the time layout shows the date dialog, and the idle lets its calendar lay out
        // before tapDay measures it.
        detail.findViewById(R.id.homestaydetail_timeLayout).performClick();
        Host.idle(300);
        // Tomorrow to three days ahead spans the booked day, so confirming gives a toast that
        // names that day.
        tapDay(detail, today.plusDays(1));
        tapDay(detail, today.plusDays(3));
        Host.findInDialogs(detail, R.id.dialogDateselect_yesTV).performClick();
        Host.idle(100);
        assertEquals(booked + "已经预定，请选择连续时间段", ShadowToast.getTextOfLatestToast());
        // Three to five days ahead avoids the booked day: two nights, shown with month and day
        // unpadded.
        LocalDate in = today.plusDays(3);
        LocalDate out = today.plusDays(5);
        tapDay(detail, in);
        tapDay(detail, out);
        Host.findInDialogs(detail, R.id.dialogDateselect_yesTV).performClick();
        assertTrue(shows(detail, "2晚", in.getMonthValue() + "月" + in.getDayOfMonth() + "日", out.getMonthValue() + "月" + out.getDayOfMonth() + "日"));

        detail.findViewById(R.id.homestaydetail_sbumit).performClick();
        Activity order = Host.next(detail);
        assertTrue(order instanceof HomestayOrderActivity);
        // Two nights at 268 give the 536 on the order screen, stored later as 536.00.
        assertTrue(shows(order, "确认订单", "山景双床房", "桃源采摘园", "2晚", "536"));
        int orders = b.table("orders").size();
        order.findViewById(R.id.homestayorder_submit).performClick();
        Host.idle(200);
        // With empty contact fields the submit is refused by a dialog, and the order table keeps
        // its size.
        assertTrue(dialogText().contains("请填写联系人"));
        assertEquals(orders, b.table("orders").size());

        ((EditText) order.findViewById(R.id.homestayorder_nameET)).setText("张三");
        ((EditText) order.findViewById(R.id.homestayorder_phoneET)).setText("13800000001");
        order.findViewById(R.id.homestayorder_submit).performClick();
        assertTrue(Host.waitFor(() -> order.isFinishing()));
        JsonObject stored = newestOrder(b);
        assertEquals("HomestayOrder", stored.get("type").getAsString());
        assertEquals("2101", stored.get("target_id").getAsString());
        // Stored dates are unpadded, so month 3, day 5 of a year is written year-3-5, not
        // year-03-05.
        assertEquals(in.getYear() + "-" + in.getMonthValue() + "-" + in.getDayOfMonth(), stored.get("start_date").getAsString());
        assertEquals(out.getYear() + "-" + out.getMonthValue() + "-" + out.getDayOfMonth(), stored.get("end_date").getAsString());
        assertEquals("张三", stored.get("contact").getAsString());
        // The booking is stored for one person, as no count was changed.
        assertEquals("1", stored.get("people_count").getAsString());
        assertEquals("536.00", stored.get("amount").getAsString());
        Activity checkstand = Host.next(order);
        assertTrue(checkstand instanceof CheckstandActivity);
        assertTrue(shows(checkstand, "收银台", "536.00"));
    }

    // ---------------------------------------------------------------- helpers

    /** Launch, leisure tab, pick the category, tap the merchant. */
    private static Activity openMerchant(String category, String name) {
        // Launches a fresh MainActivity for tests that need no handle on it.
        return openMerchant(Host.launch(), category, name);
    }

    /**
     * The category must leave exactly one merchant, since the test waits for a count of 1. The
     * first wait for any merchant keeps the chip tap from landing before the list has loaded.
     */
    private static Activity openMerchant(MainActivity main, String category, String name) {
        tab(main, 3);
        RecyclerView merchants = main.findViewById(R.id.leisure_dataRV);
        assertTrue(Host.waitFor(() -> merchants.getAdapter().getItemCount() > 0));
        clickRow(main.findViewById(R.id.leisure_tipsRV), category);
        assertTrue(Host.waitFor(() -> merchants.getAdapter().getItemCount() == 1));
        clickRow(merchants, name);
        Activity merchant = Host.next(main);
        assertTrue(shows(merchant, name));
        return merchant;
    }

    /** Taps a tab of the bottom bar and waits until the pager has slid to it. */
    private static void tab(MainActivity main, int index) {
        // Host.tab taps the bottom bar, and the pager then slides to that page.
        Host.tab(main, index);
        ViewPager pager = main.findViewById(R.id.main_content);
        // The pager must have text, a width and a scroll offset of width times index, so index 4
        // needs four page widths; the width check stops an unmeasured pager from passing, where 0
        // equals 0 times any index.
        assertTrue(Host.waitFor(() -> Host.texts(pager).length() > 0 && pager.getWidth() > 0 && pager.getScrollX() == pager.getWidth() * index));
    }

    /** Waits until the screen shows every text (each a part of some line). */
    private static boolean shows(Activity activity, String... parts) {
        // Every part must be found in the same snapshot of the screen's text, each as a substring,
        // so a part may sit inside a longer line.
        boolean ok = Host.waitFor(() -> {
            String all = Host.texts(activity);
            for (String p : parts) {
                if (!all.contains(p)) {
                    return false;
                }
            }
            return true;
        });
        // On timeout the screen's actual texts are printed, so the failing assertTrue has them in
        // the output.
        if (!ok) {
            System.out.println(Host.texts(activity));
        }
        return ok;
    }

    /** The texts under root, scrolled out of sight or not. */
    private static String allTexts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        // INVISIBLE and GONE views add nothing, and neither do their subtrees, so hidden layouts
        // never satisfy a match.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            // Each TextView adds one entry followed by a newline, EditText included as a subclass;
            // a text that holds newlines spreads over several lines.
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Taps the row of a list that shows exactly this text in one of its fields. */
    private static void clickRow(RecyclerView list, String text) {
        // After the click the app gets 300 ms of idle to start whatever the tap triggers.
        findRow(list, text).performClick();
        Host.idle(300);
    }

    /** The row that shows exactly this text in one of its fields, the list scrolled until it is on screen. */
    private static View findRow(RecyclerView list, String text) {
        // The position sits in a one-element array so the polling lambda can advance it.
        int[] next = {0};
        assertTrue("no row " + text, Host.waitFor(() -> {
            if (row(list, text) != null) {
                return true;
            }
            // A list without an adapter counts as empty and is never scrolled, so the wait fails
            // with the "no row" message.
            int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
            if (count > 0) {
                // One scroll step per poll, wrapping at the count: with 5 items the positions go
                // 0, 1, 2, 3, 4, 0, and so on until the row is bound.
                list.scrollToPosition(next[0]++ % count);
            }
            return false;
        }));
        // The row is looked up again because the wait returns only a boolean.
        return row(list, text);
    }

    /**
     * Only children currently attached are searched, and a line must equal the text in full; the
     * first matching child is returned, or null.
     */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            for (String line : allTexts(child).split("\n")) {
                if (line.equals(text)) {
                    return child;
                }
            }
        }
        return null;
    }

    /** What the latest dialog (an alert) says. */
    private static String dialogText() {
        // A missing or dismissed dialog yields an empty string, so contains checks keep failing
        // and waitFor keeps polling.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : allTexts(dialog.getWindow().getDecorView());
    }

    /** Types a trade password on the pay-password dialog's keyboard. */
    private static void typeTradePassword(Activity activity, String password) {
        // The keyboard is searched for in every dialog of the activity until the password dialog
        // is shown.
        assertTrue(Host.waitFor(() -> Host.findInDialogs(activity, R.id.onlypaypass_keyboard) != null));
        RecyclerView keyboard = (RecyclerView) Host.findInDialogs(activity, R.id.onlypaypass_keyboard);
        Host.idle(100);
        for (char c : password.toCharArray()) {
            // Digits 1 to 9 sit at adapter positions 0 to 8 and 0 at position 10, so position 9 is
            // never tapped; "123456" taps 0, 1, 2, 3, 4, 5.
            int key = c == '0' ? 10 : c - '1';
            keyboard.findViewHolderForAdapterPosition(key).itemView.performClick();
        }
        Host.idle(200);
    }

    /** Taps a day on the date dialog's calendar: swipes until its title names the day's month, then touches the day's cell. */
    private static void tapDay(Activity activity, LocalDate day) {
        CalendarView calendar = (CalendarView) Host.findInDialogs(activity, R.id.dialogDateselect_dateView);
        TextView title = (TextView) Host.findInDialogs(activity, R.id.dialogDateselect_dateTitle);
        ViewPager months = find(calendar, ViewPager.class);
        // The title is expected as year, 年, unpadded month, 月, the same format the loop compares
        // against.
        String wanted = day.getYear() + "年" + day.getMonthValue() + "月";
        // It only swipes forward, at most 24 times and without animation, so the day must be in
        // the shown month or at most 24 months after it, or the assertEquals below fails.
        for (int i = 0; i < 24 && !wanted.equals(title.getText().toString()); i++) {
            months.setCurrentItem(months.getCurrentItem() + 1, false);
            Host.idle(100);
        }
        assertEquals(wanted, title.getText().toString());
        View month = null;
        for (int i = 0; i < months.getChildCount(); i++) {
            // The month on screen is the pager child whose left edge equals the pager's scroll
            // offset.
            if (months.getChildAt(i).getLeft() == months.getScrollX()) {
                month = months.getChildAt(i);
            }
        }
        assertNotNull(month);
        // The grid starts on Sunday: getValue gives Monday 1 to Sunday 7, and %7 turns Sunday into
        // 0. For a month whose 1st is a Wednesday (3), day 10 gives cell 3 + 9 = 12, which is
        // column 5, row 1.
        int cell = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
        // The month page is taken as 7 equal columns by 6 equal rows, and the touch goes to the
        // centre of the cell.
        int w = month.getWidth() / 7;
        int h = month.getHeight() / 6;
        float x = (cell % 7) * w + w / 2f;
        float y = (cell / 7) * h + h / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make up the tap that selects the day.
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.idle(50);
    }

    /**
     * Searches depth-first, root first, and returns the first view of the type, or null.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T hit = find(((ViewGroup) root).getChildAt(i), type);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** The order the stand-in took last. */
    private static JsonObject newestOrder(BackendServer b) {
        JsonArray orders = b.table("orders");
        // The newest order is the last element; an empty table makes get(-1) throw instead of
        // returning null.
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    /** A record the stand-in keeps, by id. */
    private static JsonObject record(BackendServer b, String table, String id) {
        // Ids are compared as strings, so a numeric id in the table matches "1511".
        for (int i = 0; i < b.table(table).size(); i++) {
            JsonObject o = b.table(table).get(i).getAsJsonObject();
            if (id.equals(o.get("id").getAsString())) {
                return o;
            }
        }
        // A missing record fails the test with the table and id in the message.
        throw new AssertionError("no " + table + " " + id);
    }
}

/*
 * Drives the client's home tab end to end under Robolectric against a local BackendServer from
 * Host.backend(). Each test seeds or logs into that backend, launches MainActivity, taps through
 * the screens it opens and checks both the views and what the backend recorded: its request log,
 * its tables and the last parameters of each route. Most steps follow one pattern: drainStarted
 * empties the queue of started intents, a view is clicked, then await polls until the asynchronous
 * result shows. Banner taps go through tap, which holds the pager's auto-play before selecting a
 * page, and the dialog helpers search the dialogs Robolectric has shown for a caption.
 */
package com.dralero.client.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralero.backend.BackendServer;
import com.dralero.client.Host;
import com.dralero.client.MainActivity;
import com.dralero.client.R;
import com.dralero.client.farms.AgriculturalShopsActivity;
import com.dralero.client.farms.AgriculturalShopsDetailActivity;
import com.dralero.client.farms.CustomizedFarmDetailActivity;
import com.dralero.client.farms.FarmSelfDetailActivity;
import com.dralero.client.http.AppUpDataActivity;
import com.dralero.client.index.AgriculturalShopsOrderActivity;
import com.dralero.client.index.PromotionActivity;
import com.dralero.client.index.PromotionDetailActivity;
import com.dralero.client.index.PromotionOrderActivity;
import com.dralero.client.index.WebActivity;
import com.dralero.client.integral.IntegralShopsDetailActivity;
import com.dralero.client.login.LoginActivity;
import com.dralero.client.myrural.CheckstandActivity;
import com.dralero.client.utils.Constant;
import com.dralero.client.view.SBSTextView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The home tab: banners, app update, supermarket, agricultural shop, cart. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class IndexJobsTest {

    /**
     * The device's shared storage is at one place for the whole run, as on a phone: Constant and
     * FileProvider keep the path they first see (Host.backend() mounts it).
     */
    @Before
    public void storageDirectory() {
        // Runs before every test because Robolectric does not carry shadow state from one test to
        // the next; the absolute form keeps the directory fixed whatever a later call resolves a
        // relative path against.
        ShadowEnvironment.setExternalStorageDirectory(new File("target/sdcard").getAbsoluteFile().toPath());
    }

    /**
     * Set by each test that launches the app; no test reads a value left by another test.
     */
    private MainActivity main;

    /** The home tab shows its banners; each banner sort opens its screen. */
    @Test
    public void homeBannersOpenTheirScreens() throws Exception {
        BackendServer backend = Host.backend();
        main = Host.launch();
        View root = main.getWindow().getDecorView();
        // The farm name comes from the backend's seeded data, so its presence means the home
        // content has loaded, not just the layout.
        assertTrue(await(() -> Host.texts(root).contains("青山托管农场")));
        // The banner container's first child must be the ViewPager, or this cast fails.
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.index_Banner)).getChildAt(0);
        // Page 0 has no sort and the seven rows of opens use pages 1 to 7, so at least 8 pages are
        // needed before any tap.
        assertTrue(await(() -> pager.getAdapter().getCount() >= 8));
        String host = backend.url();

        // Page 0 is the banner with no sort: it must start no screen and must not report a click
        // for banner 1.
        tap(pager, 0); // none: nothing opens, no click reported
        Host.idle(1000);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(logged(backend, "GET /api/v1/banners/1"));
        // Row i is tapped on page i + 1, whose banner id is i + 2; for example row 0 (url) taps
        // page 1 and expects GET /api/v1/banners/2 in the log.
        Object[][] opens = { // sort: screen, extra, value
            {WebActivity.class, WebActivity.INTENT_URL, host + "/articles/2"}, // url
            {WebActivity.class, WebActivity.INTENT_URL, host + "/articles/7"}, // article
            {FarmSelfDetailActivity.class, FarmSelfDetailActivity.INTENT_DATA, "12"}, // farms (12 is self-managed)
            {CustomizedFarmDetailActivity.class, CustomizedFarmDetailActivity.INTENT_DATA, "51"}, // customized_plantings
            {AgriculturalShopsDetailActivity.class, AgriculturalShopsDetailActivity.INTENT_ID, "41"}, // agricultural_shops
            {PromotionDetailActivity.class, PromotionDetailActivity.INTENT_ID, "31"}, // general_agriculturals
            {IntegralShopsDetailActivity.class, IntegralShopsDetailActivity.INTENT_ID, "43"}, // integration_shop
        };
        for (int i = 0; i < opens.length; i++) {
            // Each tap drains the intent queue first, so the intent returned belongs to this
            // banner alone.
            Intent opened = tapBanner(main, pager, i + 1);
            assertEquals(((Class<?>) opens[i][0]).getName(), opened.getComponent().getClassName());
            assertEquals(opens[i][2], opened.getStringExtra((String) opens[i][1]));
            String click = "GET /api/v1/banners/" + (i + 2);
            // The click is reported asynchronously after the screen opens, so it is polled; the
            // request string doubles as the failure message.
            assertTrue(click, await(() -> logged(backend, click)));
        }

        // the supermarket's, the planting's and the points shop's banners show their records
        Intent promotion = tapBanner(main, pager, 6);
        Activity detail = Host.start(PromotionDetailActivity.class, promotion);
        assertTrue(await(() -> Host.texts(detail.getWindow().getDecorView()).contains("东北有机大米")));
        // Page 4 is the customized planting 51; the assertFalse below checks that text from
        // another record does not leak onto this screen.
        Activity planting = Host.start(CustomizedFarmDetailActivity.class, tapBanner(main, pager, 4));
        assertTrue(await(() -> Host.texts(planting.getWindow().getDecorView()).contains("蔬菜新鲜，每周按时送到")));
        assertFalse(Host.texts(planting.getWindow().getDecorView()).contains("米香浓郁"));
        // Page 7 is the integration_shop banner with id 43.
        Activity points = Host.start(IntegralShopsDetailActivity.class, tapBanner(main, pager, 7));
        assertTrue(await(() -> Host.texts(points.getWindow().getDecorView()).contains("土鸡蛋")));
    }

    /** A newer version is offered on the home tab and downloaded from the stand-in's /files/ route. */
    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        BackendServer backend = Host.backend();
        // Version 26 is offered; the description holds two items separated by a semicolon and the
        // prompt must show the second.
        backend.seedItem("app_update_info").addProperty("android_version", 26);
        backend.seedItem("app_update_info").addProperty("android_update_desc", "修复已知问题;优化下单速度");
        // a new app run finds the storage of this run (Constant's paths stay from the first test that loaded it)
        Constant.DOWNLOAD_PATH = Constant.getSDPath() + Constant.APP_PATH + "upData/";
        File apk = new File(Constant.DOWNLOAD_PATH, "cf-client-26.apk");
        // Deleting any earlier file makes the length check at the end measure this test's
        // download.
        apk.delete();
        main = Host.launch();
        assertTrue(await(() -> dialogText().contains("发现新版本")));
        String prompt = dialogText();
        // 4096 bytes / 1024 = 4.00K, the same size the downloaded file must have at the end.
        assertTrue(prompt, prompt.contains("文件大小：4.00K") && prompt.contains("优化下单速度"));
        click("好的");

        // The screen opened by accepting the prompt must be the update screen.
        AppUpDataActivity update = (AppUpDataActivity) Host.next(main);
        // The download URL is taken from the backend's own address, so the route under /files/
        // serves the package.
        assertEquals(backend.url() + "/files/app.apk", update.getIntent().getStringExtra("Key_App_url"));
        // not on wifi: the screen asks first
        assertTrue(await(() -> dialogText().contains("当前非wifi网络")));
        // Confirms the non-wifi prompt; without this tap the download never starts.
        click("土豪继续");
        TextView install = update.findViewById(R.id.appupdata_installBtn);
        // The button caption changes only when the download has finished, so it is polled rather
        // than read once.
        assertTrue(await(() -> install.getText().toString().equals("下载完成，点击安装")));
        assertEquals("已下载100%", ((TextView) update.findViewById(R.id.appupdata_title)).getText().toString());
        // the file is there; installing it is the host's part
        Intent installer = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(4096, apk.length());
    }

    /** Rule: below the forced version the only way on is the download; the home screen closes. */
    @Test
    public void forcedUpdateClosesTheHomeScreen() throws Exception {
        BackendServer backend = Host.backend();
        // Version 27 is offered with 26 as the forced version, which makes this launch a forced
        // update.
        backend.seedItem("app_update_info").addProperty("android_version", 27);
        backend.seedItem("app_update_info").addProperty("android_force_update_version", 26);
        main = Host.launch();
        assertTrue(await(() -> dialogText().contains("更新版本")));
        // A forced prompt must leave out the later-update button, so the download is the only
        // choice.
        assertFalse(dialogText().contains("稍后更新"));
        click("下载");
        Intent update = shadowOf(main).getNextStartedActivity();
        assertEquals(AppUpDataActivity.class.getName(), update.getComponent().getClassName());
        assertTrue(update.getBooleanExtra("Key_isForce", false));
        // Starting the download finishes the home screen, so the user cannot return to it.
        assertTrue(main.isFinishing());
    }

    /** Buy a discounted product from the supermarket and reach the checkstand, which answers unpaid. */
    @Test
    public void buyDiscountedProductReachesCheckstand() throws Exception {
        BackendServer backend = Host.backend();
        // Logging in before launch gives the order screen a user with a delivery address to load.
        Host.login(backend);
        main = Host.launch();
        assertTrue(await(() -> main.findViewById(R.id.index_layout01) != null));
        // Clears intents the launch already queued, so Host.next returns the screen that the click
        // below opens.
        drainStarted();
        main.findViewById(R.id.index_layout01).performClick();
        PromotionActivity promotions = (PromotionActivity) Host.next(main);
        RecyclerView grid = promotions.findViewById(R.id.promotion_listview);
        // Four product cells must be bound before the first one is tapped.
        assertTrue(await(() -> grid.getChildCount() == 4));
        assertTrue(Host.texts(promotions.findViewById(R.id.promotion_Banner)).contains("低至6.7折"));
        grid.getChildAt(0).performClick();

        PromotionDetailActivity detail = (PromotionDetailActivity) Host.next(promotions);
        assertTrue(await(() -> Host.texts(detail.getWindow().getDecorView()).contains("东北有机大米")));
        detail.findViewById(R.id.shopdetail_subBtn).performClick();
        PromotionOrderActivity order = (PromotionOrderActivity) Host.next(detail);
        assertTrue(await(() -> Host.texts(order.findViewById(R.id.order_addressName)).contains("张三")));
        // one bag, 39.90, is under the 99 of the relief rule: the fare of 10.00 is paid
        assertTrue(await(() -> order.findViewById(R.id.order_submit).isEnabled() && sbs(order, R.id.order_total).equals("¥ 49.90")));
        // An empty relief label means no fare relief applies at this amount.
        assertEquals("", ((TextView) order.findViewById(R.id.order_lessFare)).getText().toString());
        View add = order.findViewById(R.id.order_count).findViewById(R.id.ce_add);
        add.performClick();
        add.performClick();
        // The count goes 1, 2, 3; the third tap would make 4, over the limit of 3, so a toast is
        // expected and the count stays 3.
        add.performClick(); // a fourth bag is over the limit of 3
        assertEquals("对不起，您已超过购买数量。", ShadowToast.getTextOfLatestToast());
        // 3 x 39.90; the fare of 10.00 is relieved in full
        assertTrue(await(() -> order.findViewById(R.id.order_submit).isEnabled() && sbs(order, R.id.order_total).equals("¥ 119.70")));
        assertEquals("-¥ 10.00", ((TextView) order.findViewById(R.id.order_lessFare)).getText().toString());
        order.findViewById(R.id.order_submit).performClick();

        // peek waits for the checkstand without taking it off the queue; Host.next then takes it.
        assertTrue(await(() -> shadowOf(order).peekNextStartedActivity() != null));
        CheckstandActivity checkstand = (CheckstandActivity) Host.next(order);
        // The newest row of orders is the one this submission stored.
        JsonObject stored = backend.table("orders").get(backend.table("orders").size() - 1).getAsJsonObject();
        assertEquals("GeneralAgriculturalOrder", stored.get("type").getAsString());
        assertEquals("31", stored.get("target_id").getAsString());
        assertEquals("3", stored.get("count").getAsString());
        // 21 is the id of the address the order screen loaded for the logged-in user.
        assertEquals("21", stored.get("address_id").getAsString());
        // the order is the rice bought, its fare relieved as on the screen
        assertEquals("东北有机大米", stored.get("name").getAsString());
        assertEquals("119.70", stored.get("amount").getAsString());
        // The relieved fare is stored as 0.00, matching the total shown on the screen.
        assertEquals("0.00", stored.get("fare").getAsString());
        payWithBalance(checkstand, "¥ 119.70");
        // The pay request must name the stored order by its nid.
        assertEquals(stored.get("nid").getAsString(), backend.lastParams.get("POST /api/v1/orders/pay").get("nid").getAsString());
    }

    /** Buy farm supplies in the agricultural shop; the fare is added; the checkstand answers unpaid. */
    @Test
    public void buyFarmSuppliesWithFareReachesCheckstand() throws Exception {
        BackendServer backend = Host.backend();
        Host.login(backend);
        main = Host.launch();
        assertTrue(await(() -> main.findViewById(R.id.index_layout01) != null));
        drainStarted();
        // The second home entry opens the agricultural shop, not the supermarket of the previous
        // test.
        main.findViewById(R.id.index_layout02).performClick();
        AgriculturalShopsActivity shops = (AgriculturalShopsActivity) Host.next(main);
        RecyclerView grid = shops.findViewById(R.id.shops_recyclerview);
        assertTrue(await(() -> grid.getChildCount() == 2));
        assertTrue(Host.texts(grid).contains("有机复合肥"));
        grid.getChildAt(0).performClick();

        AgriculturalShopsDetailActivity detail = (AgriculturalShopsDetailActivity) Host.next(shops);
        assertTrue(await(() -> Host.texts(detail.getWindow().getDecorView()).contains("有机复合肥")));
        detail.findViewById(R.id.shopdetail_subBtn).performClick();
        AgriculturalShopsOrderActivity order = (AgriculturalShopsOrderActivity) Host.next(detail);
        assertTrue(await(() -> Host.texts(order.findViewById(R.id.order_addressName)).contains("张三")));
        // One tap raises the count from 1 to 2 bags.
        order.findViewById(R.id.order_count).findViewById(R.id.ce_add).performClick();
        // 2 x 120.00 and the fare of 10.00
        assertTrue(await(() -> order.findViewById(R.id.order_submit).isEnabled() && sbs(order, R.id.order_total).equals("¥ 250.00")));
        assertEquals("¥ 10.00", ((TextView) order.findViewById(R.id.order_fare)).getText().toString());
        // The fare is requested again with the new count, so the request must carry count 2.
        assertEquals("2", backend.lastParams.get("GET /api/v1/common/get_fare").get("count").getAsString());
        order.findViewById(R.id.order_submit).performClick();

        assertTrue(await(() -> shadowOf(order).peekNextStartedActivity() != null));
        CheckstandActivity checkstand = (CheckstandActivity) Host.next(order);
        JsonObject stored = backend.table("orders").get(backend.table("orders").size() - 1).getAsJsonObject();
        assertEquals("AgriculturalShopOrder", stored.get("type").getAsString());
        assertEquals("41", stored.get("target_id").getAsString());
        assertEquals("2", stored.get("count").getAsString());
        // Unlike the relieved rice order, this order stores its fare.
        assertEquals("10.00", stored.get("fare").getAsString());
        payWithBalance(checkstand, "¥ 250.00");
    }

    /** Add a product to the cart from its detail page; the badge shows the count. */
    @Test
    public void addToCartUpdatesBadge() throws Exception {
        BackendServer backend = Host.backend();
        Host.login(backend);
        // the user begins with an empty cart
        while (backend.table("shopping_carts").size() > 0) {
            backend.table("shopping_carts").remove(0);
        }
        Intent intent = new Intent().putExtra(AgriculturalShopsDetailActivity.INTENT_ID, "41");
        // Built with its controller instead of Host.start, so the test can pause, stop and restart
        // this very screen.
        ActivityController<AgriculturalShopsDetailActivity> shown = Robolectric.buildActivity(AgriculturalShopsDetailActivity.class, intent).setup();
        AgriculturalShopsDetailActivity shop = shown.get();
        assertTrue(await(() -> Host.texts(shop.getWindow().getDecorView()).contains("有机复合肥")));
        TextView badge = shop.findViewById(R.id.layoutshopCart_count);
        // An empty cart hides the badge rather than showing 0.
        assertEquals(View.GONE, badge.getVisibility());
        shop.findViewById(R.id.shopdetail_addShoppingCartBtn).performClick();
        assertTrue(await(() -> Host.findInDialogs(shop, R.id.infomessage_message) != null));
        assertEquals("成功添加到购物车！", ((TextView) Host.findInDialogs(shop, R.id.infomessage_message)).getText().toString());
        // the app goes to the background before the message's three seconds are up; back in front, it closes
        shown.pause().saveInstanceState(new android.os.Bundle()).stop();
        // 3.5 s passes while the screen is stopped, more than the message's three seconds, yet the
        // message must still be there after resume.
        Host.idle(3500);
        shown.restart().resume();
        assertNotNull(Host.findInDialogs(shop, R.id.infomessage_message));
        // After another 3.5 s in the foreground the message closes.
        Host.idle(3500);
        assertNull(Host.findInDialogs(shop, R.id.infomessage_message));
        assertTrue(await(() -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("1")));

        // the supermarket's detail page adds to the same cart
        Intent intent2 = new Intent().putExtra(PromotionDetailActivity.INTENT_ID, "32");
        PromotionDetailActivity eggs = Host.start(PromotionDetailActivity.class, intent2);
        assertTrue(await(() -> Host.texts(eggs.getWindow().getDecorView()).contains("散养土鸡蛋")));
        eggs.findViewById(R.id.shopdetail_addShoppingCartBtn).performClick();
        TextView badge2 = eggs.findViewById(R.id.layoutshopCart_count);
        // The badge counts rows of the shared cart: the fertiliser row and the eggs row make 2.
        assertTrue(await(() -> badge2.getText().toString().equals("2")));
        // Row 0 is the shop product added first; row 1 is the supermarket eggs, id 32.
        assertEquals("AgriculturalShopCart", backend.table("shopping_carts").get(0).getAsJsonObject().get("type").getAsString());
        assertEquals("32", backend.table("shopping_carts").get(1).getAsJsonObject().get("target_id").getAsString());
        // the eggs once more: their row counts 2, no second row is added
        eggs.findViewById(R.id.shopdetail_addShoppingCartBtn).performClick();
        // Adding the same product again raises that row's count instead of adding a row, so the
        // table keeps two rows.
        assertTrue(await(() -> "2".equals(backend.table("shopping_carts").get(1).getAsJsonObject().get("count").getAsString())));

        // the cart shows each row as the product it names, at its price
        eggs.findViewById(R.id.layout_shopCart).performClick();
        Activity cart = Host.next(eggs);
        assertTrue(await(() -> Host.texts(cart).contains("散养土鸡蛋") && Host.texts(cart).contains("有机复合肥")));
        // Each price shows its integer part and its fraction in separate views, hence the newline
        // between them in the joined texts.
        assertTrue(Host.texts(cart).contains("28\n.80") && Host.texts(cart).contains("120\n.00"));
        View eggRow = Host.find(cart.getWindow().getDecorView(), "散养土鸡蛋");
        // Climbs from the name's view to the row view, the direct child of the RecyclerView, so
        // the count field found is the eggs row's own.
        while (!(eggRow.getParent() instanceof RecyclerView)) {
            eggRow = (View) eggRow.getParent();
        }
        assertEquals("2", ((TextView) eggRow.findViewById(R.id.ce_edit)).getText().toString());
        // First and last index equal means the eggs name appears exactly once in the cart.
        assertEquals(Host.texts(cart).indexOf("散养土鸡蛋"), Host.texts(cart).lastIndexOf("散养土鸡蛋"));
    }

    /** Ordering rules: buying needs a login; an order needs a delivery address. */
    @Test
    public void orderingNeedsLoginAndAddress() throws Exception {
        BackendServer backend = Host.backend();
        Intent intent = new Intent().putExtra(AgriculturalShopsDetailActivity.INTENT_ID, "41");
        AgriculturalShopsDetailActivity shop = Host.start(AgriculturalShopsDetailActivity.class, intent);
        assertTrue(await(() -> Host.texts(shop.getWindow().getDecorView()).contains("有机复合肥")));
        drainStarted();
        shop.findViewById(R.id.shopdetail_subBtn).performClick();
        // Without a login, buying opens LoginActivity instead of the order screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());

        // logged in, but with no delivery address yet
        Host.login(backend);
        // Removing this row leaves the user with no delivery address for the order screen to load.
        backend.table("addresses").remove(0);
        // Recorded so the end can check that the failed submit stored nothing.
        int orders = backend.table("orders").size();
        shop.findViewById(R.id.shopdetail_subBtn).performClick();
        AgriculturalShopsOrderActivity order = (AgriculturalShopsOrderActivity) Host.next(shop);
        assertTrue(await(() -> Host.texts(order.findViewById(R.id.order_addressName)).contains("请选择收货地址")));
        order.findViewById(R.id.order_submit).performClick();
        assertTrue(await(() -> dialogText().contains("请选择收货地址")));
        // The address prompt blocks the order: the table size is unchanged.
        assertEquals(orders, backend.table("orders").size());
    }

    /** Pays with the balance at the checkstand: the stand-in answers unpaid and the screen says so. */
    private static void payWithBalance(CheckstandActivity checkstand, String amount) {
        // The checkstand must show the same total as the order screen.
        assertEquals(amount, sbs(checkstand, R.id.checkstand_amount));
        TextView balance = checkstand.findViewById(R.id.balancePay_value);
        // The 1000.00 balance comes from the backend's seeded account and loads asynchronously.
        assertTrue(await(() -> balance.getText().toString().equals("账户余额：1000.00 元")));
        checkstand.findViewById(R.id.balancePay_layout).performClick();
        TextView button = checkstand.findViewById(R.id.checkstand_button);
        // Choosing balance payment sets the button caption to the label followed by the amount,
        // for example the label plus ¥ 119.70.
        assertEquals("余额支付" + amount, button.getText().toString());
        button.performClick();
        // The backend refuses the payment; the screen reports it with a toast instead of closing.
        assertTrue(await(() -> "支付未完成：本地服务不收款".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(checkstand.isFinishing());
    }

    /** Host.waitFor with more time: the machine is shared and a first screen can take long. */
    private static boolean await(java.util.function.BooleanSupplier condition) {
        // Up to three rounds of Host.waitFor, so the total wait is three times its own limit; the
        // first true round returns at once.
        for (int i = 0; i < 3; i++) {
            if (Host.waitFor(condition)) {
                return true;
            }
        }
        return false;
    }

    /** Shows banner `position`, taps it and returns the screen it opened. */
    private static Intent tapBanner(Activity main, ViewPager pager, int position) {
        tap(pager, position);
        // The result is not checked here; peek only waits, while the get below takes the intent
        // off the queue so later taps start from an empty queue.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    private static void tap(ViewPager pager, int position) {
        // Emptied first so the intent read after the tap is this banner's.
        drainStarted();
        // the finger on the banner holds its auto-play, which starts its 3 s anew when let go
        View banner = (View) pager.getParent();
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Cancel rather than up ends the touch without a click reaching the banner, so the only
        // click is the page's below.
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        // Without smooth scrolling the page is placed at once, and 100 ms of idle lets the pager
        // lay it out.
        pager.setCurrentItem(position, false);
        Host.idle(100);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The pager keeps neighbouring pages as children too, so the page in view is the one
            // whose left edge equals the scroll offset, not the child at index position.
            if (page.getLeft() == pager.getScrollX()) {
                page.performClick();
                return;
            }
        }
        // No child aligned with the scroll offset means the requested page was not laid out.
        throw new AssertionError("banner " + position + " not on the screen");
    }

    private static boolean logged(BackendServer backend, String request) {
        // Reads the log while holding the backend's lock, since requests are recorded while the
        // test thread checks.
        synchronized (backend) {
            return backend.log.contains(request);
        }
    }

    private static void drainStarted() {
        Application app = RuntimeEnvironment.getApplication();
        // Each call removes one started intent from the application's queue; the loop ends when
        // the queue returns null.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // forget screens started earlier
        }
    }

    private static String sbs(Activity activity, int id) {
        SBSTextView v = activity.findViewById(id);
        String s = v.text1.getText().toString() + v.text2.getText();
        // text1 and text2 are always joined; text3 only when visible, so a hidden part never
        // enters the compared string.
        return v.text3.getVisibility() == View.VISIBLE ? s + v.text3.getText() : s;
    }

    /** The texts of the dialogs on the screen. */
    private static String dialogText() {
        StringBuilder out = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Robolectric's list keeps dialogs that were shown earlier and since closed, so only
            // dialogs still showing are read.
            if (dialog.isShowing()) {
                out.append(Host.texts(dialog.getWindow().getDecorView()));
            }
        }
        return out.toString();
    }

    /** Taps the button with that caption in a dialog on the screen. */
    private static void click(String caption) {
        View v = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The first match in the order dialogs were shown wins; once found, later dialogs are
            // skipped.
            if (v == null && dialog.isShowing()) {
                v = find(dialog.getWindow().getDecorView(), caption);
            }
        }
        // Fails with the caption as its message when no showing dialog has that button.
        assertNotNull(caption, v);
        v.performClick();
        // The idle lets the click's handlers and any dialog change run before the caller checks.
        Host.idle(100);
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the caption; returns null
     * when none matches.
     */
    private static View find(View v, String caption) {
        if (v instanceof TextView && caption.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), caption);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }
}

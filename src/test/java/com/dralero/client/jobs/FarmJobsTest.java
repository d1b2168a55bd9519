/*
 * Walks the farm screens end to end under Robolectric on a fixed w360dp-h640dp screen. A test
 * enters from the home list, a home banner, a detail intent or a shared link, goes on to detail,
 * order and checkstand, and checks both the texts shown and the rows the BackendServer stored.
 * Each test builds its own backend with Host.backend() and usually logs in. It then edits or reads
 * the backend tables through record() and lastOrder(), whose objects are the backend's live rows.
 * The static helpers act like a user: they wait for and scroll to text, force a list layout so a
 * row holder exists, pick the visible banner page, send raw touches that respect the enabled
 * state, and type counts through the count dialog.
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
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.graphics.Rect;
import android.widget.Button;
import android.widget.EditText;

import com.dralero.backend.BackendServer;
import com.dralero.client.Host;
import com.dralero.client.MainActivity;
import com.dralero.client.R;
import com.dralero.client.farms.CustomizedFarmDetailActivity;
import com.dralero.client.farms.CustomizedOrderActivity;
import com.dralero.client.farms.FarmDetailActivity;
import com.dralero.client.farms.FarmHostingDetailActivity;
import com.dralero.client.farms.FarmMultimediaActivity;
import com.dralero.client.farms.FarmOrderActivity;
import com.dralero.client.farms.FarmRecordListActivity;
import com.dralero.client.farms.FarmSelfDetailActivity;
import com.dralero.client.farms.MapActivty;
import com.dralero.client.farms.YearlyDataActivity;
import com.dralero.client.farms.farmvideo.AddDeviceActivity;
import com.dralero.client.farms.farmvideo.FarmNetVideoActivity;
import com.dralero.client.farms.farmvideo.FarmVideoActivity;
import com.dralero.client.myrural.CheckstandActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Farm shares, self-managed plots, customized planting and a farm's media. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FarmJobsTest {

    /**
     * Each test that launches MainActivity assigns it afresh; nothing carries over between tests.
     */
    private MainActivity main;

    /** Home list -> hosted farm detail -> order with the agreement -> checkstand (unpaid). */
    @Test
    public void hostedFarmShareIsOrderedFromTheHomeList() throws Exception {
        BackendServer backend = Host.backend();
        Host.login(backend);
        main = Host.launch();
        // openHostedFarm taps position 0 of the home list, which the checks below show to be farm
        // 11.
        FarmDetailActivity detail = openHostedFarm(main);
        // the season is under way: the days to harvest count down to the farm's end date
        long days = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(),
                java.time.LocalDate.parse(record(backend, "farm_details", "11").get("end_date").getAsString()));
        // The expected countdown text is only valid while the seeded end_date is still ahead of
        // today, so a past date fails here first.
        assertTrue(days > 0);
        // The countdown is one TextView whose lines are split by \n, so the whole string, newlines
        // included, is matched.
        shows(detail, "距离收获还有\n" + days + "\n天");
        shows(detail, "剩余数量：30亩");
        shows(detail, "种养品种：水稻");

        detail.findViewById(R.id.farmdetail_goumaiLayout).performClick();
        FarmOrderActivity order = (FarmOrderActivity) Host.next(detail);
        shows(order, "青山托管农场");
        // below the minimum share the count widget says so and keeps the count
        order.findViewById(R.id.ce_less).performClick();
        assertEquals("不能小于最小数量", ShadowToast.getTextOfLatestToast());
        order.findViewById(R.id.ce_add).performClick();
        order.findViewById(R.id.ce_add).performClick();
        shows(order, "共3亩，小计：");

        // the agreement is not ticked yet: the submit button takes no tap
        View submit = order.findViewById(R.id.farmorder_submit);
        assertFalse(submit.isEnabled());
        // performClick would call the listener even on a disabled view, so a real down/up touch is
        // sent instead. A disabled view takes it without clicking.
        tap(submit);
        Host.idle(300);
        // No invest POST in the backend's request log proves that nothing was sent while the
        // agreement was unticked.
        assertFalse(backend.log.contains("POST /api/v2/farms/11/invest"));

        order.findViewById(R.id.farmorder_xieyi).performClick();
        assertTrue(submit.isEnabled());
        submit.performClick();
        // The order screen finishes itself once the order is created, and the checkstand is the
        // activity it started.
        assertTrue(Host.waitFor(order::isFinishing));
        CheckstandActivity checkstand = (CheckstandActivity) Host.next(order);
        // data1 carries the amount and data2 the stored order's nid. 3 shares coming to 900.00
        // means 300.00 each.
        assertEquals("900.00", checkstand.getIntent().getStringExtra("data1"));
        JsonObject stored = lastOrder(backend);
        assertEquals(stored.get("nid").getAsString(), checkstand.getIntent().getStringExtra("data2"));
        assertEquals("FarmOrder", stored.get("type").getAsString());
        assertEquals("3", stored.get("count").getAsString());
        assertEquals("11", stored.get("farm_id").getAsString());
        assertEquals("900.00", stored.get("amount").getAsString());

        // paying from the balance: the billing stand-in answers unpaid
        shows(checkstand, "账户余额：1000.00 元");
        checkstand.findViewById(R.id.balancePay_layout).performClick();
        checkstand.findViewById(R.id.checkstand_button).performClick();
        // The payment answer arrives asynchronously, so the test polls for this exact toast text.
        assertTrue(Host.waitFor(() -> "支付未完成：本地服务不收款".equals(ShadowToast.getTextOfLatestToast())));
        // An unpaid answer leaves the checkstand open for another attempt.
        assertFalse(checkstand.isFinishing());

        // the list's other farm is ordered the same way, as an order of its own
        clickItem(main.findViewById(R.id.index_viewpager), 1);
        FarmDetailActivity yunling = (FarmDetailActivity) Host.next(main);
        shows(yunling, "云岭托管农场");
        yunling.findViewById(R.id.farmdetail_goumaiLayout).performClick();
        FarmOrderActivity order64 = (FarmOrderActivity) Host.next(yunling);
        order64.findViewById(R.id.farmorder_xieyi).performClick();
        order64.findViewById(R.id.farmorder_submit).performClick();
        assertTrue(Host.waitFor(order64::isFinishing));
        CheckstandActivity checkstand64 = (CheckstandActivity) Host.next(order64);
        // The amount is 30.00, the same per-unit price that farm 64's calculator shows.
        assertEquals("30.00", checkstand64.getIntent().getStringExtra("data1"));
        assertEquals(lastOrder(backend).get("nid").getAsString(), checkstand64.getIntent().getStringExtra("data2"));
        // A different nid from the first order proves that a new row was appended rather than the
        // earlier one updated.
        assertFalse(stored.get("nid").equals(lastOrder(backend).get("nid")));
        assertEquals("云岭托管农场", lastOrder(backend).get("name").getAsString());
    }

    /** Home banner of a self-managed farm -> plot detail -> order of the whole plot -> checkstand. */
    @Test
    public void selfManagedPlotIsOrderedFromTheHomeBanner() throws Exception {
        BackendServer backend = Host.backend();
        Host.login(backend);
        main = Host.launch();
        // 1401 is the banner of the self-managed farm 12, asserted through the order's farm_id
        // below.
        clickBanner(main, backend, "1401");
        // The banner click starts its activity after an idle, so the test waits until an intent is
        // queued before Host.next reads it.
        assertTrue(Host.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
        FarmSelfDetailActivity self = (FarmSelfDetailActivity) Host.next(main);
        shows(self, "绿水自营农场");
        shows(self, "20亩");
        shows(self, "浙江省湖州市绿水村");
        shows(self, "滴灌");

        self.findViewById(R.id.selfmanagedetail_sbumit).performClick();
        FarmOrderActivity order = (FarmOrderActivity) Host.next(self);
        shows(order, "《共享民宿共享三方协议》");
        // A self-managed plot is ordered whole, so the count is the plot's 20 亩 with no widget
        // changes.
        shows(order, "共20亩，小计：");
        order.findViewById(R.id.farmorder_xieyitext).performClick();
        Intent agreement = shadowOf(order).getNextStartedActivity();
        // The agreement URL carries farm id 12 and the session token. Only the token's prefix is
        // checked, so its variable part is ignored.
        assertTrue(agreement.getStringExtra("intentUrl").contains("/licences/licence5?fi=12&t=token-"));

        order.findViewById(R.id.farmorder_xieyi).performClick();
        order.findViewById(R.id.farmorder_submit).performClick();
        assertTrue(Host.waitFor(order::isFinishing));
        CheckstandActivity checkstand = (CheckstandActivity) Host.next(order);
        // 20 亩 coming to 10000.00 means 500.00 each.
        assertEquals("10000.00", checkstand.getIntent().getStringExtra("data1"));
        assertEquals(lastOrder(backend).get("nid").getAsString(), checkstand.getIntent().getStringExtra("data2"));
        assertEquals("20", lastOrder(backend).get("count").getAsString());
        assertEquals("12", lastOrder(backend).get("farm_id").getAsString());
    }

    /** Home banner of a customized planting -> detail -> order to the default address -> checkstand. */
    @Test
    public void customizedPlantingIsOrderedFromTheHomeBanner() throws Exception {
        BackendServer backend = Host.backend();
        Host.login(backend);
        main = Host.launch();
        clickBanner(main, backend, "1402");
        CustomizedFarmDetailActivity detail = (CustomizedFarmDetailActivity) Host.next(main);
        shows(detail, "最小订量：10斤");
        shows(detail, "有机大米");
        shows(detail, "米香浓郁，下次还订");

        detail.findViewById(R.id.customizeddetail_submit).performClick();
        CustomizedOrderActivity order = (CustomizedOrderActivity) Host.next(detail);
        shows(order, "收货人：张三");
        // the fare rule: 10.00 up to 3, then 1.00 for each further 斤
        shows(order, "¥ 17.00");
        order.findViewById(R.id.ce_add).performClick();
        shows(order, "共11斤，小计：");
        // 11 斤 for 137.50 means 12.50 each. The fare becomes 10.00 + 8 × 1.00 = 18.00.
        shows(order, "¥ 137.50");
        shows(order, "¥ 18.00");
        order.findViewById(R.id.order_submit).performClick();
        assertTrue(Host.waitFor(order::isFinishing));

        CheckstandActivity checkstand = (CheckstandActivity) Host.next(order);
        // The checkstand total is the subtotal plus the fare: 137.50 + 18.00 = 155.50.
        assertEquals("155.50", checkstand.getIntent().getStringExtra("data1"));
        JsonObject stored = lastOrder(backend);
        assertEquals(stored.get("nid").getAsString(), checkstand.getIntent().getStringExtra("data2"));
        assertEquals("PlantingOrder", stored.get("type").getAsString());
        assertEquals("31", stored.get("target_id").getAsString());
        assertEquals("11", stored.get("count").getAsString());
        // address_id 21 is the default address whose receiver the order screen showed.
        assertEquals("21", stored.get("address_id").getAsString());
    }

    /** A hosted farm's photos and videos, location, buyer records and yearly data. */
    @Test
    public void farmPhotosVideosLocationRecordsAndYearlyData() throws Exception {
        // No login here: media, map and buyer records are all readable without a session.
        Host.backend();
        main = Host.launch();
        FarmDetailActivity detail = openHostedFarm(main);
        shows(detail, "剩余数量：30亩");

        detail.findViewById(R.id.farmdetail_shipinLayout).performClick();
        FarmMultimediaActivity media = (FarmMultimediaActivity) Host.next(detail);
        Banner photos = media.findViewById(R.id.farmmultimedia_banner);
        // The banner's first child is its ViewPager, whose adapter holds farm 11's two photos.
        assertEquals(2, ((ViewPager) photos.getChildAt(0)).getAdapter().getCount());
        RecyclerView videos = media.findViewById(R.id.farmmultimedia_recyclerview);
        assertEquals(2, videos.getAdapter().getItemCount());
        clickItem(videos, 1);
        FarmNetVideoActivity video = (FarmNetVideoActivity) Host.next(media);
        shows(video, "农场视频");
        // The second video's URL is passed to the player in the intentData extra.
        assertTrue(video.getIntent().getStringExtra("intentData").endsWith("/files/farm11-video2.mp4"));

        detail.findViewById(R.id.farmdetail_weizhiLayout).performClick();
        MapActivty map = (MapActivty) Host.next(detail);
        shows(map, "浙江省杭州市青山村");
        map.findViewById(R.id.map_mapnavImage).performClick();
        // With no map app to hand the navigation to, the map screen reports that in a toast.
        assertEquals("未找到地图应用", ShadowToast.getTextOfLatestToast());

        // the market tab's farm browsing opens the same detail as "all farms", with the records entry
        FarmDetailActivity browsed = Host.start(FarmDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FarmDetailActivity.class)
                        .putExtra("intentData", "11").putExtra("intentType", FarmDetailActivity.FARM_TYPE_NAVFARM));
        shows(browsed, "剩余数量：30亩");
        browsed.findViewById(R.id.farmdetail_recordLayout).performClick();
        FarmRecordListActivity records = (FarmRecordListActivity) Host.next(browsed);
        shows(records, "李明 于 2026-03-02，共享 2平米");
        // another farm lists its own buyers
        FarmRecordListActivity.openActivity(browsed, "64");
        FarmRecordListActivity others = (FarmRecordListActivity) Host.next(browsed);
        shows(others, "周敏 于 2026-03-06，共享 40平米");
        // The records are filtered per farm, so farm 11's buyer is absent from farm 64's list.
        assertFalse(Host.texts(others).contains("李明"));

        // a hosted farm's shared link opens its full detail; its yield row lists the years
        FarmHostingDetailActivity hosting = Host.open("cffarmhosting://share?id=11");
        shows(hosting, "历年产量/售价：");
        // Position 2 of the hosting detail's list is the yearly-data row for farm 11, whose
        // figures differ from farm 64's.
        clickItem(hosting.findViewById(R.id.hostingmanagedetail_recyclerview), 2);
        YearlyDataActivity yearly = (YearlyDataActivity) Host.next(hosting);
        shows(yearly, "2025");
        shows(yearly, "560");
    }

    /** The live camera of a self-managed farm finds no device; the login screen checks its fields. */
    @Test
    public void liveCameraFindsNoDeviceAndAsksForTheDeviceLogin() throws Exception {
        Host.backend();
        // Opened from its shared link without a login. Position 1 of the live-video list is the
        // first camera channel.
        FarmSelfDetailActivity self = Host.open("cfself://share?id=12");
        shows(self, "实时视频：");
        clickItem(self.findViewById(R.id.selfmanagedetail_recyclerview03), 1);
        FarmVideoActivity camera = (FarmVideoActivity) Host.next(self);
        shows(camera, "通道：1");
        shows(camera, "未连接，请重新连接");

        camera.findViewById(R.id.txt_connect).performClick();
        // peek keeps the intent queued for Host.next and keeps it to hand for delivering the login
        // result later.
        Intent toLogin = shadowOf(camera).peekNextStartedActivity();
        AddDeviceActivity device = (AddDeviceActivity) Host.next(camera);
        // the port is not filled in: the screen refuses to log on
        device.findViewById(R.id.img_logon).performClick();
        assertEquals("设备信息不完整，无法登录", ShadowToast.getTextOfLatestToast());
        assertFalse(device.isFinishing());
        ((EditText) device.findViewById(R.id.edit_port)).setText("6001");
        device.findViewById(R.id.img_logon).performClick();
        assertTrue(device.isFinishing());
        assertEquals(1, shadowOf(device).getResultCode());

        // the camera-SDK stand-in reaches no device: the player stays unconnected
        shadowOf(camera).receiveResult(toLogin, shadowOf(device).getResultCode(), shadowOf(device).getResultIntent());
        Host.idle(300);
        shows(camera, "未连接，请重新连接");

        // the recordings page asks for its own device login
        camera.findViewById(R.id.ll_remoto_play).performClick();
        Host.idle(300);
        // Tapping the recordings tab moves the pager to page 1.
        assertEquals(1, ((ViewPager) camera.findViewById(R.id.farmvideo_viewpage)).getCurrentItem());
        camera.findViewById(R.id.rl_connect_remote_play).performClick();
        Intent remoteLogin = shadowOf(camera).getNextStartedActivity();
        assertEquals(AddDeviceActivity.class.getName(), remoteLogin.getComponent().getClassName());
        // The CurrentPage extra tells the login screen which page asked. The -1 default makes a
        // missing extra fail.
        assertEquals(1, remoteLogin.getIntExtra("CurrentPage", -1));
    }

    /** The detail screens offer no order for an ended farm or for what is sold out. */
    @Test
    public void endedOrSoldOutFarmsAndPlantingsOfferNoOrder() throws Exception {
        BackendServer backend = Host.backend();
        Host.login(backend);
        // The seed rows are changed before any screen loads, so the detail requests see them. The
        // test expects status 2 to show as ended and overage "0" as sold out.
        record(backend, "farm_details", "11").addProperty("status", 2);
        record(backend, "farm_details", "12").addProperty("overage", "0");
        record(backend, "customized_plantings", "31").addProperty("overage", "0");

        // Host.start is given the class, so the intent needs no component of its own.
        FarmDetailActivity hosted = Host.start(FarmDetailActivity.class, new Intent().putExtra("intentData", "11"));
        shows(hosted, "共享结束");
        assertEquals(View.GONE, hosted.findViewById(R.id.farmdetail_goumaiLayout).getVisibility());
        assertEquals(View.GONE, hosted.findViewById(R.id.farmdetail_bangmangLayout).getVisibility());

        FarmSelfDetailActivity self = Host.start(FarmSelfDetailActivity.class, new Intent().putExtra("intentData", "12"));
        shows(self, "绿水自营农场");
        Button plot = self.findViewById(R.id.selfmanagedetail_sbumit);
        assertEquals("已售罄", plot.getText().toString());
        assertFalse(plot.isEnabled());

        CustomizedFarmDetailActivity planting = Host.start(CustomizedFarmDetailActivity.class, new Intent().putExtra("intentData", "31"));
        shows(planting, "最小订量：10斤");
        Button submit = planting.findViewById(R.id.customizeddetail_submit);
        assertEquals("已售罄", submit.getText().toString());
        assertFalse(submit.isEnabled());
    }

    /** A typed planting count below the minimum is refused at once; one above what is left, on submit. */
    @Test
    public void customizedOrderRefusesCountsOutsideWhatIsLeft() throws Exception {
        BackendServer backend = Host.backend();
        Host.login(backend);
        CustomizedFarmDetailActivity detail = Host.start(CustomizedFarmDetailActivity.class, new Intent().putExtra("intentData", "31"));
        shows(detail, "有机大米");
        detail.findViewById(R.id.customizeddetail_submit).performClick();
        CustomizedOrderActivity order = (CustomizedOrderActivity) Host.next(detail);
        shows(order, "收货人：张三");

        // A typed 5 is below the minimum of 10. It is refused with a toast, and the count stays at
        // 10.
        typeCount(order, "5");
        assertEquals("不能小于最小数量", ShadowToast.getTextOfLatestToast());
        shows(order, "共10斤，小计：");

        // The widget accepts 600; the check against what is left only happens on submit.
        typeCount(order, "600");
        shows(order, "共600斤，小计：");
        order.findViewById(R.id.order_submit).performClick();
        Host.idle(300);
        Dialog alert = ShadowDialog.getLatestDialog();
        // The refusal comes as a dialog, read from the latest dialog's own window.
        assertTrue(Host.texts(alert.getWindow().getDecorView()).contains("购买数量不能超过剩余数量"));
        // No invest POST and an unfinished screen together show that the order was never placed.
        assertFalse(backend.log.contains("POST /api/v1/customized_plantings/31/invest"));
        assertFalse(order.isFinishing());
    }

    /**
     * Tapping the count field opens an edit dialog. Its input and confirm button are looked up
     * across the open dialogs, and each idle lets the dialog open or close first.
     */
    private static void typeCount(Activity activity, String count) {
        activity.findViewById(R.id.ce_edit).performClick();
        Host.idle(300);
        ((EditText) Host.findInDialogs(activity, R.id.dialogcountedit_edit)).setText(count);
        Host.findInDialogs(activity, R.id.dialogcountedit_yes).performClick();
        Host.idle(300);
    }

    /**
     * Searches the table in order by string id and throws an AssertionError if the row is missing.
     * The row is returned live, so addProperty changes what later backend requests return.
     */
    private static JsonObject record(BackendServer backend, String table, String id) {
        for (JsonElement e : backend.table(table)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError(table + " has no " + id);
    }

    private static FarmDetailActivity openHostedFarm(MainActivity main) {
        // Waiting for the first farm's name ensures the home list is loaded before position 0 is
        // clicked.
        shows(main, "青山托管农场");
        RecyclerView farms = main.findViewById(R.id.index_viewpager);
        clickItem(farms, 0);
        return (FarmDetailActivity) Host.next(main);
    }

    /** Waits until the screen has the text, scrolls it into view as a user would, and checks it is shown. */
    private static void shows(Activity activity, String expected) {
        // Each poll scrolls the first matching visible TextView onto the screen at once, then
        // checks the activity's texts. Text below the fold is therefore seen as a user would see
        // it.
        boolean found = Host.waitFor(() -> {
            TextView view = find(activity.getWindow().getDecorView(), expected);
            if (view != null) {
                view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            }
            return Host.texts(activity).contains(expected);
        });
        // The failure message lists every text on the screen, to show what was there instead.
        assertTrue(expected + " not in:\n" + Host.texts(activity), found);
    }

    /**
     * Depth-first search that returns the first TextView on screen whose text contains the
     * expected string. Hidden views are skipped because isShown is false for them.
     */
    private static TextView find(View view, String expected) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(expected)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), expected);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void clickItem(RecyclerView list, int position) {
        // Measures at an exact 1080 px width and an unspecified height, then lays out, so rows
        // past the visible area also get holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        holder.itemView.performClick();
        Host.idle(100);
    }

    /** Shows the home banner with this id and taps it. */
    private static void clickBanner(MainActivity main, BackendServer backend, String id) {
        Banner banner = main.findViewById(R.id.index_Banner);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        assertTrue(Host.waitFor(() -> pager.getAdapter().getCount() > 0));
        // Counts only banners with place "2", in table order, starting from -1 so that the first
        // one is page 0. The loop stops at the requested id.
        int position = -1;
        for (JsonElement e : backend.table("banners")) {
            if (e.getAsJsonObject().get("place").getAsString().equals("2")) {
                position++;
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                    break;
                }
            }
        }
        // Jumps without smooth scrolling, so the pager's scroll offset matches the page at once.
        pager.setCurrentItem(position, false);
        Host.idle(100);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The shown page is the child whose left edge equals the pager's current scroll
            // offset.
            if (page.getLeft() == pager.getScrollX()) {
                page.performClick();
            }
        }
        Host.idle(300);
    }

    /** A finger's tap: down and up on the view, which a disabled view does not take as a click. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // DOWN and then UP 50 ms later at (5, 5) inside the view, the same sequence a finger tap
        // produces.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private static JsonObject lastOrder(BackendServer backend) {
        // The newest order is the last element of the "orders" table. An empty table makes the get
        // fail with index -1.
        return backend.table("orders").get(backend.table("orders").size() - 1).getAsJsonObject();
    }
}

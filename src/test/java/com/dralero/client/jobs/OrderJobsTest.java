package com.dralero.client.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralero.backend.BackendServer;
import com.dralero.client.Host;
import com.dralero.client.MainActivity;
import com.dralero.client.R;
import com.dralero.client.myorder.MyOrdersActivity;
import com.dralero.client.myrural.CheckstandActivity;
import com.dralero.client.utils.SPManageUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** J28-J35: the cart, the checkstand and my orders. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class OrderJobsTest {
    private BackendServer backend;
    private MainActivity launched;

    @Before
    public void setUp() throws Exception {
        // a device with its storage mounted, as the app's image paths expect
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        backend = Host.backend();
        login();
    }

    /** The user leaves the app: MainActivity ends, and with it the tab fragments it keeps. */
    @After
    public void tearDown() {
        if (launched != null) {
            new android.app.Instrumentation().callActivityOnDestroy(launched);
        }
    }

    /** J30: my orders by status tab, then each kind of order opens its own detail. */
    @Test
    public void browseOrdersByStatusAndOpenEachKind() {
        MainActivity main = mine();
        assertEquals("5", ((TextView) main.findViewById(R.id.myRural_orderDaifukuan_count)).getText().toString());
        main.findViewById(R.id.myRural_orderDaifukuan).performClick();
        MyOrdersActivity orders = (MyOrdersActivity) Host.next(main);
        RecyclerView list = list(orders);
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 5));
        assertTrue(backend.log.contains("GET /api/v2/orders") && backend.lastParams.get("GET /api/v2/orders").get("sort").getAsString().equals("1"));
        assertTrue(Host.texts(row(list, "有机复合肥")).contains("待支付"));

        tap(orders, "全部");
        RecyclerView all = list(orders);
        assertTrue(Host.waitFor(() -> all.getAdapter().getItemCount() == 10));
        String[][] kinds = {
                {"有机复合肥", "ShopOrderDetailActivity", "农资商店"},
                {"特价五常大米", "ShopOrderDetailActivity", "云耕超市"},
                {"订制有机蔬菜", "FarmOrderDetailActivity", "订制种养"},
                {"草莓采摘", "LeisureOrderDetailActivity", "青山采摘园"},
                {"青山托管农场", "FarmOrderDetailActivity", "种养品种：水稻"},
                {"竹林小院大床房", "HomestayOrderDetailActivity", "竹林民宿"},
                {"西湖区田园小院", "RuralLeaseOrderDetailActivity", "两室一厅 | 80㎡ | 简装"},
                {"农家土蜂蜜", "IntegralShopOrderDetailActivity", "300 积分/瓶"},
                {"特价土鸡蛋", "ContainerOrderDetailActivity", "生物有机肥"},
                {"绿水农场大米提货", "StockOrderDetailActivity", "20斤"},
        };
        for (String[] kind : kinds) {
            row(all, kind[0]).performClick();
            Activity detail = Host.next(orders);
            assertEquals(kind[1], detail.getClass().getSimpleName());
            assertTrue(kind[0], Host.waitFor(() -> Host.texts(detail.getWindow().getDecorView()).contains(kind[2])));
        }
        System.out.println("unanswered " + backend.unanswered);
    }

    /** J32: cancel an unpaid order with a reason; the list then shows it cancelled. */
    @Test
    public void cancelOrderWithReason() {
        MainActivity main = mine();
        main.findViewById(R.id.myRural_orderDaifukuan).performClick();
        MyOrdersActivity orders = (MyOrdersActivity) Host.next(main);
        RecyclerView list = list(orders);
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 5));
        tap(row(list, "有机复合肥"), "取消订单");
        View yes = Host.findInDialogs(orders, R.id.dialogOrderCancel_yes);
        RecyclerView reasons = (RecyclerView) Host.findInDialogs(orders, R.id.dialogOrderCancel_list);
        assertTrue(Host.waitFor(() -> reasons.getAdapter().getItemCount() == 2));
        // no reason picked yet: the dialog asks for one
        yes.performClick();
        assertEquals("请选择取消订单的原因", ShadowToast.getTextOfLatestToast());
        assertNull(backend.lastParams.get("POST /api/v1/agricultural_shop_orders/101/cancel"));
        row(reasons, "信息填写错误").performClick();
        yes.performClick();
        Dialog done = alert("订单已取消");
        assertEquals("2", backend.lastParams.get("POST /api/v1/agricultural_shop_orders/101/cancel").get("cancel_reason_record_id").getAsString());
        assertEquals("5", order("101").get("status").getAsString());
        tap(done.getWindow().getDecorView(), "确定");
        // the 待付款 list no longer holds it; 全部 shows it cancelled
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 4));
        tap(orders, "全部");
        RecyclerView all = list(orders);
        assertTrue(Host.waitFor(() -> all.getAdapter().getItemCount() == 10));
        assertTrue(Host.texts(row(all, "有机复合肥")).contains("已取消"));
    }

    // ---------------------------------------------------------------- helpers

    /** Launches the app and opens the 我的 tab, the user logged in. */
    private MainActivity mine() {
        MainActivity main = Host.launch();
        launched = main;
        ((ViewGroup) main.findViewById(R.id.main_navigation)).getChildAt(4).performClick();
        assertTrue(Host.waitFor(() -> main.findViewById(R.id.myRural_name) != null
                && ((TextView) main.findViewById(R.id.myRural_name)).getText().toString().equals("田园用户")
                && main.findViewById(R.id.myRural_orderDaifukuan_count).getVisibility() == View.VISIBLE) || dump(main));
        return main;
    }

    private boolean dump(Activity a) {
        System.out.println("DUMP w=" + a.getWindow().getDecorView().getWidth() + " looper=" + android.os.Looper.getMainLooper() + " " + Host.texts(a.getWindow().getDecorView()).replace("\n", "|") + " log=" + backend.log + " unanswered=" + backend.unanswered);
        return false;
    }

    /** The order list of the tab MyOrdersActivity shows. */
    private RecyclerView list(MyOrdersActivity orders) {
        android.support.v4.view.ViewPager pager = orders.findViewById(R.id.myorders_viewPager);
        Host.idle(300);
        View page = ((FragmentActivity) orders).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.myorders_viewPager + ":" + pager.getCurrentItem()).getView();
        return page.findViewById(R.id.recyclerview);
    }

    /** The row of a list that shows the text, scrolled onto the screen. */
    private View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Host.idle(100);
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            if (h != null && Host.texts(h.itemView).contains(text)) {
                return h.itemView;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Taps the visible view under root whose text is label. */
    private void tap(View root, String label) {
        View v = find(root, label);
        assertNotNull("no " + label, v);
        v.performClick();
        Host.idle(300);
    }

    private void tap(Activity activity, String label) {
        tap(activity.getWindow().getDecorView(), label);
        // the screen draws its frames, so a page change scrolls to its end
        View decor = activity.getWindow().getDecorView();
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 30; i++) {
            decor.draw(new android.graphics.Canvas(frame));
            Host.idle(20);
        }
    }

    private View find(View v, String label) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString().trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), label);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** The shown alert that says text. */
    private Dialog alert(String text) {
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

    private JsonObject order(String id) {
        for (com.google.gson.JsonElement e : backend.table("orders")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Logs in at the stand-in and keeps the token as the app does. */
    private void login() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + "/api/v1/account/login").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write("phone=13800000001&password=abc12345".getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            String token = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("item").get("token").getAsString();
            SPManageUtil.saveData(RuntimeEnvironment.getApplication(), SPManageUtil.SP_KEY_TOKEN, token);
        }
    }
}

package com.dralero.client.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dralero.backend.BackendServer;
import com.dralero.client.Host;
import com.dralero.client.MainActivity;
import com.dralero.client.R;
import com.dralero.client.farms.FarmDetailActivity;
import com.dralero.client.myrural.FarmManageActivity;
import com.dralero.client.myrural.MyFarmTransferActivity;
import com.dralero.client.myrural.MyFarmTransferDetailActivity;
import com.dralero.client.utils.SPManageUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** J36-J45: the 我的 tab's farms, inventory, trading, wallet, red envelopes and coupons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class MyRuralJobsTest {

    private BackendServer backend;

    @Test
    public void myFarmsAndCommission() throws Exception {
        MainActivity main = myTab();
        main.findViewById(R.id.myRural_layout01).performClick();
        FarmManageActivity farms = (FarmManageActivity) Host.next(main);
        assertTrue(shows(farms, "青山托管农场"));
        assertTrue(texts(farms).contains("收获日期9月"));

        // a hosted farm opens its detail with the purchase facts and the commission
        click(farms.getWindow().getDecorView(), "青山托管农场");
        FarmDetailActivity detail = (FarmDetailActivity) Host.next(farms);
        assertTrue(shows(detail, "佣金收入：60.00 元"));
        assertTrue(texts(detail).contains("共享总价：600.00 元"));
        detail.findViewById(R.id.farmdetail_yongjinLayout).performClick();
        assertTrue(Host.waitFor(() -> Host.findInDialogs(detail, R.id.farmdetailcomm_tips) != null));
        assertEquals("待收佣金金额", ((TextView) Host.findInDialogs(detail, R.id.farmdetailcomm_tips)).getText().toString());

        // the self-managed and customized tabs list theirs and open their detail
        click(farms.getWindow().getDecorView(), "订制种养");
        assertTrue(shows(farms, "剩余数量：120枚"));
        click(farms.getWindow().getDecorView(), "土鸡蛋");
        Activity planting = Host.next(farms);
        assertTrue(shows(planting, "600.00 元"));
        assertTrue(texts(planting).contains("山野定制种养"));
    }

    @Test
    public void transferMySelfManagedFarm() throws Exception {
        MainActivity main = myTab();
        main.findViewById(R.id.myRural_layout01).performClick();
        FarmManageActivity farms = (FarmManageActivity) Host.next(main);
        click(farms.getWindow().getDecorView(), "共享民宿");
        assertTrue(shows(farms, "绿水自营农场"));
        click(farms.getWindow().getDecorView(), "绿水自营农场");
        MyFarmTransferDetailActivity detail = (MyFarmTransferDetailActivity) Host.next(farms);
        assertTrue(shows(detail, "2026-04-01至2027-04-01"));
        detail.findViewById(R.id.myfarmdetail_transfer).performClick();
        MyFarmTransferActivity transfer = (MyFarmTransferActivity) Host.next(detail);
        // 10 亩 x 500 = 5000, less the 1% fee
        assertTrue(texts(transfer).contains("4950.00 元"));
        ((EditText) transfer.findViewById(R.id.myfarmtransfer_ratio)).setText("5");
        assertTrue(texts(transfer).contains("4700.00 元"));

        // a wrong trade password is refused
        transfer.findViewById(R.id.myfarmtransfer_sbumit).performClick();
        payPass(transfer, "654321");
        assertTrue(Host.waitFor(() -> "交易密码错误".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        assertEquals(0, backend.table("farm_transfers").size());

        transfer.findViewById(R.id.myfarmtransfer_sbumit).performClick();
        payPass(transfer, "123456");
        assertTrue(Host.waitFor(() -> alertText().contains("转让成功")));
        JsonObject stored = backend.table("farm_transfers").get(0).getAsJsonObject();
        assertEquals("42", stored.get("target_id").getAsString());
        assertEquals("0.05", stored.get("discount").getAsString());
    }

    // ---- helpers ----

    /** The stand-in, the user logged in as the app stores it, and MainActivity on the 我的 tab. */
    private MainActivity myTab() throws Exception {
        freshProcess();
        backend = Host.backend();
        JsonObject login = post("/api/v1/account/login", "phone=13800000001&password=abc12345", null);
        SPManageUtil.saveData(RuntimeEnvironment.getApplication(), SPManageUtil.SP_KEY_TOKEN,
                login.getAsJsonObject("item").get("token").getAsString());
        MainActivity main = Host.launch();
        ((ViewGroup) main.findViewById(R.id.main_navigation)).getChildAt(4).performClick();
        assertTrue(shows(main, "田园用户"));
        return main;
    }

    /**
     * What a new app process has: mounted storage (Constant reads it when it loads) and no tab
     * pages kept from the MainActivity of an earlier test (MainActivity keeps them in a static
     * cache that only its onDestroy clears).
     */
    private static void freshProcess() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Method clear = Class.forName("com.dralero.client.MainActivity$TabFragment").getDeclaredMethod("onDestroy");
        clear.setAccessible(true);
        clear.invoke(null);
    }

    private JsonObject post(String path, String form, String token) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) {
            c.setRequestProperty("authentication", token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getResponseCode() == 200 ? c.getInputStream() : c.getErrorStream()) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /**
     * Waits until the screen shows the text, drawing a frame each round as the display would, so
     * that page slides (ViewPager) move on.
     */
    private boolean shows(Activity activity, String text) {
        boolean shown = Host.waitFor(() -> {
            View root = activity.getWindow().getDecorView();
            root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
            return texts(activity).contains(text);
        });
        if (!shown) {
            System.out.println("not shown: " + text + "\n" + texts(activity) + "unanswered: " + backend.unanswered);
        }
        return shown;
    }

    private static String texts(Activity activity) {
        return Host.texts(activity.getWindow().getDecorView());
    }

    /** The texts of the dialog shown last, or "" when it is closed. */
    private static String alertText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : Host.texts(d.getWindow().getDecorView());
    }

    /** Taps the view that shows this text (or the nearest tappable view around it). */
    private static void click(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        Host.idle(300);
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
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

    /** Types the trade password on the pay dialog's own keyboard. */
    private static void payPass(Activity activity, String pass) {
        Host.idle(300);
        View keyboard = Host.findInDialogs(activity, R.id.onlypaypass_keyboard);
        assertNotNull(keyboard);
        for (char c : pass.toCharArray()) {
            click(keyboard, String.valueOf(c));
        }
    }
}

/*
 * Drives the app under Robolectric the way the system delivers shared links: each test opens a
 * custom-scheme URL through Host.open, waits for the screen text, clicks through the screens each
 * activity starts, and then checks the rows the local BackendServer recorded. The backend field
 * holds the state the tests share. A test sets it either directly from Host.backend() or lazily
 * through login(). task() and the orders lookups read its tables, so one of those two must run
 * first.
 */
package com.dralero.client.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dralero.backend.BackendServer;
import com.dralero.client.Host;
import com.dralero.client.MainActivity;
import com.dralero.client.R;
import com.dralero.client.farms.FarmHostingDetailActivity;
import com.dralero.client.farms.FarmOrderActivity;
import com.dralero.client.login.LoginActivity;
import com.dralero.client.mission.MissionDetailActivity;
import com.dralero.client.natural.NaturalDetailActivity;
import com.dralero.client.utils.FileUtils;
import com.dralero.client.view.CountEdittext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The screens only a shared link opens (service task, scenic spot guide, hosted farm calculator),
 * each opened from its link (scheme://...?id=) as the system does; and the invitation link.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkJobsTest {
    /**
     * Null until a test calls Host.backend() or login(). task() and the orders lookups dereference
     * it, so they must come after one of those.
     */
    private BackendServer backend;

    @Test
    public void appealAndConfirmASharedServiceTask() throws Exception {
        login();
        // The id query parameter selects the seeded task 6201, which task() later reads back from
        // the backend.
        MissionDetailActivity task = Host.open("cfmission://share?id=6201");
        // The detail loads asynchronously, so the test polls for the title; reading the texts at
        // once could find an empty screen.
        assertTrue(Host.waitFor(() -> Host.texts(decor(task)).contains("稻田除草")));
        assertTrue(Host.texts(decor(task)).contains("200.00 元"));

        Host.clickText(decor(task), "申诉");
        Activity appeal = Host.next(task);
        ((EditText) appeal.findViewById(R.id.publushappeal_content)).setText("已除草但未验收");
        appeal.findViewById(R.id.publishappeal_subBtn).performClick();
        assertTrue(Host.waitFor(() -> Host.dialogText().contains("申诉成功")));
        // The typed appeal text ends up as the task's remark, so the server row holds exactly what
        // was entered.
        assertEquals("已除草但未验收", task().get("remark").getAsString());

        Host.clickText(decor(task), "确认完成");
        assertTrue(Host.waitFor(() -> Host.dialogText().contains("确认完成成功")));
        // Confirming completion moves the stored task status to "4". It is compared as a string
        // because the row is read with getAsString.
        assertEquals("4", task().get("status").getAsString());
    }

    @Test
    public void bookAGuideForAScenicSpotOnlyWhenLoggedIn() throws Exception {
        // The backend is created without logging in, so the first tap on the guide button meets a
        // logged-out session and starts LoginActivity instead.
        backend = Host.backend();
        NaturalDetailActivity spot = Host.open("cfnatural://share?id=6301");
        assertTrue(Host.waitFor(() -> Host.texts(decor(spot)).contains("千岛湖风景区")));
        assertEquals("浙江省杭州市淳安县千岛湖镇", Host.text(spot, R.id.naturaldetail_position));
        RecyclerView photos = spot.findViewById(R.id.naturaldetail_photoList);
        assertTrue(Host.waitFor(() -> photos.getChildCount() == 1));
        // the guide needs a login
        spot.findViewById(R.id.naturaldetail_button).performClick();
        // getNextStartedActivity removes that queued intent, so it no longer sits ahead of the
        // guide screen's intent that Host.next reads after the login.
        assertEquals(LoginActivity.class.getName(), shadowOf(spot).getNextStartedActivity().getComponent().getClassName());

        // login() keeps the backend assigned above because the field is already non-null.
        login();
        spot.findViewById(R.id.naturaldetail_button).performClick();
        Activity guide = Host.next(spot);
        assertTrue(Host.texts(decor(guide)).contains("千岛湖风景区"));
        guide.findViewById(R.id.guide_submitBtn).performClick();
        // Submitting with an empty phone only shows this prompt. The dialog is dismissed before
        // the retry so the next dialog text is the new one.
        assertTrue(Host.waitFor(() -> Host.dialogText().contains("请输入手机号")));
        Host.clickInDialog("确定");
        ((EditText) guide.findViewById(R.id.guide_phone)).setText("13800000001");
        guide.findViewById(R.id.guide_submitBtn).performClick();
        assertTrue(Host.waitFor(() -> Host.dialogText().contains("发布成功")));
        // The newest order is the last element of the "orders" table. On an empty table, size() -
        // 1 is -1 and the get fails.
        JsonObject order = backend.table("orders").get(backend.table("orders").size() - 1).getAsJsonObject();
        assertEquals("GuideOrder", order.get("type").getAsString());
        assertEquals("6301", order.get("target_id").getAsString());
        assertEquals("13800000001", order.get("phone").getAsString());
    }

    @Test
    public void projectAHostedFarmsReturnAndOrderIt() throws Exception {
        login();
        FarmHostingDetailActivity farm = Host.open("cffarmhosting://share?id=64");
        assertTrue(Host.waitFor(() -> Host.texts(decor(farm)).contains("云岭托管农场")));
        // The location text sits lower on the long page, so the page is scrolled to its end before
        // that text is checked.
        scrollDown(farm, R.id.hostingmanagedetail_scollview);
        assertTrue(Host.waitFor(() -> Host.texts(decor(farm)).contains("浙江省丽水市云和县梯田")));
        RecyclerView rows = farm.findViewById(R.id.hostingmanagedetail_recyclerview);
        assertTrue(Host.waitFor(() -> rows.getChildCount() == 4));
        // Row 2 of the four opens the yearly data, and row 3 opens the return calculator. Both
        // clicks go to the farm's list, not to the screen opened in between.
        rows.getChildAt(2).performClick();
        Activity yearly = Host.next(farm);
        assertTrue(Host.waitFor(() -> Host.texts(decor(yearly)).contains("2025") && Host.texts(decor(yearly)).contains("510")));
        rows.getChildAt(3).performClick();
        Activity calculator = Host.next(farm);
        assertTrue(Host.waitFor(() -> Host.texts(decor(calculator)).contains("30.00 元/平米")));

        // more sales than the guaranteed yield of the area is refused
        Host.type(calculator, R.id.farmhostcalculator_area, "10");
        // The area stays at 10 for the next attempt, and only the count is retyped.
        Host.type(calculator, R.id.farmhostcalculator_count, "25");
        calculator.findViewById(R.id.farmhostcalculator_button).performClick();
        // The refusal is a toast that is read straight away, with no wait, because it follows the
        // click synchronously.
        assertEquals("销售数量不可以超过共享产量", ShadowToast.getTextOfLatestToast());

        // 10 平米 x 30 元 = 300 in; 2 x 10 x 20 + 15 x 20 x 0.1 + 5 x 10 = 480 back
        Host.type(calculator, R.id.farmhostcalculator_count, "15");
        calculator.findViewById(R.id.farmhostcalculator_button).performClick();
        // Only the leading digits are checked, so any decimals or unit after the number do not
        // matter. Profit 180 is 480 back minus 300 in.
        assertTrue(Host.text(calculator, R.id.farmhostcalculator_totalInput).startsWith("300"));
        assertTrue(Host.text(calculator, R.id.farmhostcalculator_payback).startsWith("480"));
        assertTrue(Host.text(calculator, R.id.farmhostcalculator_profit).startsWith("180"));

        // the order starts at the area worked out
        calculator.findViewById(R.id.farmhostcalculator_submit).performClick();
        FarmOrderActivity order = (FarmOrderActivity) Host.next(calculator);
        // The order's count widget starts at the area the calculator used, 10, rather than at a
        // default.
        assertEquals("10", ((CountEdittext) order.findViewById(R.id.farmorder_counEdittext)).getText());
        assertTrue(Host.texts(decor(order)).contains("共10平米，小计："));
        assertTrue(Host.waitFor(() -> Host.texts(decor(order)).contains("收获日期9月")));

        // another hosted farm's calculator works with that farm's own price
        FarmHostingDetailActivity other = Host.open("cffarmhosting://share?id=11");
        RecyclerView otherRows = other.findViewById(R.id.hostingmanagedetail_recyclerview);
        assertTrue(Host.waitFor(() -> otherRows.getChildCount() == 4));
        otherRows.getChildAt(3).performClick();
        Activity otherCalculator = Host.next(other);
        // 300.00 here against 30.00 for farm 64 shows that the calculator takes its price from the
        // farm that opened it.
        assertTrue(Host.waitFor(() -> Host.texts(decor(otherCalculator)).contains("300.00 元/平米")));
    }

    /** The invitation to register: a cfcoupons link reaches the running app, keeps the inviter's id and asks for a login. */
    @Test
    public void anInvitationLinkKeepsTheInvitersIdForTheRegistration() throws Exception {
        backend = Host.backend();
        MainActivity main = Host.launch();
        // assertSame shows that the link is delivered to the already running MainActivity instead
        // of creating a new one.
        assertSame(main, Host.open("cfcoupons://share?id=ENC42"));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The inviter id is persisted in the properties from FileUtils.getEncodeid under
        // "encodeId". The "" default makes a missing value fail the equality instead of returning
        // null.
        assertEquals("ENC42", FileUtils.getEncodeid(main).getProperty("encodeId", ""));
    }

    // ---- helpers ----

    /** Logs the seeded user in at the stand-in and stores the token as the app does. */
    private void login() throws Exception {
        // Creates the backend lazily, so a test can call login() first. A test that already set
        // the backend keeps its own instance.
        if (backend == null) {
            backend = Host.backend();
        }
        Host.login(backend);
    }

    /**
     * Searches the "tasks" table in order for id 6201 and throws an AssertionError if the seed row
     * is missing. It returns the backend's live object, so the fields reflect every request made
     * so far.
     */
    private JsonObject task() {
        for (JsonElement e : backend.table("tasks")) {
            if ("6201".equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no task 6201");
    }

    /** Swipes a long page down to its end. */
    private static void scrollDown(Activity activity, int scrollViewId) {
        ViewGroup page = activity.findViewById(scrollViewId);
        // Scrolls by the height of the scroll view's single child, which is at or past the bottom.
        // The idle lets the newly visible content load and lay out.
        page.scrollTo(0, page.getChildAt(0).getHeight());
        Host.idle(300);
    }

    private static View decor(Activity activity) {
        // The decor view is the window root, so text searches cover the whole screen, including
        // the action bar.
        return activity.getWindow().getDecorView();
    }
}

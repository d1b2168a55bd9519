/*
 * Checks that each listed screen, started directly by an explicit intent with the extras its
 * callers pass, opens and shows its data from the test backend. A user is logged in, then an
 * ordered map pairs each intent with a marker. A marker starting with "GET " must appear in the
 * backend's request log. Any other marker must appear in the activity's shown text. Every screen
 * is tried and failures are collected, so one assertion reports them all. Two later checks follow:
 * the ask-order tabs request and filter by their sort, and the deep-link parser stays open.
 */
package com.dralero.client.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dralero.backend.BackendServer;
import com.dralero.client.Host;
import com.dralero.client.farms.ContractsActivity;
import com.dralero.client.farms.SelfManagementFarmActivity;
import com.dralero.client.farms.TryActivity;
import com.dralero.client.index.DailyFoodActivity;
import com.dralero.client.index.TryFoodDetailActivity;
import com.dralero.client.index.TryFoodListActivity;
import com.dralero.client.index.TryFoodOrderActivity;
import com.dralero.client.index.bean.PromotionBean;
import com.dralero.client.integral.IntegralCheckstandActivity;
import com.dralero.client.mission.MissionListActivity;
import com.dralero.client.myorder.MyOrderActivity;
import com.dralero.client.myorder.OrderListActivity;
import com.dralero.client.myrural.FarmRatioActivity;
import com.dralero.client.myrural.MyTaskListActivity;
import com.dralero.client.myrural.PublishTaskActivity;
import com.dralero.client.myrural.bean.MyFarmBean;
import com.dralero.client.sharedmarket.FarmEvaulateListActivity;
import com.dralero.client.sharedmarket.FarmMissionListActivity;
import com.dralero.client.sharedmarket.FarmTourDetailActivity;
import com.dralero.client.utils.Constant;
import com.dralero.client.view.ParseDeepLinkActivity;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The activities the manifest registers that no job reaches open when started by an explicit
 * intent with the extras their callers give, and show their data from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    /**
     * Set at the start of the test and read by tryFood(), so tryFood() can only run after this is
     * assigned.
     */
    private BackendServer backend;

    @Test
    public void everyScreenNoJobReachesOpensWithItsData() throws Exception {
        backend = Host.backend();
        Host.login(backend, "13800000019", "abc12345");
        // the screen's intent -> what it must show from the stand-in ("GET /..." = the picture or list it loads)
        Map<Intent, String> screens = new LinkedHashMap<>();
        // The LinkedHashMap keeps insertion order, so screens start in the listed order. Intent
        // does not override equals, so several intents for the same activity with different extras
        // stay separate keys.
        screens.put(open(ContractsActivity.class).putStringArrayListExtra(ContractsActivity.INTENT_DATA,
                new ArrayList<>(Arrays.asList(backend.url() + "/images/contract1.png"))), "GET /images/contract1.png");
        // The same activity opened with three INTENT_TYPE values; each type must show its own
        // farm.
        screens.put(open(SelfManagementFarmActivity.class).putExtra(SelfManagementFarmActivity.INTENT_TYPE, "hosting"), "青山托管农场");
        screens.put(open(SelfManagementFarmActivity.class).putExtra(SelfManagementFarmActivity.INTENT_TYPE, "self_management"), "绿水自营农场");
        screens.put(open(SelfManagementFarmActivity.class).putExtra(SelfManagementFarmActivity.INTENT_TYPE, Constant.CUSTOMIZED_PLANTING), "生态大米订制");
        screens.put(open(TryActivity.class), "共享民宿");
        screens.put(open(DailyFoodActivity.class), "GET /images/dailyfood.png");
        screens.put(open(TryFoodListActivity.class), "GET /images/tryfood1.png");
        screens.put(open(TryFoodDetailActivity.class).putExtra(TryFoodDetailActivity.INTENT_ID, "6512")
                .putExtra(TryFoodDetailActivity.INTENT_STATUS, 1), "试吃装有机大米");
        screens.put(open(TryFoodOrderActivity.class).putExtra(TryFoodOrderActivity.DATA_SHOP, tryFood()), "试吃装有机大米");
        // This screen reads its amount and order number from the literal keys "data1" and "data2",
        // and must show the amount.
        screens.put(open(IntegralCheckstandActivity.class).putExtra("data1", "50.00").putExtra("data2", "G9019"), "50.00");
        screens.put(open(MissionListActivity.class), "梯田插秧");
        screens.put(open(MyOrderActivity.class), "我的订单");
        // Order types 1 to 4 each list a different kind of order, so each expects its own row
        // text.
        screens.put(open(OrderListActivity.class).putExtra(OrderListActivity.INTENT_TYPE, 1), "景点名称：千岛湖风景区");
        screens.put(open(OrderListActivity.class).putExtra(OrderListActivity.INTENT_TYPE, 2), "云岭梯田米");
        screens.put(open(OrderListActivity.class).putExtra(OrderListActivity.INTENT_TYPE, 3), "求购山茶油");
        screens.put(open(OrderListActivity.class).putExtra(OrderListActivity.INTENT_TYPE, 4), "索要样品：梯田米");
        screens.put(open(FarmRatioActivity.class).putExtra(FarmRatioActivity.INTENT_DATA, myFarm()), "云岭托管农场");
        screens.put(open(MyTaskListActivity.class), "稻田除草");
        screens.put(open(PublishTaskActivity.class), "GET /api/v1/tasks/farms_and_plantings_list"); // fills the farm drop-down
        screens.put(open(FarmEvaulateListActivity.class).putExtra(FarmEvaulateListActivity.INTENT_DATA, "64"), "梯田风景好，米也香");
        screens.put(open(FarmEvaulateListActivity.class).putExtra(FarmEvaulateListActivity.INTENT_DATA, "11"), "托管省心，收成不错");
        screens.put(open(FarmMissionListActivity.class).putExtra(FarmMissionListActivity.INTENT_DATA, "64"), "梯田插秧");
        screens.put(open(FarmMissionListActivity.class).putExtra(FarmMissionListActivity.INTENT_DATA, "11"), "稻田除草");
        screens.put(open(FarmTourDetailActivity.class).putExtra(FarmTourDetailActivity.INTENT_TYPE, "hosting")
                .putExtra(FarmTourDetailActivity.INTENT_DATA, "64"), "云岭托管农场");
        screens.put(open(FarmTourDetailActivity.class).putExtra(FarmTourDetailActivity.INTENT_TYPE, "hosting")
                .putExtra(FarmTourDetailActivity.INTENT_DATA, "11"), "青山稻花米"); // the farm's own products

        // Failures are gathered rather than asserted one at a time, so a broken screen does not
        // hide the state of the screens after it.
        List<String> failures = new ArrayList<>();
        for (Map.Entry<Intent, String> screen : screens.entrySet()) {
            // The short class name labels each failure line in the final report.
            String name = screen.getKey().getComponent().getShortClassName();
            try {
                // Host.start takes a Class, so the class is loaded back from the intent's
                // component name.
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(screen.getKey().getComponent().getClassName());
                Activity activity = Host.start(type, screen.getKey());
                String expect = screen.getValue();
                // For example, "GET /images/dailyfood.png" passes once that image has been
                // requested, even if no text matches; every other marker is matched against the
                // visible text.
                boolean shows = Host.waitFor(() -> expect.startsWith("GET ") ? backend.log.contains(expect) : Host.shown(activity).contains(expect));
                // A screen also fails if it finished itself or shows no text at all, even when its
                // marker was seen.
                if (!shows || activity.isFinishing() || Host.shown(activity).trim().isEmpty()) {
                    // Newlines become '|' so each failure stays on one line of the report.
                    failures.add(name + " does not show '" + expect + "': " + Host.shown(activity).replace('\n', '|'));
                }
            } catch (Throwable e) {
                // Throwable is caught so that class loading errors, assertion errors and crashes
                // in one screen do not stop the loop.
                failures.add(name + " failed: " + e);
            }
        }
        // The list of failures is the message, so every broken screen is named at once.
        assertTrue(failures.toString(), failures.isEmpty());

        // the tabs of 索要订单 list the orders in their state: the shipped sample under 待收货, not under 待应答
        Activity asks = Host.start(OrderListActivity.class, open(OrderListActivity.class).putExtra(OrderListActivity.INTENT_TYPE, 4));
        // Each row holds a tab label, the sort value its request must carry, and the row expected
        // under it; an empty third value means the sample must be absent.
        for (String[] tab : new String[][]{{"待应答", "1", ""}, {"待收货", "3", "索要样品：梯田米"}}) {
            Host.clickText(asks.getWindow().getDecorView(), tab[0]);
            // Waits until the last GET /api/v1/ask_orders request carried this tab's sort; the
            // parameters of the previous tab's request would fail the check.
            assertTrue(Host.waitFor(() -> tab[1].equals(backend.lastParams.get("GET /api/v1/ask_orders").get("sort").getAsString())));
            // Seeing the request does not mean its rows are drawn yet, so the test idles before
            // reading the screen.
            Host.idle(300);
            // Compares "should be absent" with "is absent". The 待应答 tab passes only without the
            // sample, and 待收货 passes only with it.
            assertEquals(tab[2].isEmpty(), !Host.shown(asks).contains("索要样品：梯田米"));
        }

        // the deep-link parser has no layout: it opens and stays without showing anything
        Activity parser = Host.start(ParseDeepLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(backend.url() + "/products?id=1")));
        // Only the activity's staying open is checked, since it has nothing to show.
        assertFalse(parser.isFinishing());
    }

    private static Intent open(Class<? extends Activity> type) {
        // The application context plus the class gives an explicit intent whose component is set,
        // which the loop relies on for getComponent().
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /** The try-food product as its detail screen loads it and hands it to the order screen. */
    private PromotionBean tryFood() throws Exception {
        // Reads the product over HTTP from the running backend, so the result matches what the
        // detail screen would load; the "item" member is then mapped onto PromotionBean.
        String json = Host.read(new URL(backend.url() + "/api/v1/try_food_products/6512").openStream());
        return new Gson().fromJson(JsonParser.parseString(json).getAsJsonObject().get("item"), PromotionBean.class);
    }

    /** A hosted farm share as the farm-transfer screen hands it to the ratio screen. */
    private static MyFarmBean myFarm() {
        // The numbers are given as JSON strings, as the fields arrive from the transfer screen;
        // only the name is checked on the ratio screen.
        return new Gson().fromJson("{\"id\":\"7001\",\"name\":\"云岭托管农场\",\"guaranteed_price\":\"20\",\"univalent\":\"30\","
                + "\"unit\":\"平米\",\"count\":\"10\",\"self_guaranteed_count\":\"20\",\"guaranteed_count\":\"20\","
                + "\"adjustment_status\":true,\"start_date\":\"2026-03-01\",\"end_date\":\"2026-09-01\"}", MyFarmBean.class);
    }
}

package com.dralero.client.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dralero.backend.BackendServer;
import com.dralero.client.Host;
import com.dralero.client.MainActivity;
import com.dralero.client.R;
import com.dralero.client.rurallease.LeaseFragment;
import com.dralero.client.rurallease.LeaseShellFragment;
import com.dralero.client.rurallease.RuralleaseSearchActivity;
import com.dralero.client.utils.FileUtils;
import com.dralero.client.utils.SPManageUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** J22-J27: the rural lease tab (search, filter, rent or buy, my contracts) and the points shop. */
@RunWith(RobolectricTestRunner.class)
public class LeaseIntegralJobsTest {

    @Test
    public void j22SearchAndFilterRuralLeases() throws Exception {
        Host.backend();
        MainActivity main = Host.launch();
        ((ViewGroup) main.findViewById(R.id.main_navigation)).getChildAt(2).performClick();
        assertTrue(shows(main, "田园租售", "青山小院", "湖畔茶园", "12000"));
        assertFalse(screen(main).contains("临湖别墅"));

        // 区域: the picker lists the areas by initial letter; the pick comes back to the rent list
        RecyclerView menu = fragment(main, LeaseFragment.class).getView().findViewById(R.id.filtratemenu_menulayout_RV);
        menu.getChildAt(1).performClick();
        Activity area = Host.next(main);
        assertTrue(shows(area, "H", "杭州市", "湖州市", "N", "宁波市"));
        tap(area.getWindow().getDecorView(), "湖州市");
        assertTrue(area.isFinishing());
        assertTrue(Host.waitFor(() -> !screen(main).contains("青山小院") && screen(main).contains("湖畔茶园")));
        assertTrue(Host.texts(menu).contains("湖州市"));

        // 分类: 重置 clears every menu, then 农房 keeps the farmhouse only
        menu.getChildAt(3).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(Host.waitFor(() -> Host.texts(popup).contains("农田")));
        popup.findViewById(R.id.filtratemenu_menuCancel).performClick();
        assertTrue(shows(main, "青山小院", "湖畔茶园", "区域"));
        menu.getChildAt(3).performClick();
        assertTrue(Host.waitFor(() -> Host.texts(popup).contains("农房")));
        tap(popup, "农房");
        popup.findViewById(R.id.filtratemenu_menuYes).performClick();
        assertTrue(Host.waitFor(() -> screen(main).contains("青山小院") && !screen(main).contains("湖畔茶园")));

        // the toolbar search: an empty keyword searches but is not kept; a name is kept in the history
        main.findViewById(R.id.toobar_searchlayout).performClick();
        Activity search = Host.next(main);
        assertTrue(shows(search, "青山小院", "湖畔茶园"));
        search.findViewById(R.id.ruralleasesearch_searchTV).performClick();
        Host.idle(300);
        assertEquals(null, FileUtils.getOrderSearchRecordProperties(search));
        ((EditText) search.findViewById(R.id.ruralleasesearch_edittext)).setText("湖畔茶园");
        search.findViewById(R.id.ruralleasesearch_searchTV).performClick();
        assertTrue(Host.waitFor(() -> screen(search).contains("湖畔茶园") && !screen(search).contains("青山小院")));
        assertTrue(FileUtils.getOrderSearchRecordProperties(search).contains("湖畔茶园"));

        // the type menu 出售 shows the houses for sale
        search.findViewById(R.id.ruralleasesearch_rentTypeLayout).performClick();
        View typeMenu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(Host.waitFor(() -> Host.texts(typeMenu).contains("出售")));
        tap(typeMenu, "出售");
        assertTrue(shows(search, "临湖别墅", "江景新房", "200"));

        // the history is there when the screen opens again
        Activity again = Host.start(RuralleaseSearchActivity.class, new Intent());
        assertTrue(shows(again, "湖畔茶园"));
    }

    /** Logs the seeded user in through the stand-in and keeps the token as the app does. */
    private static void login(BackendServer backend) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + "/api/v1/account/login").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write("phone=13800000001&password=abc12345".getBytes(StandardCharsets.UTF_8));
        }
        JsonObject body;
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            body = JsonParser.parseReader(in).getAsJsonObject();
        }
        SPManageUtil.saveData(RuntimeEnvironment.getApplication(), SPManageUtil.SP_KEY_TOKEN,
                body.getAsJsonObject("item").get("token").getAsString());
    }

    /** The attached fragment of that class. */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Taps the shown text: its list row when it is in a list, else the view itself. */
    private static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("no \"" + text + "\" shown", v);
        View row = v;
        while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        (row.getParent() instanceof RecyclerView ? row : v).performClick();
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

    /** Draws a frame of the screen, as the device does (a pager's scroll moves on while it draws), and reads it. */
    private static String screen(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
        return Host.texts(root);
    }

    /** Waits until the screen shows all the texts. */
    private static boolean shows(Activity activity, String... texts) {
        boolean shown = Host.waitFor(() -> {
            String s = screen(activity);
            for (String t : texts) {
                if (!s.contains(t)) {
                    return false;
                }
            }
            return true;
        });
        if (!shown) {
            System.out.println("screen of " + activity.getClass().getSimpleName() + ":\n" + screen(activity));
        }
        return shown;
    }

    /** The texts of the dialog shown last (AlertView). */
    private static String latestDialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? "" : Host.texts(d.getWindow().getDecorView());
    }
}

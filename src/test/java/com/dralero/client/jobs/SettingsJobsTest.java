/*
 * Drives the settings and profile flows reached from the 我的 tab of MainActivity: messages,
 * evaluations, level, help, feedback, the service line, the profile, real-name verification, bank
 * cards, addresses, trade password, about pages, email, cancellation and the debug host switch.
 * Each test first logs a phone's user in through mine(), which also takes a fresh backend. It then
 * clicks through the screens and asserts both on the shown text and on the backend's tables and
 * request log. freshStart runs before each test so that tab fragments held statically do not carry
 * over. Most checks wait with Host.waitFor, because loads answer asynchronously.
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
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dralero.backend.BackendServer;
import com.dralero.client.BaseApplication;
import com.dralero.client.Host;
import com.dralero.client.MainActivity;
import com.dralero.client.R;
import com.dralero.client.fragment.MyRuralFragment;
import com.dralero.client.myorder.GuideOrderDetailActivity;
import com.dralero.client.myrural.MessageActivity;
import com.dralero.client.myrural.fragment.ImageEvaluationFragment;
import com.dralero.client.setting.AddressActivity;
import com.dralero.client.setting.BankCardListActivity;
import com.dralero.client.setting.BankCardManageActivity;
import com.dralero.client.setting.MyInfoActivity;
import com.dralero.client.setting.RealNameActivity;
import com.dralero.client.setting.SettingActivity;
import com.dralero.client.utils.FileUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;

/** Messages, evaluations, level, help, feedback, service line, profile and security settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Assigned in mine(); user() and every table lookup read it, so no helper that touches the
     * backend may run before mine().
     */
    private BackendServer backend;

    /**
     * A fresh start of the app: the tab fragments MainActivity caches statically must not come from a
     * main screen an earlier test left alive in this JVM.
     */
    @Before
    public void freshStart() throws Exception {
        // The nested TabFragment's onDestroy is found by reflection and invoked with a null
        // receiver, which works only because it is static; setAccessible is needed since it may
        // not be public.
        java.lang.reflect.Method drop = Class.forName(MainActivity.class.getName() + "$TabFragment").getDeclaredMethod("onDestroy");
        drop.setAccessible(true);
        drop.invoke(null);
    }

    @Test
    public void readMessagesFromTheMoreMenu() throws Exception {
        MainActivity main = mine("13800000001");
        // Waiting for the unread marker makes sure the counts are loaded before the menu badge is
        // read.
        assertTrue(Host.waitFor(() -> main.findViewById(R.id.myRural_more_unread).getVisibility() == View.VISIBLE));
        RecyclerView menu = openMoreMenu(main);
        // The first menu row leads to messages, and its badge carries the unread total.
        assertEquals("3", text(menu.getChildAt(0), R.id.menuAdapter_badge));
        menu.getChildAt(0).performClick();
        MessageActivity messages = (MessageActivity) Host.next(main);

        // 物流: the shipment shows; tapping it marks it read at the stand-in
        Fragment logistics = fragment(messages, 0);
        // shown() draws the window before collecting texts, so rows bound by the adapter are
        // included.
        assertTrue(Host.waitFor(() -> shown(messages, logistics.getView()).contains("有机大米 5斤")));
        row(logistics.getView(), R.id.message_recyclerview, 0).performClick();
        // The backend's record 4601 stores readed as a value whose string form becomes "true" once
        // the tap is sent.
        assertTrue(Host.waitFor(() -> "true".equals(record(backend.table("messages"), "4601").get("readed").getAsString())));
        // the tab counts what is still unread
        assertTrue(Host.waitFor(() -> "0".equals(text(decor(messages), R.id.tab_text01))));
        assertEquals("1", text(decor(messages), R.id.tab_text02));

        // 通知: the notice opens its detail
        messages.findViewById(R.id.tab_layout02).performClick();
        // Tab 1 of the message pager holds the notices; fragment() finds it by its pager tag.
        Fragment notices = fragment(messages, 1);
        assertTrue(Host.waitFor(() -> shown(messages, notices.getView()).contains("系统维护通知")));
        row(notices.getView(), R.id.message_recyclerview, 0).performClick();
        Activity detail = Host.next(messages);
        assertTrue(Host.shown(detail).contains("平台将于周六凌晨 2:00-4:00 维护"));

        // 互动: the row leads to its order
        messages.findViewById(R.id.tab_layout03).performClick();
        Fragment interactions = fragment(messages, 2);
        assertTrue(Host.waitFor(() -> shown(messages, interactions.getView()).contains("请立即前往付款>>")));
        row(interactions.getView(), R.id.message_recyclerview, 0).performClick();
        // The intent is taken from the shadow instead of through Host.next, so its target class
        // and extra can be checked before the screen is started by hand.
        Intent order = shadowOf(messages).getNextStartedActivity();
        assertTrue(order.getComponent().getClassName().endsWith("GuideOrderDetailActivity"));
        // The order screen reads the order id from the literal extra key "intentData".
        assertEquals("9002", order.getStringExtra("intentData"));
        Activity guide = Host.start(GuideOrderDetailActivity.class, order);
        assertTrue(Host.waitFor(() -> Host.shown(guide).contains("G9002") && Host.shown(guide).contains("待确认")));
    }

    @Test
    public void reviewMyEvaluations() throws Exception {
        MainActivity main = mine("13800000001");
        main.findViewById(R.id.myRural_layout05).performClick();
        Activity evaluations = Host.next(main);
        // Waiting on one count means the counts have loaded, so the others can be read at once.
        assertTrue(Host.waitFor(() -> "2".equals(text(decor(evaluations), R.id.tab_text02))));
        assertEquals("1", text(decor(evaluations), R.id.tab_text03));
        // 待评价: the three orders the tab lists
        assertEquals("3", text(decor(evaluations), R.id.tab_text01));

        // The second tab shows every evaluation; evaluationTab(…, 0) is the fragment whose
        // INTENT_TYPE is 0.
        evaluations.findViewById(R.id.tab_layout02).performClick();
        View all = evaluationTab(evaluations, 0).getView();
        assertTrue(Host.waitFor(() -> shown(evaluations, all).contains("大米很香，包装完好")));
        RecyclerView allRows = all.findViewById(R.id.evaluation_recyclerview);
        // RecyclerView binds only rows it lays out, so the list is scrolled to make the second
        // evaluation's text exist.
        allRows.scrollToPosition(1);
        assertTrue(Host.waitFor(() -> shown(evaluations, all).contains("茶叶味道一般")));

        evaluations.findViewById(R.id.tab_layout03).performClick();
        // The fragment with type 1 lists only evaluations with images, so the text-only one must
        // be missing.
        View withImages = evaluationTab(evaluations, 1).getView();
        assertTrue(Host.waitFor(() -> shown(evaluations, withImages).contains("大米很香，包装完好")));
        assertFalse(shown(evaluations, withImages).contains("茶叶味道一般"));
    }

    @Test
    public void viewMyMembershipLevel() throws Exception {
        MainActivity main = mine("13800000001");
        main.findViewById(R.id.myRural_userLevel_layout).performClick();
        // The level screen starts only after an asynchronous step, so the test waits for the start
        // before taking it.
        assertTrue(Host.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
        Activity level = Host.next(main);
        assertTrue(Host.waitFor(() -> Host.shown(level).contains("升级到 白银会员 还差47.5平米共享面积")));
        assertTrue(Host.shown(level).contains("您好，张三"));
        // The level list has exactly three entries.
        assertEquals(3, ((RecyclerView) level.findViewById(R.id.accountleve_recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void readAHelpArticle() throws Exception {
        MainActivity main = mine("13800000001");
        openMoreMenu(main).getChildAt(1).performClick();
        Activity help = Host.next(main);
        assertTrue(Host.waitFor(() -> Host.shown(help).contains("如何认购共享农场？")));
        row(decor(help), R.id.help_recyclerView, 0).performClick();
        Activity article = Host.next(help);
        WebView web = article.findViewById(R.id.webviewinfo);
        // The article body is given to loadDataWithBaseURL, so it is checked through the shadow's
        // last call rather than through shown text.
        assertTrue(Host.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("进入详情后点击认购"));
        assertTrue(Host.shown(article).contains("如何认购共享农场？"));
    }

    @Test
    public void sendFeedbackButNotAnEmptyOne() throws Exception {
        MainActivity main = mine("13800000001");
        openMoreMenu(main).getChildAt(2).performClick();
        Activity feedback = Host.next(main);
        feedback.findViewById(R.id.feedback_subBtn).performClick();
        // An empty submit is refused in the app, and the empty suggestions table shows that
        // nothing reached the backend.
        assertTrue(Host.waitFor(() -> Host.dialogText().contains("请填写反馈意见")));
        assertEquals(0, backend.table("suggestions").size());
        Host.clickInDialog("确定");

        Host.type(feedback, R.id.feedback_content, "希望增加更多有机蔬菜");
        feedback.findViewById(R.id.feedback_subBtn).performClick();
        assertTrue(Host.waitFor(() -> Host.dialogText().contains("提交成功")));
        assertEquals("希望增加更多有机蔬菜", backend.table("suggestions").get(0).getAsJsonObject().get("content").getAsString());
        Host.clickInDialog("确定");
        // Confirming the success dialog closes the feedback screen.
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void callCustomerService() throws Exception {
        MainActivity main = mine("13800000001");
        main.findViewById(R.id.myRural_layout07).performClick();
        // The dial intent is recorded on the application's shadow, not the activity's.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:400-800-1234"), dial.getData());
        // callCarPhone starts a second dial intent with a different number.
        BaseApplication.getContextObject().callCarPhone();
        assertEquals(Uri.parse("tel:0571-8800-1234"), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
    }

    @Test
    public void editMyProfile() throws Exception {
        MainActivity main = mine("13800000019");
        main.findViewById(R.id.myRural_portrait).performClick();
        MyInfoActivity info = (MyInfoActivity) Host.next(main);
        // The phone shows once the profile loads; 未完善 marks the family info as not yet given.
        assertTrue(Host.waitFor(() -> Host.shown(info).contains("13800000019")));
        assertTrue(Host.shown(info).contains("未完善"));

        // nickname: an empty one is refused, then it is set once
        info.findViewById(R.id.myinfo_layout03).performClick();
        Activity nickname = Host.next(info);
        nickname.findViewById(R.id.modnickName_btn).performClick();
        // An empty nickname is refused with a toast before any request.
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        Host.type(nickname, R.id.modnickName, "小田农夫");
        nickname.findViewById(R.id.modnickName_btn).performClick();
        assertTrue(Host.waitFor(() -> Host.dialogText().contains("修改成功")));
        assertEquals("小田农夫", user("13800000019").get("nickname").getAsString());
        // A new MyInfoActivity loads the profile again, so the saved nickname shows from the
        // backend.
        MyInfoActivity again = (MyInfoActivity) Host.start(MyInfoActivity.class, new Intent());
        assertTrue(Host.waitFor(() -> Host.shown(again).contains("小田农夫")));
        again.findViewById(R.id.myinfo_layout03).performClick();
        // Once a nickname is set, its row no longer starts an editor.
        assertNull(shadowOf(again).getNextStartedActivity());

        // family info
        again.findViewById(R.id.myinfo_layout07).performClick();
        Activity home = Host.next(again);
        Host.type(home, R.id.modhome_detail, "浙江省杭州市西湖区文一路1号");
        Host.type(home, R.id.modhome_name, "王五");
        Host.type(home, R.id.modhome_phone, "13900000003");
        home.findViewById(R.id.modhome_btn).performClick();
        assertTrue(Host.waitFor(() -> Host.dialogText().contains("提交成功")));
        assertEquals("浙江省杭州市西湖区文一路1号", user("13800000019").get("address").getAsString());
        assertEquals("王五", user("13800000019").get("emergency_contact_name").getAsString());
        // After the family info is saved, a fresh profile screen shows it as complete.
        Activity completed = Host.start(MyInfoActivity.class, new Intent());
        assertTrue(Host.waitFor(() -> Host.shown(completed).contains("已完善")));

        // avatar: the picker answers with a photo, which is cropped and uploaded
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the storage permissions granted, the avatar row starts an ACTION_GET_CONTENT
        // picker. The test answers it with RESULT_OK and the photo() file URI, as a gallery would.
        again.findViewById(R.id.myinfo_layout01).performClick();
        Intent pick = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(again).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        assertTrue(Host.waitFor(() -> Host.dialogText().contains("修改成功")));
        // Only the presence of avatar_file on the user record is checked; the upload's content is
        // not.
        assertTrue(user("13800000019").has("avatar_file"));
    }

    @Test
    public void completeRealNameVerification() throws Exception {
        MainActivity main = mine("13800000019");
        main.findViewById(R.id.myRural_portrait).performClick();
        Activity info = Host.next(main);
        // 未认证 shows before verification.
        assertTrue(Host.waitFor(() -> Host.shown(info).contains("未认证")));
        info.findViewById(R.id.myinfo_layout06).performClick();
        Activity realName = Host.next(info);
        assertTrue(Host.waitFor(() -> Host.shown(realName).contains("未绑定")));
        realName.findViewById(R.id.realname_layout01).performClick();
        Activity form = Host.next(realName);
        form.findViewById(R.id.realnamedetail_subBtn).performClick();
        // An empty name is refused by a toast, before any request.
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        Host.type(form, R.id.realnamedetail_name, "李小田");
        Host.type(form, R.id.realnamedetail_ID, "330106199202021234");
        form.findViewById(R.id.realnamedetail_subBtn).performClick();
        assertTrue(Host.waitFor(() -> Host.dialogText().contains("提交成功")));
        assertEquals("李小田", user("13800000019").get("name").getAsString());
        assertEquals("330106199202021234", user("13800000019").get("id_card_no").getAsString());

        // verified: the state shows, and the bank card form takes the holder from the verification
        Activity verified = Host.start(RealNameActivity.class, new Intent());
        assertTrue(Host.waitFor(() -> Host.shown(verified).contains("已认证") && Host.shown(verified).contains("李小田")));
        Activity add = Host.start(BankCardManageActivity.class, new Intent());
        // The bank card form fills the holder's name and ID from the verified record.
        assertTrue(Host.waitFor(() -> "李小田".equals(text(decor(add), R.id.bankcardmanget_name))));
        assertEquals("330106199202021234", text(decor(add), R.id.bankcardmanget_ID));
    }

    @Test
    public void bindABankCard() throws Exception {
        // safetyCenter() goes through setting(), which always logs in 13800000001, the already
        // verified user.
        Activity safety = safetyCenter();
        safety.findViewById(R.id.saftyCenter_layout03).performClick();
        Activity cards = Host.next(safety);
        cards.findViewById(R.id.bankcardlist_addBankCard).performClick();
        Activity add = Host.next(cards);
        // the card holder comes from the verification, the bank and branch lists chain in
        assertTrue(Host.waitFor(() -> Host.shown(add).contains("中国农业银行杭州西湖支行")));
        assertEquals("张三", text(decor(add), R.id.bankcardmanget_name));
        assertEquals("330106199001011234", text(decor(add), R.id.bankcardmanget_ID));
        // another city lists its own branch
        add.findViewById(R.id.bankcardmanget_areaCities).performClick();
        // The idle lets the city popup appear, then item 1 picks the second city and the branch
        // list reloads for it.
        Host.idle(200);
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1);
        assertTrue(Host.waitFor(() -> Host.shown(add).contains("中国农业银行湖州南浔支行")));
        Host.type(add, R.id.bankcardmanget_bankcardNo, "6228480012345678901");
        Host.type(add, R.id.bankcardmanget_phone, "13800000001");
        // The send button is the countdown_button inside the phone-code container.
        add.findViewById(R.id.bankcardmanget_getphoneCode).findViewById(R.id.countdown_button).performClick();
        assertTrue(Host.waitFor(() -> Host.dialogText().contains("短信验证码发送成功")));
        Host.clickInDialog("确定");
        // a code other than the one sent (the stand-in's first code is 100000) is refused
        int stored = backend.table("bank_cards").size();
        Host.type(add, R.id.bankcardmanget_phonecode, "000000");
        add.findViewById(R.id.bankcardmanget_subBtn).performClick();
        assertTrue(Host.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(stored, backend.table("bank_cards").size());
        Host.type(add, R.id.bankcardmanget_phonecode, "100000");
        add.findViewById(R.id.bankcardmanget_subBtn).performClick();
        assertTrue(Host.waitFor(() -> Host.dialogText().contains("添加银行卡成功")));
        // The newest card is the table's last record.
        JsonObject card = backend.table("bank_cards").get(backend.table("bank_cards").size() - 1).getAsJsonObject();
        assertEquals("6228480012345678901", card.get("nid").getAsString());
        // Branch 102 is the branch of the second city chosen above, not the first city's branch.
        assertEquals("102", card.get("bank_branch_id").getAsString());
        assertEquals("中国农业银行湖州南浔支行", card.get("bank_branch_name").getAsString());
        Host.clickInDialog("确定");
        assertTrue(add.isFinishing());
        // A fresh card list loads from the backend and must include the new number.
        Activity list = Host.start(BankCardListActivity.class, new Intent());
        assertTrue(Host.waitFor(() -> Host.shown(list).contains("6228480012345678901")));
    }

    @Test
    public void manageDeliveryAddresses() throws Exception {
        SettingActivity setting = setting();
        setting.findViewById(R.id.setting_layout02).performClick();
        Activity addresses = Host.next(setting);
        assertTrue(Host.waitFor(() -> Host.shown(addresses).contains("浙江省杭州市西湖区文三路100号")));

        // edit: a new consignee and another district
        row(decor(addresses), R.id.address_recyclerView, 0).findViewById(R.id.address_btnEdit).performClick();
        // The editor opens for address 0 with its consignee filled in.
        Activity edit = Host.next(addresses);
        assertTrue(Host.waitFor(() -> "张三".equals(text(decor(edit), R.id.address_name))));
        Host.type(edit, R.id.address_name, "李四");
        edit.findViewById(R.id.address_textAddress).performClick();
        // The region picker is a dialog, so its list is found through the activity's dialogs; for
        // an existing address it offers two districts.
        RecyclerView districts = (RecyclerView) waitForDialogView(edit, R.id.dialogOrderCancel_list);
        assertTrue(Host.waitFor(() -> districts.getChildCount() == 2));
        districts.getChildAt(1).performClick();
        // The chosen district replaces the old one in the combined province, city and district
        // text.
        assertEquals("浙江省杭州市上城区", text(decor(edit), R.id.address_textAddress));
        edit.findViewById(R.id.address_saveBtn).performClick();
        assertTrue(Host.waitFor(edit::isFinishing));
        // Record 21 is the edited address. Its country_id holds the district code 330102 of the
        // new choice.
        JsonObject saved = record(backend.table("addresses"), "21");
        assertEquals("李四", saved.get("name").getAsString());
        assertEquals("330102", saved.get("country_id").getAsString());

        // the second address made the default: the first is no longer one; the list names the new district
        row(decor(addresses), R.id.address_recyclerView, 1).findViewById(R.id.address_defaule).performClick();
        // Setting the default sends PUT /api/v1/addresses/22/default; the log shows the request
        // went out.
        assertTrue(Host.waitFor(() -> backend.log.contains("PUT /api/v1/addresses/22/default")));
        // A reopened list reflects the stored state, so both default boxes and the renamed
        // district are read from it.
        Activity again = Host.start(AddressActivity.class, new Intent());
        assertTrue(Host.waitFor(() -> Host.shown(again).contains("浙江省杭州市上城区文三路100号")));
        assertTrue(Host.waitFor(() -> ((CheckBox) row(decor(again), R.id.address_recyclerView, 1).findViewById(R.id.address_defaule)).isChecked()));
        assertFalse(((CheckBox) row(decor(again), R.id.address_recyclerView, 0).findViewById(R.id.address_defaule)).isChecked());

        // a new one: the phone is asked for, the street comes from the map's suggestions in the city
        addresses.findViewById(R.id.address_addBtn).performClick();
        Activity create = Host.next(addresses);
        // Saving an empty form asks for the phone first.
        create.findViewById(R.id.address_saveBtn).performClick();
        assertTrue(Host.waitFor(() -> Host.dialogText().contains("请输入手机号")));
        Host.clickInDialog("确定");
        create.findViewById(R.id.address_textAddress).performClick();
        RecyclerView regions = (RecyclerView) waitForDialogView(create, R.id.dialogOrderCancel_list);
        // Each level loads after the previous click, so the test waits until the next name is
        // listed before clicking it.
        for (String step : new String[]{"浙江省", "杭州市", "西湖区"}) {
            assertTrue(Host.waitFor(() -> regions.getChildCount() > 0 && Host.texts(regions).contains(step)));
            Host.clickText(regions, step);
        }
        assertEquals("浙江省杭州市西湖区", text(decor(create), R.id.address_textAddress));
        create.findViewById(R.id.address_addressdetail).performClick();
        Activity street = Host.next(create);
        Host.type(street, R.id.ads_edittext, "天一广场"); // a place of 宁波市
        street.findViewById(R.id.ads_searchTV).performClick();
        // The search is limited to the chosen city, so a place elsewhere yields the no-result
        // dialog.
        assertTrue(Host.waitFor(() -> Host.dialogText().contains("没有结果，请更换关键字")));
        Host.clickInDialog("确定");
        Host.type(street, R.id.ads_edittext, "文三路");
        RecyclerView places = street.findViewById(R.id.ads_recyclerView);
        // Typing alone brings suggestions; this keyword gives exactly two.
        assertTrue(Host.waitFor(() -> places.getChildCount() == 2));
        Host.clickText(places, "文三路电子信息街区");
        assertEquals("文三路电子信息街区", text(decor(create), R.id.address_addressdetail));
        Host.type(create, R.id.address_name, "王五");
        Host.type(create, R.id.address_phone, "13800000002");
        create.findViewById(R.id.address_saveBtn).performClick();
        assertTrue(Host.waitFor(create::isFinishing));
        // The new address is the third record, at index 2.
        JsonObject added = backend.table("addresses").get(2).getAsJsonObject();
        assertEquals("文三路电子信息街区", added.get("detail").getAsString());
        assertEquals("330106", added.get("country_id").getAsString());
        // The position comes from the chosen suggestion; latitude is compared within 1e-6.
        assertEquals(30.2791, added.getAsJsonObject("position").get("lat").getAsDouble(), 1e-6);

        // delete the edited one
        row(decor(addresses), R.id.address_recyclerView, 0).findViewById(R.id.address_btnDelete).performClick();
        // Deletion asks for confirmation first; the edited address at row 0 goes and the table
        // shrinks to 2.
        Host.clickInDialog("确定");
        assertTrue(Host.waitFor(() -> backend.table("addresses").size() == 2));
        // With the first record removed, the new address moves to index 1.
        assertEquals("文三路电子信息街区", backend.table("addresses").get(1).getAsJsonObject().get("detail").getAsString());
    }

    @Test
    public void changeTheTradePasswordNotWithAWrongOldOne() throws Exception {
        Activity safety = safetyCenter();
        safety.findViewById(R.id.saftyCenter_layout02).performClick();
        Activity payPassword = Host.next(safety);
        payPassword.findViewById(R.id.paypassword_layout01).performClick();
        Activity change = Host.next(payPassword);
        Host.type(change, R.id.restpaypwd_oldPassword, "000000");
        Host.type(change, R.id.restpaypwd_newPassword, "654321");
        Host.type(change, R.id.restpaypwd_passwordconfirm, "654321");
        change.findViewById(R.id.restpaypwd_submitBtn).performClick();
        // A wrong old password is refused by the backend with a toast, and the stored paypass
        // stays as it was.
        assertTrue(Host.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("123456", user("13800000001").get("paypass").getAsString());

        // Only the old password is retyped; the new and confirm fields keep their earlier text.
        Host.type(change, R.id.restpaypwd_oldPassword, "123456");
        change.findViewById(R.id.restpaypwd_submitBtn).performClick();
        assertTrue(Host.waitFor(() -> Host.dialogText().contains("修改成功")));
        assertEquals("654321", user("13800000001").get("paypass").getAsString());
    }

    @Test
    public void resetAForgottenTradePassword() throws Exception {
        Activity safety = safetyCenter();
        safety.findViewById(R.id.saftyCenter_layout02).performClick();
        Activity payPassword = Host.next(safety);
        payPassword.findViewById(R.id.paypassword_layout02).performClick();
        Activity forget = Host.next(payPassword);
        // The phone is filled in from the logged-in user.
        assertEquals("13800000001", text(decor(forget), R.id.forgetpaypwd_phone));
        forget.findViewById(R.id.forgetpaypwd_sendPhoneCode).findViewById(R.id.countdown_button).performClick();
        assertTrue(Host.waitFor(() -> Host.dialogText().contains("code=")));
        // (?s) lets .* run across newlines, and the digits after "code=" are kept; for example
        // "…code=4821…" gives "4821".
        String code = Host.dialogText().replaceAll("(?s).*code=(\\d+).*", "$1");
        Host.clickInDialog("确定");

        Host.type(forget, R.id.forgetpaypwd_phoneCode, code);
        Host.type(forget, R.id.forgetpaypwd_ID, "110101199001011234");
        Host.type(forget, R.id.forgetpaypwd_paypassword, "246810");
        forget.findViewById(R.id.forgetpaypwd_submitBtn).performClick();
        // A wrong ID number is refused and the password stays unchanged.
        assertTrue(Host.waitFor(() -> "身份证号码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("123456", user("13800000001").get("paypass").getAsString());

        Host.type(forget, R.id.forgetpaypwd_ID, "330106199001011234");
        forget.findViewById(R.id.forgetpaypwd_submitBtn).performClick();
        assertTrue(Host.waitFor(() -> Host.dialogText().contains("修改成功")));
        assertEquals("246810", user("13800000001").get("paypass").getAsString());
    }

    @Test
    public void readAboutUsAndTheDisclaimer() throws Exception {
        SettingActivity setting = setting();
        setting.findViewById(R.id.setting_layout05).performClick();
        Activity about = Host.next(setting);
        assertTrue(Host.shown(about).contains("关于我们"));
        assertTrue(Host.shown(about).contains("共享农场、民宿、休闲与农产品服务"));

        setting.findViewById(R.id.setting_layout06).performClick();
        Activity disclaimer = Host.next(setting);
        assertTrue(Host.shown(disclaimer).contains("免责声明"));
        // The disclaimer loads a URL rather than inline data, so the URL is checked and then
        // fetched to see its content.
        String url = shadowOf((WebView) disclaimer.findViewById(R.id.webviewinfo)).getLastLoadedUrl();
        assertEquals(backend.url() + "/licences/licence1", url);
        assertTrue(fetch(url).contains("协议"));
    }

    @Test
    public void bindAnEmailWithTheCodeSentToIt() throws Exception {
        Activity safety = safetyCenter();
        safety.findViewById(R.id.saftyCenter_layout04).performClick();
        Activity mail = Host.next(safety);
        assertTrue(Host.shown(mail).contains("绑定邮箱"));
        Host.type(mail, R.id.mail_mail, "user@example.com");
        mail.findViewById(R.id.mail_sendMailCode).performClick();
        // The sent code appears as a six-digit run in the dialog.
        assertTrue(Host.waitFor(() -> Host.dialogText().matches("(?s).*\\d{6}.*")));
        // \D* skips the leading non-digits, so the code must be the first digits in the text; for
        // example "验证码 482913 …" gives "482913".
        String code = Host.dialogText().replaceAll("(?s)\\D*(\\d{6}).*", "$1");
        Host.clickInDialog("确定");
        Host.type(mail, R.id.mail_mailCode, "000000");
        mail.findViewById(R.id.mail_submitBtn).performClick();
        assertTrue(Host.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        // A wrong code keeps the screen open and stores no email.
        assertFalse(mail.isFinishing());
        assertFalse(user("13800000001").has("email"));
        Host.type(mail, R.id.mail_mailCode, code);
        mail.findViewById(R.id.mail_submitBtn).performClick();
        assertTrue(Host.waitFor(() -> Host.dialogText().contains("绑定成功")));
        assertEquals("user@example.com", user("13800000001").get("email").getAsString());
        Host.clickInDialog("确定");
        assertTrue(mail.isFinishing());
    }

    @Test
    public void requestAccountCancellation() throws Exception {
        Activity safety = safetyCenter();
        safety.findViewById(R.id.saftyCenter_layout05).performClick();
        Activity cancel = Host.next(safety);
        assertTrue(Host.shown(cancel).contains("3.账号无任何纠纷"));
        View submit = cancel.findViewById(R.id.cancelaccount_subBtn);
        // Submit stays disabled until the agreement box is ticked.
        assertFalse(submit.isEnabled());
        cancel.findViewById(R.id.cancelaccount_p).performClick();
        assertTrue(submit.isEnabled());
        int requests = backend.log.size();
        submit.performClick();
        assertTrue(Host.waitFor(() -> Host.dialogText().contains("提交成功，7个工作日内完成注销工作")));
        Host.clickInDialog("确定");
        assertTrue(cancel.isFinishing());
        // The request log has the same size as before, so this submission sends no request to the
        // backend.
        assertEquals(requests, backend.log.size());
    }

    @Test
    public void switchTheBackendHostThroughTheHiddenSwitch() throws Exception {
        SettingActivity setting = setting();
        View version = setting.findViewById(R.id.setting_version);
        // Six taps leave four to go, as the toast says, so ten taps in all open the debug dialog.
        for (int i = 0; i < 6; i++) {
            version.performClick();
        }
        assertEquals("还需要点击4次打开调试模式", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 4; i++) {
            version.performClick();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText host = dialog.findViewById(R.id.ipname);
        // The dialog starts with the current backend URL.
        assertEquals(backend.url(), host.getText().toString());
        try {
            host.setText("http://127.0.0.1:9");
            Host.clickInDialog("调试环境");
            // Choosing 调试环境 stores the typed host as the testUrl property.
            assertEquals("http://127.0.0.1:9", FileUtils.getProperties(setting).getProperty("testUrl"));
        } finally {
            // The property is written back in finally, so later tests reach this backend even if
            // an assertion above fails.
            FileUtils.setProperties(setting, "testUrl", backend.url());
        }
    }

    // ---- helpers ----

    /** Logs the phone's user in at the stand-in, stores the token as the app does and opens the 我的 tab. */
    private MainActivity mine(String phone) throws Exception {
        // Each login takes a fresh backend from Host, so the tables start in their seeded state
        // for every test.
        backend = Host.backend();
        Host.login(backend, phone, "abc12345");
        MainActivity main = Host.launch();
        Host.tab(main, 4);
        // The invite-code text appears only once the profile has loaded, so callers can read the
        // tab right away.
        assertTrue(Host.waitFor(() -> Host.shown(main).contains("邀请码：INV0")));
        return main;
    }

    /**
     * Always logs in 13800000001 before opening settings.
     */
    private SettingActivity setting() throws Exception {
        MainActivity main = mine("13800000001");
        main.findViewById(R.id.myRural_setting).performClick();
        return (SettingActivity) Host.next(main);
    }

    private Activity safetyCenter() throws Exception {
        SettingActivity setting = setting();
        setting.findViewById(R.id.setting_layout03).performClick();
        return Host.next(setting);
    }

    /** Opens the 更多 popup of the 我的 tab and returns its rows. */
    private static RecyclerView openMoreMenu(MainActivity main) throws Exception {
        // The popup is reached by reflection: the fragment's popWinDownUtil keeps it in a field
        // named popupWindow, declared on its superclass. If no MyRuralFragment is found, the field
        // access fails with a NullPointerException.
        main.findViewById(R.id.myRural_more).performClick();
        MyRuralFragment mine = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyRuralFragment) {
                mine = (MyRuralFragment) f;
            }
        }
        java.lang.reflect.Field popup = mine.popWinDownUtil.getClass().getSuperclass().getDeclaredField("popupWindow");
        popup.setAccessible(true);
        RecyclerView rows = ((android.widget.PopupWindow) popup.get(mine.popWinDownUtil)).getContentView()
                .findViewById(R.id.menucontent_list);
        // The menu is ready once all three rows are laid out.
        assertTrue(Host.waitFor(() -> rows.getChildCount() == 3));
        return rows;
    }

    private static Fragment fragment(Activity activity, int position) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so a
        // position maps straight to its tab.
        Fragment found = ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.message_viewPager + ":" + position);
        assertNotNull(found);
        return found;
    }

    private static Fragment evaluationTab(Activity activity, int sort) {
        for (Fragment f : ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // Tabs are matched by their INTENT_TYPE argument, not by position; no match raises an
            // AssertionError.
            if (f instanceof ImageEvaluationFragment && f.getArguments().getInt(ImageEvaluationFragment.INTENT_TYPE) == sort) {
                return f;
            }
        }
        throw new AssertionError("no evaluation tab " + sort);
    }

    private static View row(View root, int listId, int index) {
        RecyclerView list = root.findViewById(listId);
        // Waits until the list has laid out a row at this index, so an async load does not make
        // getChildAt return null.
        assertTrue(Host.waitFor(() -> list.getChildCount() > index));
        return list.getChildAt(index);
    }

    private static View decor(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static String shown(Activity activity, View part) {
        View root = decor(activity);
        // The whole window is drawn onto an off-screen bitmap so views get a draw pass before
        // their texts are read. Math.max keeps the bitmap at least 1×1, because
        // Bitmap.createBitmap throws on a zero width or height.
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
        return Host.texts(part);
    }

    private static String text(View root, int id) {
        // The view must be a TextView; another type throws ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View waitForDialogView(Activity activity, int id) {
        // The view is looked up again after the wait, because the lambda cannot hand back what it
        // found.
        assertTrue(Host.waitFor(() -> Host.findInDialogs(activity, id) != null));
        return Host.findInDialogs(activity, id);
    }

    private JsonObject user(String phone) {
        // A linear scan matching on phone; no match fails the test.
        for (JsonElement e : backend.table("users")) {
            if (phone.equals(e.getAsJsonObject().get("phone").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no user " + phone);
    }

    /**
     * Ids are compared as strings, so records whose id is stored as a number still match.
     */
    private static JsonObject record(JsonArray table, String id) {
        for (JsonElement e : table) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no record " + id);
    }

    /** A photo file, as the gallery would hand one back. */
    private static File photo() throws Exception {
        // A 40×30 PNG written to the cache dir, overwritten on each call.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static String fetch(String url) throws Exception {
        // Reads the whole response body through Host.read.
        return Host.read(new URL(url).openStream());
    }
}

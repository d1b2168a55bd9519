package com.dralero.client.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dralero.backend.BackendServer;
import com.dralero.client.Host;
import com.dralero.client.MainActivity;
import com.dralero.client.R;
import com.dralero.client.login.LoginActivity;
import com.dralero.client.login.LoginPasswordActivity;
import com.dralero.client.login.RegisteredActivity;
import com.dralero.client.login.ShanyanRegisteredActivity;
import com.dralero.client.login.response.ShanyanBean;
import com.dralero.client.setting.ResetPasswordActivity;
import com.dralero.client.setting.SettingActivity;
import com.dralero.client.utils.SPManageUtil;
import com.dralero.client.view.loadingdialog.LoadingDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Log in, register, one-key login, reset the password, log out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AccountJobsTest {
    private MainActivity main;

    /** 我的 -> 登录 -> phone -> password (a wrong one first) -> the 我的 tab shows the user. */
    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        Host.backend();
        main = Host.launch();
        myTab(main, "登录 / 注册");
        LoginActivity login = openLogin(main);

        LoginPasswordActivity password = enterPhone(login, "13800000001");
        assertEquals("13800000001", Host.text(password, R.id.loginPassword_phonetip));
        typePassword(password, R.id.loginPassword_psd, "abc99999");
        arrow(password, R.id.loginPassword_button);
        assertTrue(Host.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(password.isFinishing());

        typePassword(password, R.id.loginPassword_psd, "abc12345");
        arrow(password, R.id.loginPassword_button);
        assertTrue(Host.waitFor(() -> password.isFinishing() && login.isFinishing()));
        String token = (String) SPManageUtil.getData(main, SPManageUtil.SP_KEY_TOKEN, "");
        assertTrue(token.startsWith("token-1-"));

        // back on 我的: the user's own data, which base_info gives only with the token
        backTo(main);
        assertTrue(Host.waitFor(() -> Host.shown(main).contains("田园用户")));
        assertTrue(Host.shown(main).contains("邀请码：INV001"));
    }

    /** An unknown phone opens registration; the SMS code comes in an alert; a weak password is refused. */
    @Test
    public void registerWithSmsCode() throws Exception {
        BackendServer backend = Host.backend();
        main = Host.launch();
        myTab(main, "登录 / 注册");
        LoginActivity login = openLogin(main);
        Host.type(login, R.id.login_phone, "13900000009");
        arrow(login, R.id.login_button);
        assertTrue(Host.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
        RegisteredActivity register = (RegisteredActivity) Host.next(login);
        assertEquals("13900000009", Host.text(register, R.id.registered_phoneTip));

        String code = smsCodeFromAlert();
        Host.type(register, R.id.registered_phoneCode, code);
        typePassword(register, R.id.registered_password, "12345678");
        Host.type(register, R.id.registered_paypass, "654321");
        arrow(register, R.id.registered_button);
        Host.idle(100);
        assertEquals("密码必须是数字加字母8-16位", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.log.contains("POST /api/v1/account/register"));

        typePassword(register, R.id.registered_password, "new12345");
        arrow(register, R.id.registered_button);
        assertTrue(Host.waitFor(() -> register.isFinishing() && login.isFinishing()));
        assertTrue(((String) SPManageUtil.getData(main, SPManageUtil.SP_KEY_TOKEN, "")).startsWith("token-"));
        JsonObject user = user(backend, "13900000009");
        assertEquals("new12345", user.get("password").getAsString());
        assertEquals("654321", user.get("paypass").getAsString());

        backTo(main);
        assertTrue(Host.waitFor(() -> Host.shown(main).contains("新用户")));
    }

    /** One-key login is not available here; the screen says so and the phone login goes on. */
    @Test
    public void oneKeyLoginFailsAndPhoneLoginGoesOn() throws Exception {
        Host.backend();
        main = Host.launch();
        myTab(main, "登录 / 注册");
        LoginActivity login = openLogin(main);

        // the auth page opened on its own (permissions granted) failed quietly: no spinner stays
        assertFalse(loading());
        login.findViewById(R.id.login_OneKeybutton).performClick();
        assertTrue(Host.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("拉取授权页面失败")));
        assertFalse(loading());
        assertFalse(login.isFinishing());
        assertEquals(null, shadowOf(login).peekNextStartedActivity());

        LoginPasswordActivity password = enterPhone(login, "13800000001");
        typePassword(password, R.id.loginPassword_psd, "abc12345");
        arrow(password, R.id.loginPassword_button);
        assertTrue(Host.waitFor(() -> password.isFinishing() && login.isFinishing()));
    }

    /**
     * One-key registration: LoginActivity hands ShanyanRegisteredActivity its ShanYan bean; without
     * a carrier answer the bean holds no data, so after the password checks the screen says so and closes.
     */
    @Test
    public void oneKeyRegistrationStopsWithoutCarrierData() throws Exception {
        BackendServer backend = Host.backend();
        grantPhonePermissions();
        LoginActivity login = Host.start(LoginActivity.class, new Intent());
        ShanyanRegisteredActivity.openActivity(login, new ShanyanBean());
        ShanyanRegisteredActivity register = (ShanyanRegisteredActivity) Host.next(login);

        arrow(register, R.id.shanyanregistered_button);
        assertEquals("请填写密码", ShadowToast.getTextOfLatestToast());
        typePassword(register, R.id.shanyanregistered_password, "abcdefgh");
        arrow(register, R.id.shanyanregistered_button);
        assertEquals("密码必须是数字加字母8-16位", ShadowToast.getTextOfLatestToast());

        typePassword(register, R.id.shanyanregistered_password, "abc12345");
        arrow(register, R.id.shanyanregistered_button);
        Dialog alert = alert("数据错误");
        assertNotNull(alert);
        tap(alert, "确定");
        Host.idle(100);
        assertTrue(register.isFinishing());
        assertFalse(backend.log.contains("POST /api/v2/account/register"));
    }

    /** Forgot password -> SMS code -> new password twice (mismatched first) -> log in with it. */
    @Test
    public void resetPasswordBySms() throws Exception {
        BackendServer backend = Host.backend();
        main = Host.launch();
        myTab(main, "登录 / 注册");
        LoginActivity login = openLogin(main);
        LoginPasswordActivity password = enterPhone(login, "13800000001");
        password.findViewById(R.id.loginPassword_recoverPassword).performClick();
        ResetPasswordActivity reset = (ResetPasswordActivity) Host.next(password);
        assertEquals("13800000001", Host.text(reset, R.id.passwordmodify_phone));

        reset.findViewById(R.id.passwordmodify_getphoneCode).findViewById(R.id.countdown_button).performClick();
        String code = smsCodeFromAlert();
        Host.type(reset, R.id.passwordmodify_phoneCodeEdit, code);
        Host.type(reset, R.id.passwordmodify_newpassword, "new98765");
        Host.type(reset, R.id.passwordmodify_passwordconfirm, "new98766");
        reset.findViewById(R.id.passwordmodify_submitBtn).performClick();
        tap(alert("新密码和确认密码不一致"), "确定");
        assertFalse(backend.log.contains("PUT /api/v1/users/modify_password"));

        Host.type(reset, R.id.passwordmodify_passwordconfirm, "new98765");
        reset.findViewById(R.id.passwordmodify_submitBtn).performClick();
        tap(alert("修改成功"), "确定");
        assertTrue(Host.waitFor(reset::isFinishing));
        // the code button's ticks that wait for the main thread after the screen has finished do nothing
        Thread.sleep(2500);
        Host.idle(0);
        assertEquals("new98765", user(backend, "13800000001").get("password").getAsString());

        typePassword(password, R.id.loginPassword_psd, "new98765");
        arrow(password, R.id.loginPassword_button);
        assertTrue(Host.waitFor(() -> password.isFinishing() && login.isFinishing()));
    }

    /** 我的 -> 设置 -> 退出登录 -> the 我的 tab shows the guest, and 设置 asks for a login again. */
    @Test
    public void logOut() throws Exception {
        BackendServer backend = Host.backend();
        Host.login(backend);
        main = Host.launch();
        myTab(main, "田园用户");
        main.findViewById(R.id.myRural_setting).performClick();
        SettingActivity setting = (SettingActivity) Host.next(main);

        setting.findViewById(R.id.setting_logoutBtn).performClick();
        tap(alert("退出成功"), "确定");
        assertTrue(Host.waitFor(setting::isFinishing));
        assertTrue(backend.log.contains("POST /api/v1/account/logout"));
        assertEquals("", SPManageUtil.getData(main, SPManageUtil.SP_KEY_TOKEN, ""));

        backTo(main);
        assertTrue(Host.waitFor(() -> Host.shown(main).contains("登录 / 注册")));
        main.findViewById(R.id.myRural_setting).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- helpers ----

    /** Taps the 我的 tab of the bottom bar and waits for the text. */
    private static void myTab(MainActivity main, String expected) {
        Host.tab(main, 4);
        assertTrue(Host.waitFor(() -> Host.shown(main).contains(expected)));
    }

    /** Taps the name (登录 / 注册) on 我的; the phone permissions LoginActivity asks for are granted. */
    private static LoginActivity openLogin(MainActivity main) {
        grantPhonePermissions();
        main.findViewById(R.id.myRural_name).performClick();
        return (LoginActivity) Host.next(main);
    }

    private static void grantPhonePermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
    }

    /** The user comes back to a screen that another one covered. */
    private static void backTo(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        Host.idle(100);
    }

    /** Types the phone on LoginActivity and goes on to the password screen. */
    private static LoginPasswordActivity enterPhone(LoginActivity login, String phone) {
        Host.type(login, R.id.login_phone, phone);
        arrow(login, R.id.login_button);
        assertTrue(Host.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
        return (LoginPasswordActivity) Host.next(login);
    }

    private static void typePassword(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id).findViewById(R.id.edittextshowpwd_edittext)).setText(text);
    }

    /** Taps the arrow of a LoadingButton. */
    private static void arrow(Activity activity, int id) {
        activity.findViewById(id).findViewById(R.id.loginbutton_arrow).performClick();
    }

    /** Whether a loading spinner dialog is on the screen. */
    private static boolean loading() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof LoadingDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** The latest shown dialog whose texts match the pattern (waits for it). */
    private static Dialog alert(String pattern) {
        Dialog[] found = new Dialog[1];
        Host.waitFor(() -> {
            java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0; i--) {
                Dialog d = shown.get(i);
                if (d.isShowing() && Pattern.compile(pattern).matcher(Host.texts(d.getWindow().getDecorView())).find()) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static void tap(Dialog dialog, String label) {
        tap(dialog.getWindow().getDecorView(), label);
        Host.idle(100);
    }

    private static boolean tap(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
            v.performClick();
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (tap(((ViewGroup) v).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Reads the six-digit code from the 提示 alert the SMS request shows, and closes it. */
    private static String smsCodeFromAlert() {
        Dialog alert = alert("^提示\\n\\D*\\d{6}");
        Matcher m = Pattern.compile("\\d{6}").matcher(Host.texts(alert.getWindow().getDecorView()));
        assertTrue(m.find());
        tap(alert, "确定");
        return m.group();
    }

    private static JsonObject user(BackendServer backend, String phone) {
        for (JsonElement e : backend.table("users")) {
            if (phone.equals(e.getAsJsonObject().get("phone").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}

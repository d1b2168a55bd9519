/*
 * saveData and getData pick the typed SharedPreferences call from the runtime type of the value or
 * default, with strings as the fallback. The user object is stored as a Gson JSON string.
 * loginStatus treats a non-empty token in the default file as logged in, and clear removes login
 * data from two of the three files.
 */
package com.dralero.client.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dralero.client.login.LoginActivity;
import com.dralero.client.myrural.bean.UserInfoBean;
import com.google.gson.Gson;

/**
 * SharedPreferences 存取。不带文件名的方法用默认文件（token、用户 id、权限提示标记）；
 * SP_NAME_USERDATA 存当前用户，SP_NAME_PUBLIC 存与登录无关的公共数据（客服电话等）。
 */
public class SPManageUtil {

    public static final String SP_NAME_PUBLIC = "sp_public";
    public static final String SP_NAME_USERDATA = "sp_userdata";
    private static final String SP_NAME_DEFAULT = "sp_config";

    public static final String SP_KEY_TOKEN = "token";
    public static final String SP_KEY_USERID = "user_id";
    public static final String SP_KEY_USERBEAN = "user_bean";
    public static final String SP_KEY_TEL = "tel";
    public static final String SP_KEY_CAR_PHONE = "car_phone";
    public static final String SP_KEY_PERMISSIONS_TAG = "permissions_tag";

    private static SharedPreferences sp(Context context, String spName) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static void saveData(Context context, String key, Object value) {
        saveData(context, SP_NAME_DEFAULT, key, value);
    }

    /**
     * 按 value 的类型保存（Integer、Long、Float、Boolean，其余按字符串）
     */
    public static void saveData(Context context, String spName, String key, Object value) {
        SharedPreferences.Editor editor = sp(context, spName).edit();
        // Types other than Integer, Long, Float and Boolean are saved as their toString. A Double
        // 3.5 becomes the string "3.5" and has to be read back with a String default.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }

    public static Object getData(Context context, String key, Object defaultValue) {
        return getData(context, SP_NAME_DEFAULT, key, defaultValue);
    }

    /**
     * 读出的类型与 defaultValue 相同，未保存时返回 defaultValue
     */
    public static Object getData(Context context, String spName, String key, Object defaultValue) {
        SharedPreferences sp = sp(context, spName);
        // The default's type decides the getter, so it must match the type used when saving. A
        // value saved as Integer 5 and read with a Long default makes SharedPreferences throw
        // ClassCastException. A null default reads a string.
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void saveUser(Context context, String spName, String key, UserInfoBean userInfoBean) {
        saveData(context, spName, key, new Gson().toJson(userInfoBean));
    }

    /**
     * @return 保存的用户，没有时为 null
     */
    public static UserInfoBean getUser(Context context, String spName, String key) {
        String json = sp(context, spName).getString(key, null);
        // A missing or empty entry gives null; otherwise Gson fills a new UserInfoBean from the
        // stored JSON.
        if (json == null || json.equals("")) {
            return null;
        }
        return new Gson().fromJson(json, UserInfoBean.class);
    }

    /**
     * 退出登录：清掉 token、用户 id 和保存的用户；公共数据和权限提示标记保留
     */
    public static void clear(Context context) {
        // The default file is pruned key by key rather than cleared because it also keeps
        // SP_KEY_PERMISSIONS_TAG; the user file is wiped whole.
        sp(context, SP_NAME_DEFAULT).edit().remove(SP_KEY_TOKEN).remove(SP_KEY_USERID).apply();
        sp(context, SP_NAME_USERDATA).edit().clear().apply();
    }

    /**
     * 是否已登录（有 token），未登录时打开登录页
     */
    public static boolean loginStatus(Activity activity) {
        return loginStatus(activity, true);
    }

    /**
     * @param toLogin 未登录时是否打开登录页
     */
    public static boolean loginStatus(Activity activity, boolean toLogin) {
        // The String default makes getData use getString, so the result can be cast to String.
        String token = (String) getData(activity, SP_KEY_TOKEN, "");
        if (token == null || token.equals("")) {
            if (toLogin) {
                // The login page is only started; the method still returns false, so the caller
                // must stop its own action.
                activity.startActivity(new Intent(activity, LoginActivity.class));
            }
            return false;
        }
        return true;
    }
}

/*
 * Keeps user, login, password, device id and first-launch settings in one private
 * SharedPreferences file. A single lazily created instance shares one Editor, and every setter
 * commits at once. The user is stored as JSON, and the password goes through EncodeUtils before it
 * is stored.
 */
package com.dravitra.com.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.dravitra.com.app.App;
import com.dravitra.com.bean.User;
import com.quanenix.lib.json.JsonUtils;
import com.quanenix.lib.utils.EncodeUtils;
import com.quanenix.lib.utils.UuidUtil;

public class PrefsManager {
    /**
     * Created on the first getInstance call and reused for the life of the process.
     */
    private static PrefsManager instance = null;

    private SharedPreferences prefs;
    /**
     * One Editor is reused for every write. commit writes synchronously, so each value is on disk
     * when the setter returns.
     */
    private SharedPreferences.Editor editor;

    private PrefsManager() {
        prefs = App.getInstance().getApplicationContext().getSharedPreferences("DbConfig", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static PrefsManager getInstance() {
        if (instance == null) {
            instance = new PrefsManager();
        }
        return instance;
    }

    //-------------------------------
    //      用户信息
    //------------------------------

    public User getUser() {

        String userJson = prefs.getString("user_info", null);

        User user = null;
        // Returns null both when nothing was saved and when saveUser stored the empty string for a
        // null user.
        if (!TextUtils.isEmpty(userJson)) {

            user = JsonUtils.fromJson(userJson, User.class);

        }

        return user;
    }

    public void saveUser(User user) {

        // A null user is stored as "", which getUser reads back as null.
        String userJson = user != null ? JsonUtils.toJson(user) : "";
        editor.putString("user_info", userJson);
        editor.commit();

    }

    public String getLoginName() {
        return prefs.getString("login_name", null);
    }

    public void saveLoginName(String loginName) {
        editor.putString("login_name", loginName);
        editor.commit();
    }

    public String getPassword() {

        // The stored text is decoded back to bytes and turned into a String using the platform
        // default charset. Null is returned when nothing was saved.
        String userPwd = prefs.getString("user_pwd", null);
        if (!TextUtils.isEmpty(userPwd)) {
            byte[] desBytes = EncodeUtils.decode(userPwd);
            userPwd = new String(desBytes);
        }

        return userPwd;
    }

    public void savePassword(String password) {

        byte[] encrypt;

        // A null or empty password is stored as "", and getPassword then returns "" without
        // decoding it.
        if (TextUtils.isEmpty(password)) {
            password = "";
        } else {
            // The encoded bytes are turned into a String with the default charset before they are
            // stored.
            encrypt = EncodeUtils.encode(password.getBytes());
            password = new String(encrypt);
        }

        editor.putString("user_pwd", password);
        editor.commit();

    }

    //------------------------------
    //      设备ID
    //------------------------------

    /**
     * 获取设备ID
     */
    public String getDeviceId() {

        // Creates an id only when none is stored, so later calls return the same value.
        String deviceId = prefs.getString("device_id", null);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = generateDeviceId();
            saveDeviceId(deviceId);
        }

        // Reads the value back from prefs after saving, and falls back to "" if nothing was
        // stored.
        return prefs.getString("device_id", "");
    }

    /**
     * 生成设备ID
     */
    protected String generateDeviceId() {

        // Uses the Android ID when it is available and falls back to a generated UUID when it is
        // null or empty.
        String deviceId = getAndroidId();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UuidUtil.generateUuid();
        }

        return deviceId;
    }

    /**
     * 获取android id
     */
    protected String getAndroidId() {
        return Settings.Secure.getString(App.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private void saveDeviceId(String deviceId) {

        editor.putString("device_id", deviceId);
        editor.commit();
    }

    //------------------------------
    //      首次启动应用
    //------------------------------

    public boolean isFirstOpen() {
        // Defaults to true until setFirstOpen has stored a value.
        return prefs.getBoolean("is_first_open", true);
    }

    public void setFirstOpen(Boolean firstOpen) {
        editor.putBoolean("is_first_open", firstOpen);
        editor.commit();
    }
}

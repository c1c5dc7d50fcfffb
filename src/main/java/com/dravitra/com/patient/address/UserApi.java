/*
 * Account calls: verification codes, login, registration, password reset and change, role, profile
 * and city. Each call builds a RequestBody and posts it via postParams. login, register, setRole,
 * getUserInfo and updateCity name User as the result class. Optional fields are left out rather
 * than sent empty.
 */
package com.dravitra.com.patient.address;

import android.text.TextUtils;

import com.dravitra.com.bean.CityGroup;
import com.dravitra.com.bean.SmsCode;
import com.dravitra.com.bean.User;
import com.dravitra.com.patient.api.ApiRequest;
import com.dravitra.com.patient.api.ApiUrls;
import com.quanenix.lib.http.model.RequestBody;

public class UserApi extends ApiRequest {

    public void sendSmsCode(String mobile) {
        // Type 0 asks for an SMS code; sendVoiceCode sends type 1 through the same request.
        requestSmsCode(mobile, 0);
    }

    public void sendVoiceCode(String mobile) {
        requestSmsCode(mobile, 1);
    }

    public void requestSmsCode(String mobile, int type) {
        RequestBody body = new RequestBody();
        body.putObject("mobile", mobile);
        body.putInt("type", type);
        postParams(ApiUrls.smsCodeUrl, body, SmsCode.class);
    }

    public void login(String mobile, String password) {
        RequestBody body = new RequestBody();
        body.putObject("mobile", mobile);
        body.putObject("password", password);
        // logindevice is fixed at 0 for both login and register.
        body.putInt("logindevice", 0);
        postParams(ApiUrls.loginUrl, body, User.class);
    }

    public void register(String mobile, String password, String smsCode, String portrait) {
        RequestBody body = new RequestBody();
        body.putObject("mobile", mobile);
        body.putObject("smscode", smsCode);
        body.putObject("password", password);
        // portrait is optional; a null or empty value leaves the key out.
        if (!TextUtils.isEmpty(portrait)) {
            body.putObject("portrait", portrait);
        }
        body.putInt("logindevice", 0);
        postParams(ApiUrls.registerUrl, body, User.class);
    }

    public void resetPassword(String mobile, String smsCode, String newPassword) {
        RequestBody body = new RequestBody();
        body.putObject("mobile", mobile);
        body.putObject("smscode", smsCode);
        body.putObject("password", newPassword);
        postParams(ApiUrls.resetPasswordUrl, body, null);
    }

    public void setRole(int role) {
        RequestBody body = new RequestBody();
        body.putInt("role", role);
        postParams(ApiUrls.setRoleUrl, body, User.class);
    }

    public void getUserInfo() {
        RequestBody body = new RequestBody();
        postParams(ApiUrls.userInfoUrl, body, User.class);
    }

    /**
     * Each field is sent only when set: portrait and nickname when non-empty, age when above 0,
     * and sex when 0 or more. So updateProfile(null, "x", 0, -1) sends only nickname, and a body
     * with no fields is still posted.
     */
    public void updateProfile(String portrait, String nickname, int age, int sex) {
        RequestBody body = new RequestBody();
        if (!TextUtils.isEmpty(portrait)) {
            body.putObject("portrait", portrait);
        }
        if (!TextUtils.isEmpty(nickname)) {
            body.putObject("nickname", nickname);
        }
        if (age > 0) {
            body.putInt("age", age);
        }
        if (sex >= 0) {
            body.putInt("sex", sex);
        }
        postParams(ApiUrls.editUserUrl, body, null);
    }

    public void getCityGroups() {
        RequestBody body = new RequestBody();
        // The body is empty; CityGroup is the result class.
        postParams(ApiUrls.loadCodesUrl, body, CityGroup.class);
    }

    public void updateCity(String code) {
        RequestBody body = new RequestBody();
        body.putObject("citycode", code);
        // Changing the city returns User as the result class, like setRole.
        postParams(ApiUrls.setCityUrl, body, User.class);
    }

    public void changePassword(String oldPassword, String newPassword) {
        RequestBody body = new RequestBody();
        // oldpwd carries the current password; the new one goes under the same password key that
        // register and resetPassword use.
        body.putObject("oldpwd", oldPassword);
        body.putObject("password", newPassword);
        postParams(ApiUrls.updatePasswordUrl, body, null);
    }
}

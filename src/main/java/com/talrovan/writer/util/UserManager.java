package com.talrovan.writer.util;

import b.aw;
import b.i.b.ah;
import b.i.b.bc;
import b.i.b.bg;
import b.o_2;
import b.p_2;
import b.y;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.talrovan.writer.request.api.ApiCallback;
import com.talrovan.writer.request.bean.LoginResp;
import com.talrovan.writer.request.repository.RequestRepository;

import java.util.concurrent.atomic.AtomicBoolean;

@y(anC = 1, anD = {1, 1, 11}, anE = {1, 0, 2}, anF = "\0N\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0002\b\u0005\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0006\u0010\u001d\u001a\u00020\u001eJ4\u0010\u001f\u001a\u00020\u001e2\u0006\u0010 \u001a\u00020!2\u0006\u0010\"\u001a\u00020!2\u001c\b\u0002\u0010#\u001a\u0016\u0012\u0004\u0012\u00020\u0004\u0012\u0004\u0012\u00020%\u0012\u0004\u0012\u00020\u001e\u0018\u00010$J\u000e\u0010&\u001a\u00020\u001e2\u0006\u0010'\u001a\u00020\fR&\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u00048F@BX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0005\u0010\u0006\"\u0004\b\u0007\u0010\bR\u000e\u0010\t\u001a\u00020\nX\u0082\u0004\u00a2\u0006\u0002\n\0R\u001c\u0010\u000b\u001a\u0004\u0018\u00010\fX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\r\u0010\u000e\"\u0004\b\u000f\u0010\u0010R\u001a\u0010\u0011\u001a\u00020\u0012X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0013\u0010\u0014\"\u0004\b\u0015\u0010\u0016R\u001b\u0010\u0017\u001a\u00020\u00188BX\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b\u001b\u0010\u001c\u001a\u0004\b\u0019\u0010\u001a\u00a8\u0006(", anG = {"Lcom/talrovan/writer/utils/UserInfoManager;", "", "()V", "<set-?>", "", "isUserLogin", "()Z", "setUserLogin", "(Z)V", "mGson", "Lcom/google/gson/Gson;", "mUserInfo", "Lcom/talrovan/writer/request/bean/LoginResp$ModelBean;", "getMUserInfo", "()Lcom/talrovan/writer/request/bean/LoginResp$ModelBean;", "setMUserInfo", "(Lcom/talrovan/writer/request/bean/LoginResp$ModelBean;)V", "mUserState", "Ljava/util/concurrent/atomic/AtomicBoolean;", "getMUserState", "()Ljava/util/concurrent/atomic/AtomicBoolean;", "setMUserState", "(Ljava/util/concurrent/atomic/AtomicBoolean;)V", "spUtils", "Lcom/talrovan/writer/utils/SharedPreferencesUtils;", "getSpUtils", "()Lcom/talrovan/writer/utils/SharedPreferencesUtils;", "spUtils$delegate", "Lkotlin/Lazy;", "clearUserInfo", "", "initLogin", "name", "", "password", "callback", "Lkotlin/Function2;", "Lcom/talrovan/writer/request/bean/LoginResp;", "saveUserInfo", "user", "app_release"})
public final class UserManager {
    private static boolean loggedIn;
    @org.b.a.e_2
    private static LoginResp.ModelBean userInfo;
    static final b.m.l[] delegatedProperties = {(b.m.l) bg.a(new bc(bg.bK(UserManager.class), "spUtils", "getSpUtils()Lcom/talrovan/writer/utils/SharedPreferencesUtils;"))};
    public static final UserManager INSTANCE = new UserManager();
    @org.b.a.d_2
    private static AtomicBoolean userState = new AtomicBoolean(false);
    private static final Gson gson = new Gson();
    private static final o_2 spUtilsDelegate = p_2.a((b.i.a.a_2) new b.i.a.a_2() {
        @Override
        public Object invoke() {
            return new PreferenceHelper(PreferenceManager.getDefaultSharedPreferences((Context) Constants.getContext()));
        }
    });

    private UserManager() {}

    public final void setUserState(@org.b.a.d_2 AtomicBoolean state) {
        ah.t(state, "<set-?>");
        userState = state;
    }

    @org.b.a.d_2
    public final AtomicBoolean getUserState() {
        return userState;
    }

    private final void setLoggedIn(boolean value) {
        loggedIn = value;
    }

    public final boolean isUserLogin() {
        AtomicBoolean state = userState;
        return state.get();
    }

    public final void setUserInfo(@org.b.a.e_2 LoginResp.ModelBean info) {
        userInfo = info;
    }

    @org.b.a.e_2
    public final LoginResp.ModelBean getUserInfo() {
        return userInfo;
    }

    // Default-argument bridge: the callback is left out when bit 4 of the mask is set.
    public static void initLogin(UserManager manager, String name, String password, b.i.a.m callback, int mask, Object marker) {
        manager.initLogin(name, password, (int)(mask & 4) != 0 ? (b.i.a.m)null : callback);
    }

    public final void initLogin(@org.b.a.d_2 String name, @org.b.a.d_2 String password, @org.b.a.e_2 b.i.a.m<? super Boolean, ? super LoginResp, aw> callback) {
        ah.t(name, "name");
        ah.t(password, "password");
        RequestRepository.INSTANCE.requestLogin(name, password, Constants.INSTANCE.getAPP_TAG(), new  ApiCallback(Constants.getDefaultEmptyMap()) {

            /**
             * Api请求返回
             *
             * @param resp
             */
            @Override
            public void requestResult(Object resp) {
                handleResult((LoginResp)resp);
            }

            @Override
            public void requestError(@org.b.a.d_2 String message) {
                ah.t(message, "message");
                super.requestError(message);
                Log.e("LoginActivity", message);
                if (callback != null) {
                    callback.aE(false, new LoginResp());
                }
            }

            public void handleResult(@org.b.a.e_2 LoginResp resp) {
                if (resp != null && resp.getCode() == 0) {
                    if (callback != null) {
                        callback.aE(true, resp);
                    }
                } else if (callback != null) {
                    b.i.a.m<? super Boolean, ? super LoginResp, aw> target = callback;
                    Boolean success = false;
                    if (resp == null) {
                        ah.aqS();
                    }

                    target.aE(success, resp);
                }

            }
        });
    }

    public final void saveUserInfo(@org.b.a.d_2 LoginResp.ModelBean user) {
        ah.t(user, "user");
        userInfo = user;
        loggedIn = true;
        getSpUtils().putString(Constants.INSTANCE.getKEY_USER_INFO(), gson.toJson(user));
    }

    public final void clearUserInfo() {
        loggedIn = true;
        getSpUtils().putString(Constants.INSTANCE.getKEY_USER_INFO(), "");
    }

    private final PreferenceHelper getSpUtils() {
        o_2 delegate = spUtilsDelegate;
        b.m.l property = delegatedProperties[0];
        return (PreferenceHelper)delegate.getValue();
    }
}

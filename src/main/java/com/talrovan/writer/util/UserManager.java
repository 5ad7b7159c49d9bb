package com.talrovan.writer.util;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.talrovan.writer.request.api.ApiCallback;
import com.talrovan.writer.request.bean.LoginResp;
import com.talrovan.writer.request.repository.RequestRepository;

import java.util.concurrent.atomic.AtomicBoolean;

@Metadata(k = 1, mv = {1, 1, 11}, bv = {1, 0, 2}, d1 = "\0N\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0002\b\u0005\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0006\u0010\u001d\u001a\u00020\u001eJ4\u0010\u001f\u001a\u00020\u001e2\u0006\u0010 \u001a\u00020!2\u0006\u0010\"\u001a\u00020!2\u001c\b\u0002\u0010#\u001a\u0016\u0012\u0004\u0012\u00020\u0004\u0012\u0004\u0012\u00020%\u0012\u0004\u0012\u00020\u001e\u0018\u00010$J\u000e\u0010&\u001a\u00020\u001e2\u0006\u0010'\u001a\u00020\fR&\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u00048F@BX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0005\u0010\u0006\"\u0004\b\u0007\u0010\bR\u000e\u0010\t\u001a\u00020\nX\u0082\u0004\u00a2\u0006\u0002\n\0R\u001c\u0010\u000b\u001a\u0004\u0018\u00010\fX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\r\u0010\u000e\"\u0004\b\u000f\u0010\u0010R\u001a\u0010\u0011\u001a\u00020\u0012X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0013\u0010\u0014\"\u0004\b\u0015\u0010\u0016R\u001b\u0010\u0017\u001a\u00020\u00188BX\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b\u001b\u0010\u001c\u001a\u0004\b\u0019\u0010\u001a\u00a8\u0006(", d2 = {"Lcom/talrovan/writer/utils/UserInfoManager;", "", "()V", "<set-?>", "", "isUserLogin", "()Z", "setUserLogin", "(Z)V", "mGson", "Lcom/google/gson/Gson;", "mUserInfo", "Lcom/talrovan/writer/request/bean/LoginResp$ModelBean;", "getMUserInfo", "()Lcom/talrovan/writer/request/bean/LoginResp$ModelBean;", "setMUserInfo", "(Lcom/talrovan/writer/request/bean/LoginResp$ModelBean;)V", "mUserState", "Ljava/util/concurrent/atomic/AtomicBoolean;", "getMUserState", "()Ljava/util/concurrent/atomic/AtomicBoolean;", "setMUserState", "(Ljava/util/concurrent/atomic/AtomicBoolean;)V", "spUtils", "Lcom/talrovan/writer/utils/SharedPreferencesUtils;", "getSpUtils", "()Lcom/talrovan/writer/utils/SharedPreferencesUtils;", "spUtils$delegate", "Lkotlin/Lazy;", "clearUserInfo", "", "initLogin", "name", "", "password", "callback", "Lkotlin/Function2;", "Lcom/talrovan/writer/request/bean/LoginResp;", "saveUserInfo", "user", "app_release"})
public final class UserManager {
    private static boolean loggedIn;
    @Nullable
    private static LoginResp.ModelBean userInfo;
    public static final UserManager INSTANCE = new UserManager();
    @NotNull
    private static AtomicBoolean userState = new AtomicBoolean(false);
    private static final Gson gson = new Gson();
    private static final Lazy spUtilsDelegate = LazyKt.lazy(new Function0() {
        @Override
        public Object invoke() {
            return new PreferenceHelper(PreferenceManager.getDefaultSharedPreferences(Constants.getContext()));
        }
    });

    private UserManager() {}

    public final void setUserState(@NotNull AtomicBoolean state) {
        Intrinsics.checkParameterIsNotNull(state, "<set-?>");
        userState = state;
    }

    @NotNull
    public final AtomicBoolean getUserState() {
        return userState;
    }

    private final void setLoggedIn(boolean value) {
        loggedIn = value;
    }

    public final boolean isUserLogin() {
        return userState.get();
    }

    public final void setUserInfo(@Nullable LoginResp.ModelBean info) {
        userInfo = info;
    }

    @Nullable
    public final LoginResp.ModelBean getUserInfo() {
        return userInfo;
    }

    // Default-argument bridge: the callback is left out when bit 4 of the mask is set.
    public static void initLogin(UserManager manager, String name, String password, Function2 callback, int mask, Object marker) {
        manager.initLogin(name, password, (mask & 4) != 0 ? null : callback);
    }

    public final void initLogin(@NotNull String name, @NotNull String password, @Nullable Function2<? super Boolean, ? super LoginResp, Unit> callback) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(password, "password");
        RequestRepository.instance.requestLogin(name, password, Constants.INSTANCE.getAPP_TAG(), new  ApiCallback(Constants.getDefaultEmptyMap()) {

            /**
             * Api请求返回
             *
             * @param resp
             */
            @Override
            public void onSuccess(Object resp) {
                handleResult((LoginResp)resp);
            }

            @Override
            public void onError(@NotNull String message) {
                Intrinsics.checkParameterIsNotNull(message, "message");
                super.onError(message);
                Log.e("LoginActivity", message);
                if (callback != null) {
                    callback.invoke(false, new LoginResp());
                }
            }

            public void handleResult(@Nullable LoginResp resp) {
                if (resp != null && resp.getCode() == 0) {
                    if (callback != null) {
                        callback.invoke(true, resp);
                    }
                } else if (callback != null) {
                    if (resp == null) {
                        Intrinsics.throwNpe();
                    }

                    callback.invoke(false, resp);
                }

            }
        });
    }

    public final void saveUserInfo(@NotNull LoginResp.ModelBean user) {
        Intrinsics.checkParameterIsNotNull(user, "user");
        userInfo = user;
        loggedIn = true;
        getSpUtils().putString(Constants.INSTANCE.getKEY_USER_INFO(), gson.toJson(user));
    }

    public final void clearUserInfo() {
        loggedIn = false;
        userInfo = null;
        getSpUtils().putString(Constants.INSTANCE.getKEY_USER_INFO(), "");
    }

    private final PreferenceHelper getSpUtils() {
        return (PreferenceHelper)spUtilsDelegate.getValue();
    }
}

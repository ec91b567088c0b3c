package com.gallarex;

import androidx.fragment.app.Fragment;

import com.gallarex.base.BaseActivity;
import com.gallarex.utils.SafePreference;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

import stubserver.StubServer;

/**
 * A user with nothing done yet, logged in, in the region 广东省深圳市 (as the home tab saves it); and a
 * host for one tab of the main screen (MainActivity itself can't start here: its push SDK lacks its
 * served common part).
 */
final class NewUser {

    private NewUser() {
    }

    static int login() {
        StubServer server = TestSupport.server();
        String token = UUID.randomUUID().toString();
        JsonObject user = new JsonObject();
        user.addProperty("loginName", "139" + (10000000 + (int) (Math.random() * 89999999)));
        user.addProperty("nickName", "新用户");
        user.addProperty("token", token);
        server.store.insert("users", user);
        SafePreference.saveToken(RuntimeEnvironment.getApplication(), token);
        SafePreference.saveProvince(RuntimeEnvironment.getApplication(), "广东省");
        SafePreference.saveCity(RuntimeEnvironment.getApplication(), "深圳市");
        return user.get("id").getAsInt();
    }

    /** Shows the tab as MainActivity's pager does: attached to a BaseActivity, its view created. */
    static <F extends Fragment> F tab(F fragment) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    public static class Host extends BaseActivity {
        @Override
        public int getLayout() {
            return R.layout.activity_web;
        }

        @Override
        public void init() {
        }
    }
}

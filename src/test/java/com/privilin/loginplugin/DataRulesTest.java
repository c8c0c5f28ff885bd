/*
 * Checks that data kept on the device can be read back once the singletons holding it are cleared.
 * UserRecordStore reloads a saved user and the token, and LocalDataManager, with a fresh DbHelper,
 * reads back per-user values by name.
 */
package com.privilin.loginplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.pellalix.Host;
import com.privilin.loginplugin.data.LocalDataManager;
import com.privilin.loginplugin.db.DbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** What the SDK keeps on the device survives a restart of the app. */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savedAccountsComeBackWholeAfterARestart() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new Host().run("init");
        ZHUserInfo user = new ZHUserInfo();
        user.userName = "player01";
        user.userId = "100001";
        user.localUserName = "13800000000";
        user.secureLevel = 3;
        user.setMobile("13800000000");
        user.setBindMobile(true);
        UserRecordStore.getInstance().setToken("token-1");
        UserRecordStore.getInstance().saveUserInfo(user);

        // With the static instance cleared, getInstance builds a new store that sees only what
        // loadUserRecords reads back.
        ReflectionHelpers.setStaticField(UserRecordStore.class, "instance", null); // the app restarts
        UserRecordStore store = UserRecordStore.getInstance().loadUserRecords(context);

        ZHUserInfo back = store.getUserInfo("player01");
        assertNotSame(user, back);
        // Comparing the JSON forms checks every field that toJsonObject writes, not just the few
        // asserted below.
        assertEquals(user.toJsonObject().toString(), back.toJsonObject().toString());
        assertEquals("100001", back.userId);
        assertEquals("13800000000", back.getMobile());
        assertEquals(3, back.secureLevel);
        assertEquals("token-1", store.getToken());
    }

    @Test
    public void localValuesOfAUserSurviveANewInstance() {
        // Stores four values for user 100001. The second one, "2", reads back below as vip_red.
        LocalDataManager.getInstance(context).saveUserData("100001", "1", "2", "3", "4");
        // The value is saved as the string "7", and getUserValue returns it as the int 7.
        LocalDataManager.getInstance(context).saveString("100001", "7", "voucher_num");

        // Both singletons are cleared, so the database helper is built anew and the values must
        // come from storage.
        ReflectionHelpers.setStaticField(LocalDataManager.class, "instance", null);
        ReflectionHelpers.setStaticField(DbHelper.class, "instance", null);
        LocalDataManager fresh = LocalDataManager.getInstance(context);

        assertTrue(fresh.hasUserData("100001"));
        assertEquals(7, fresh.getUserValue("100001", "voucher_num"));
        assertEquals(2, fresh.getUserValue("100001", "vip_red"));
        // A user with nothing saved gets 0 rather than an error.
        assertEquals(0, fresh.getUserValue("100002", "voucher_num"));
    }
}

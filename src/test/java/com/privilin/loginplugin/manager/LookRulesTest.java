/*
 * Calls the static input checks and name lookups directly with the Robolectric application
 * context, with no Host or screens. A check returns a two-element list: false with the message of
 * the first rule that fails, or true with an empty string. says and PASSES build those lists, so
 * assertEquals compares flag and message together. Each case breaks exactly one rule, and its
 * position in a test follows the order of the rules: once the earlier fields are valid, the next
 * rule gets its turn.
 */
package com.privilin.loginplugin.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.privilin.loginplugin.resources.ResourceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The rules the SDK's screens rest on: input checks, texts by name, images by name. */
@RunWith(RobolectricTestRunner.class)
public class LookRulesTest {

    /**
     * Texts and images are looked up by name through this context, so it must be the application
     * that holds them.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds the expected failure, e.g. says("请输入密码") is [false, "请输入密码"].
     */
    private static List<Object> says(String message) {
        return Arrays.asList(false, message);
    }

    private static final List<Object> PASSES = Arrays.asList(true, "");

    @Test
    public void loginCheckNamesEachMistake() {
        assertEquals(says("请输入账号"), WeixinLogin.checkLoginInput(context, "", "secret01"));
        assertEquals(says("请输入密码"), WeixinLogin.checkLoginInput(context, "player01", ""));
        assertEquals(PASSES, WeixinLogin.checkLoginInput(context, "player01", "secret01"));
    }

    @Test
    public void registerCheckNamesEachMistake() {
        assertEquals(says("请输入用户名"), WeixinLogin.checkRegisterInput(context, "", "secret01", "secret01"));
        // "pl01" has only four characters, below the 6-16 range, so the length rule reports it
        // even though the passwords are fine.
        assertEquals(says("用户名为6-16位字母或数字"), WeixinLogin.checkRegisterInput(context, "pl01", "secret01", "secret01"));
        assertEquals(says("请输入密码"), WeixinLogin.checkRegisterInput(context, "player01", "", ""));
        // "se 01" is too short and holds a space, and one message covers both faults.
        assertEquals(says("请输入6-16位字母或数字的密码"), WeixinLogin.checkRegisterInput(context, "player01", "se 01", "se 01"));
        // Both passwords pass the format, so only their mismatch is left to report.
        assertEquals(says("两次输入的密码不一致"), WeixinLogin.checkRegisterInput(context, "player01", "secret01", "secret02"));
        assertEquals(PASSES, WeixinLogin.checkRegisterInput(context, "player01", "secret01", "secret01"));
    }

    @Test
    public void changePasswordCheckNamesEachMistake() {
        assertEquals(says("请输入原密码"), WeixinLogin.checkPasswordInput(context, "player01", "", "secret02", "secret02"));
        assertEquals(says("请输入新密码"), WeixinLogin.checkPasswordInput(context, "player01", "secret01", "", ""));
        // "abc" has three characters, so the new password fails the 6-16 rule before the
        // confirmation is looked at.
        assertEquals(says("请输入6-16位字母或数字的密码"), WeixinLogin.checkPasswordInput(context, "player01", "secret01", "abc", "abc"));
        assertEquals(says("请再次输入新密码"), WeixinLogin.checkPasswordInput(context, "player01", "secret01", "secret02", ""));
        assertEquals(says("两次输入的新密码不一致"), WeixinLogin.checkPasswordInput(context, "player01", "secret01", "secret02", "secret03"));
        // Every format and the confirmation pass here, so the new-equals-old rule is the one that
        // answers.
        assertEquals(says("新密码不能与原密码相同"), WeixinLogin.checkPasswordInput(context, "player01", "secret01", "secret01", "secret01"));
        assertEquals(PASSES, WeixinLogin.checkPasswordInput(context, "player01", "secret01", "secret02", "secret02"));
    }

    @Test
    public void textsAndImagesAreFoundByName() {
        assertEquals("支付中心", WeixinLogin.getString(context, "zh_pay_center"));
        Drawable first = ResourceManager.getInstance(context).getDrawable("ZHPayMoney.png");
        assertNotNull(first);
        // Each call builds a new Drawable rather than handing back a cached one.
        assertNotSame(first, ResourceManager.getInstance(context).getDrawable("ZHPayMoney.png"));
        // An unknown name returns null instead of throwing.
        assertNull(ResourceManager.getInstance(context).getDrawable("no_such_image.png"));
    }
}

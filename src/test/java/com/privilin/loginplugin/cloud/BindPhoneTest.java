package com.privilin.loginplugin.cloud;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pellalix.Host;
import com.privilin.loginplugin.cloud.local.BindActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** After a scan login of an account without a phone, the player binds a phone with its code. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {

    @Test
    public void scanLoginOfAnAccountWithoutPhoneBindsThePhone() throws Exception {
        Host host = new Host();
        host.run("init");
        host.run("back"); // closes the notice
        host.run("login");
        host.run("click 注册新账号");
        host.run("type 0 player07");
        host.run("type 1 secret07");
        host.run("click 立即注册");
        host.run("back");
        host.run("logout");

        host.run("login");
        host.run("click 一键扫码登录");
        host.run("webqr player07 secret07");
        assertTrue(host.topActivity() instanceof BindActivity);

        host.run("type 请输入手机号 13800000007");
        host.run("click 发送验证码");
        host.run("type 请输入验证码 " + host.server.lastCode("13800000007"));
        host.run("click 提交");
        assertTrue(screen(host).contains("text 绑定成功"));
        host.run("click 确定");
        assertTrue(host.log.contains("finished: " + BindActivity.class.getName()));
        assertFalse(screen(host).contains("绑定成功")); // the dialog went with its activity
        // The phone now signs in to the same account.
        platform(host, "method=login&account=13800000007&password=secret07");
    }

    private static String screen(Host host) throws Exception {
        int from = host.log.size();
        host.run("screen");
        return String.join("\n", host.log.subList(from, host.log.size()));
    }

    /** The platform's web site at work: one call to the backend, which it takes. */
    private static void platform(Host host, String form) throws Exception {
        JSONObject answer = host.web(form);
        assertTrue(answer.toString(), answer.getInt("return_code") == 1000);
    }
}

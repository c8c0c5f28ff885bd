package com.privilin.loginplugin;

import static org.junit.Assert.assertTrue;

import com.pellalix.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Bind a phone with the texted code (SafetyBindView -> ZHBindView); the phone then logs in to the account. */
@RunWith(RobolectricTestRunner.class)
public class AccountBindPhoneTest {

    private static final String PHONE = "13800001105";
    private Host host;

    private List<String> run(String... commands) throws Exception {
        int from = host.log.size();
        for (String c : commands) host.run(c);
        return new ArrayList<>(host.log.subList(from, host.log.size()));
    }

    @Test
    public void aBoundPhoneLogsInToTheAccount() throws Exception {
        host = new Host();
        run("init", "back", "login", "click 注册新账号", "type 0 player05", "type 1 secret05", "click 立即注册");

        // A wrong number is refused on the page; a right one gets a code.
        assertTrue(run("click 绑定手机", "type 0 1380000", "click 获取验证码").contains("toast: 请输入正确的手机号"));
        run("type 0 " + PHONE, "click 获取验证码");
        String code = host.server.lastCode(PHONE);
        assertTrue(host.log.contains("code for " + PHONE + ": " + code)); // the SMS the player reads
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertTrue(run("type 1 " + wrong, "click 立即绑定").contains("toast: 验证码错误或已过期"));

        List<String> bound = run("type 1 " + code, "click 立即绑定");
        assertTrue(bound.toString(), bound.contains("toast: 绑定成功"));
        assertTrue(bound.contains("finished: com.privilin.loginplugin.activities.ZHLoginActivity"));

        List<String> in = run("logout", "login", "type 0 " + PHONE, "type 1 secret05", "click 登录");
        assertTrue(in.toString(), in.stream().anyMatch(l -> l.startsWith("event: onLogin(") && l.endsWith(", name=player05)")));
    }
}

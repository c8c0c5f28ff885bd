/*
 * Creates one unpaid 6.00 consume order through the card page and starts one UnionPay recharge
 * that is left unpaid. It then opens the user centre's consume and recharge history pages and
 * checks their rows. Each page's dump is read from its own mark, so lines from the other page do
 * not count.
 */
package com.privilin.payPlugin;

import static org.junit.Assert.assertTrue;

import com.pellalix.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The user centre's consume and recharge history pages list the user's orders (xflog, czlog). */
@RunWith(RobolectricTestRunner.class)
public class PayHistoryTest {

    @Test
    public void historyPagesListTheOrders() throws Exception {
        Host host = new Host();
        run(host, "init", "back", "login", "click 注册新账号", "type 0 historian", "type 1 secret01", "click 立即注册", "click #1050114");
        run(host, "pay G1 6", "click 充值卡", "click 立即支付", "type 0 12345678901234567", "type 1 1234567890",
                "click 确认提交", "click 我知道了");
        // The recharge is started from the user centre with UnionPay and closed without being
        // paid; the recharge history is still expected to list it at 10.00.
        run(host, "login", "click 充值", "click 银联", "click 立即充值", "back", "click 我知道了", "click #1048577");

        int mark = host.log.size();
        run(host, "login", "click 消费记录", "screen");
        List<String> consumed = host.log.subList(mark, host.log.size());
        assertTrue(consumed.contains("text 消费记录"));
        assertTrue(consumed.contains("button 消费金额: 6.00"));
        assertTrue(consumed.contains("button 未支付"));

        mark = host.log.size();
        // #1048577 closes the consume page before the recharge page is opened.
        run(host, "click #1048577", "click 充值记录", "screen");
        List<String> recharged = host.log.subList(mark, host.log.size());
        assertTrue(recharged.contains("text 充值记录"));
        assertTrue(recharged.contains("button 充值金额: 10.00"));
        assertTrue(recharged.contains("button 支付方式: 银联"));
    }

    private static void run(Host host, String... lines) throws Exception {
        for (String line : lines) host.run(line);
    }
}

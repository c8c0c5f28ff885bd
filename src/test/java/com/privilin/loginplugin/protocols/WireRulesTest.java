/*
 * Exercises LoginProtocol and the request-signing rules against the test host's server under
 * Robolectric. A system property set once for the class gives every test the same signing secret.
 * One test points ApiUrls.acUrl at an endpoint that cannot be reached, but only while the protocol
 * is being constructed, and waits for the listener's result. Another test builds pair lists by
 * hand and posts them through code() to read the server's resultcode. The last test sets up the
 * shadow TelephonyManager before init and then reads the cell back out of the device info.
 */
package com.privilin.loginplugin.protocols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.pellalix.Host;
import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.AsyncTaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ApiUrls;
import com.privilin.lib.config.request.HttpRequestTask;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.params.BaseParamBean;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** The rules of the SDK's wire that every protocol rests on, through LoginProtocol as the SDK uses it. */
@RunWith(RobolectricTestRunner.class)
public class WireRulesTest {

    /** A signing secret of this deployment's own, as a real one sets (each test class runs in its own JVM). */
    @BeforeClass
    public static void setSigningSecret() {
        // The value is process-wide and is never cleared, so every test here signs and checks with
        // the same secret.
        System.setProperty("privilin.sign.secret", "wire-rules-secret");
    }

    /**
     * Only localUserName is set; every other field of the user keeps its default value.
     */
    private static ZHUserInfo user(String name) {
        ZHUserInfo user = new ZHUserInfo();
        user.localUserName = name;
        return user;
    }

    /**
     * Takes a raw List so that both getParams results and the raw signed list can be passed. Each
     * element is cast to NameValuePair, so any other element type throws ClassCastException. Order
     * and duplicates are kept.
     */
    private static List<String> names(List pairs) {
        List<String> names = new ArrayList<>();
        for (Object pair : pairs) names.add(((NameValuePair) pair).getName());
        return names;
    }

    @Test
    public void unreachableServerReachesTheListenerAsFailure() throws Exception {
        new Host().run("init");
        // The URL is restored right after construction, so only this LoginProtocol sees the
        // unreachable endpoint, and ApiUrls.acUrl is back to the live value for code() and for
        // later tests.
        String live = ApiUrls.acUrl;
        ApiUrls.acUrl = "http://127.0.0.1:9/ac";
        LoginProtocol login = new LoginProtocol(org.robolectric.RuntimeEnvironment.getApplication());
        ApiUrls.acUrl = live;
        // The listener may be called off the test thread. The future hands its result over, and
        // the 20-second get fails the test rather than hanging if the listener never fires.
        CompletableFuture<TaskResult> reached = new CompletableFuture<>();
        login.setListener(new AsyncTaskListener() {
            @Override
            public void onTaskResult(AsyncTask task, TaskResult result) {
                reached.complete(result);
            }
        });
        login.login(user("nobody1"), "secret01");

        TaskResult result = reached.get(20, TimeUnit.SECONDS);
        assertFalse(result.success);
        assertEquals(Messages.msgCheckNetwork, result.message);
        assertEquals(AsyncTask.EStatus.OptFail, login.getStatus());
    }

    @Test
    public void anEmptyOptionalParameterIsLeftOut() throws Exception {
        new Host().run("init");
        LoginProtocol login = new LoginProtocol(org.robolectric.RuntimeEnvironment.getApplication());
        // With an empty password the 3h pair must be absent. The second login, with a non-empty
        // password, shows that the same call does include 3h, so the first check is not passing
        // trivially.
        login.login(user("nobody2"), "");
        assertFalse(names(login.getParams()).contains("3h"));
        login.login(user("nobody2"), "secret01");
        assertTrue(names(login.getParams()).contains("3h"));
    }

    @Test
    public void theServerChecksWhatIsSigned() throws Exception {
        // There is no init here, because this test posts to the server directly through code().
        new Host();
        List<BasicNameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("e2", "nobody3"));
        pairs.add(new BasicNameValuePair("3h", "secret01"));
        List signed = ZHEngyptor.sign(pairs, "skm").getParamList();
        // Added after signing, so the action pair lies outside the signature; the 1001 answer
        // shows the server still accepts it.
        signed.add(new BasicNameValuePair("a", "loginin"));
        assertEquals(1001, code(signed)); // signature good: the unknown account is refused

        // Replaces the first pair, e2, after signing while the signature stays unchanged, so the
        // server must answer 1002 instead of 1001.
        signed.set(0, new BasicNameValuePair("e2", "nobody4"));
        assertEquals(1002, code(signed)); // a signed value changed on the way

        // Signed with the key name that the request carries in clear, without the secret.
        StringBuilder sign = new StringBuilder();
        // Each of the 16 digest bytes becomes two lowercase hex digits, because %02x keeps the
        // leading zero, which gives a 32-character sign value.
        for (byte b : MessageDigest.getInstance("MD5").digest("3h=secret01&e2=nobody3&sk=skm&key=standin-skm".getBytes(StandardCharsets.UTF_8))) {
            sign.append(String.format("%02x", b));
        }
        // Copies the unsigned pairs so that the list above is left as it is, then appends sk, the
        // hand-made sign and the action. The server must still refuse the request with 1002.
        List<BasicNameValuePair> forged = new ArrayList<>(pairs);
        forged.add(new BasicNameValuePair("sk", "skm"));
        forged.add(new BasicNameValuePair("sign", sign.toString()));
        forged.add(new BasicNameValuePair("a", "loginin"));
        assertEquals(1002, code(forged));
    }

    @Test
    public void theDeviceInfoCarriesTheCellOfAGsmCarrier() throws Exception {
        TelephonyManager phone = (TelephonyManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setNetworkOperator("46002");
        GsmCellLocation cell = new GsmCellLocation();
        // The location area code 4660 and cell id 1234 must come back from the device info as the
        // strings "4660" and "1234".
        cell.setLacAndCid(4660, 1234);
        shadowOf(phone).setCellLocation(cell);
        new Host().run("init");

        // Builds the SEND_MSG request body with the argument "x". Only its device_info object is
        // checked.
        JSONObject device = BaseParamBean.getJsonObj(BaseParamBean.SEND_MSG, "x").getJSONObject("device_info");
        assertEquals("4660", device.getString("lac"));
        assertEquals("1234", device.getString("cell_id"));
    }

    /**
     * Posts the pairs to the live ApiUrls.acUrl with null as the third argument, parses the reply
     * as JSON and returns resultcode. A reply that is not JSON, or has no resultcode, throws
     * JSONException and fails the test.
     */
    private static int code(List pairs) throws Exception {
        return new JSONObject(HttpRequestTask.post(ApiUrls.acUrl, pairs, null)).getInt("resultcode");
    }
}

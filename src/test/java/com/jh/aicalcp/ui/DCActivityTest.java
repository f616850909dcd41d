/*
 * exercises the DC/DC power-supply screen, opened with toolId 8 and a tool name, by typing into
 * its input fields, choosing one of three presets and reading each result field with its unit
 * spinner. A refused or clamped entry shows a toast and leaves a value in the field, which the
 * range test checks one entry at a time. The last test signs up a fresh user against the
 * api.example server, gives the app that user's token and id, and captures System.out to find the
 * server's log line for the tool/record POST that leaving the screen sends. Each test builds its
 * own activity in setUp and keeps the controller so the lifecycle can be driven to destroy.
 */
package com.jh.aicalcp.ui;

import static com.jh.aicalcp.ui.ScreenInput.click;
import static com.jh.aicalcp.ui.ScreenInput.pick;
import static com.jh.aicalcp.ui.ScreenInput.text;
import static com.jh.aicalcp.ui.ScreenInput.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jh.aicalcp.R;
import com.jh.aicalcp.TestSupport;
import com.jh.aicalcp.request.RequestController;
import com.jh.aicalcp.utils.MyApplication;

import example.api.ApiServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DCActivityTest {

    private ActivityController<DCActivity> controller;
    private DCActivity dc;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // the toolId and toolName extras are what the record POST in the last test must carry
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DCActivity.class).putExtra("toolId", 8).putExtra("toolName", "DC/DC开关电源");
        // setup() takes the activity through create, start and resume before any typing
        controller = Robolectric.buildActivity(DCActivity.class, intent).setup();
        dc = controller.get();
    }

    @After
    public void finishRequests() throws Exception {
        TestSupport.finishRequests();
    }

    // buck, boost and buck-boost compute efficiency, k and l from the typed values
    @Test
    public void presetsComputeEfficiencyKAndL() {
        type(dc, R.id.vin_text, "24", 4);
        assertEquals("0.2083333", text(dc, R.id.efficiency_text));
        assertEquals("1.2", text(dc, R.id.k_text));
        assertEquals("98.95833333", text(dc, R.id.output_power_text));
        // l is shown with one decimal place, while efficiency keeps seven and output power eight
        assertEquals("99.0", text(dc, R.id.l_text));

        pick(dc, R.id.preset_spinner, 1);
        assertEquals("0.5833333", text(dc, R.id.efficiency_text));
        assertEquals("2.88", text(dc, R.id.k_text));
        assertEquals("30.0", text(dc, R.id.l_text));

        pick(dc, R.id.preset_spinner, 2);
        assertEquals("0.2941176", text(dc, R.id.efficiency_text));
        assertEquals("1.7", text(dc, R.id.k_text));
        assertEquals("62.0", text(dc, R.id.l_text));
        type(dc, R.id.vout_text, "24", 4);
        // changing Vout alone recomputes efficiency, k and l in the current preset
        assertEquals("0.6666667", text(dc, R.id.efficiency_text));
        assertEquals("3.6", text(dc, R.id.k_text));
        assertEquals("67.0", text(dc, R.id.l_text));
    }

    // each field shows its own quantity's units; Buck-Boost's input current does not depend on Vin's unit
    @Test
    public void resultsShowTheUnitsOfTheirQuantity() {
        type(dc, R.id.vout_text, "3.3", 4);
        assertEquals("100 kHz|1 A|1.0 A|1.2 A|59.8125 µH|60.0 µH", units());
        pick(dc, R.id.preset_spinner, 2);
        type(dc, R.id.vin_text, "900", 3);
        assertEquals("900.0 mV", text(dc, R.id.vin_text) + " " + text(dc, R.id.vin_unit_spinner));
        assertEquals("6.55555556 A", text(dc, R.id.input_current_text) + " " + text(dc, R.id.input_current_unit_spinner));
    }

    /**
     * joins the value and unit of six result fields as "value unit" with "|" between fields, in a
     * fixed order
     */
    private String units() {
        int[][] fields = {{R.id.frequency_text, R.id.frequency_unit_spinner}, {R.id.output_capacitance_text, R.id.output_capacitance_unit_spinner},
                {R.id.input_current_text, R.id.input_current_unit_spinner}, {R.id.k_text, R.id.k_unit_spinner},
                {R.id.output_power_text, R.id.output_power_unit_spinner}, {R.id.l_text, R.id.l_unit_spinner}};
        StringBuilder shown = new StringBuilder();
        for (int[] field : fields) shown.append(shown.length() > 0 ? "|" : "").append(text(dc, field[0])).append(" ").append(text(dc, field[1]));
        return shown.toString();
    }

    // each preset's Vout rule, the r range, zero and the unit limits are refused or clamped with a toast
    @Test
    public void rangeRulesRefuseOrClampInputs() {
        // 12 is refused under buck, and the previous Vout of 5 is put back
        type(dc, R.id.vout_text, "12", 4);
        assertEquals("Vout必须小于Vin", ShadowToast.getTextOfLatestToast());
        assertEquals("5", text(dc, R.id.vout_text));
        // 0.6 is outside the r range; the field keeps 0.4 rather than taking the 0.5 limit
        type(dc, R.id.dc_resistance_text, "0.6", -1);
        assertEquals("r值范围0.3~0.5", ShadowToast.getTextOfLatestToast());
        assertEquals("0.4", text(dc, R.id.dc_resistance_text));
        // zero is refused outright, and the capacitance field keeps its earlier value of 1
        type(dc, R.id.output_capacitance_text, "0", 4);
        assertEquals("非法输入，值不能等于0", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(dc, R.id.output_capacitance_text));

        pick(dc, R.id.preset_spinner, 1);
        type(dc, R.id.vout_text, "5", 4);
        assertEquals("Vout必须大于Vin且小于等于6倍Vin", ShadowToast.getTextOfLatestToast());
        // the toast is cleared so the same message below must come from the 31 entry and not from
        // the 5 entry
        ShadowToast.reset();
        type(dc, R.id.vout_text, "31", 4);
        assertEquals("Vout必须大于Vin且小于等于6倍Vin", ShadowToast.getTextOfLatestToast());
        assertEquals("12", text(dc, R.id.vout_text));

        pick(dc, R.id.preset_spinner, 2);
        type(dc, R.id.vout_text, "73", 4);
        assertEquals("Vout必须小于等于6倍Vin", ShadowToast.getTextOfLatestToast());
        // 0.05 lies below the allowed range and is clamped up to 0.1 instead of being refused
        type(dc, R.id.vout_text, "0.05", 0);
        assertEquals("输入内容超出范围", ShadowToast.getTextOfLatestToast());
        assertEquals("0.1", text(dc, R.id.vout_text));
        ShadowToast.reset();
        // 2000 is clamped down to the upper limit and shown as 1000.0
        type(dc, R.id.frequency_text, "2000", 7);
        assertEquals("输入内容超出范围", ShadowToast.getTextOfLatestToast());
        assertEquals("1000.0", text(dc, R.id.frequency_text));
        // text that is no number is refused, the dialog stays open
        type(dc, R.id.dc_resistance_text, ".", -1);
        assertEquals("数值格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals("0.4", text(dc, R.id.dc_resistance_text));
    }

    // leaving the screen posts tool/record with toolId, toolName and the user's id
    @Test
    public void leavingPostsToolRecord() throws Exception {
        // gives a new 11-digit number starting 139 on each run, so registration meets an unused
        // mobile and user id
        String mobile = "139" + (10000000 + new Random().nextInt(89999999));
        String userId = "dc" + mobile;
        // the sign-up goes in order: check the user, verify with the code ApiServer recorded for
        // that number, register, then fetch a token
        call("GET", "sms/checkUser?mobile=" + mobile);
        call("GET", "sms/verification?mobile=" + mobile + "&code=" + ApiServer.lastCode(mobile));
        call("POST", "user/register?pwd=secret9&userId=" + userId + "&mobile=" + mobile);
        JSONObject login = new JSONObject(call("GET", "core/token?pwd=secret9&userId=" + userId));
        // the token and user id are set on the application so the record request sent on leaving
        // carries them
        MyApplication.getInstance().setToken(login.getJSONObject("data").getString("token"));
        MyApplication.getInstance().userInfo.setUserId(userId);

        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // System.out is swapped for a UTF-8 stream with autoflush, so each server log line can be
        // read from the buffer at once
        System.setOut(new PrintStream(log, true, "UTF-8"));
        try {
            click(dc, R.id.viewTopBarBack);
            // the screen is driven to destroy, and pumpUntil waits until the POST line has
            // appeared in the log
            controller.pause().stop().destroy();
            assertTrue(TestSupport.pumpUntil(() -> log.toString(StandardCharsets.UTF_8).contains("POST /app/tool/record")));
        } finally {
            // the real System.out is put back even when the wait or the assertion fails
            System.setOut(out);
        }
        String line = log.toString(StandardCharsets.UTF_8).lines().filter(l -> l.contains("POST /app/tool/record")).findFirst().get();
        assertTrue(line, line.contains("toolId=8") && line.contains("toolName=DC/DC开关电源") && line.contains("userId=" + userId));
        // the server log line ends with the status, result code and message of the reply
        assertTrue(line, line.endsWith("-> 200 0 记录成功"));
    }

    /**
     * sends a single request to the /app/ server, using the app's own SSL context so the
     * connection trusts the same certificates, and returns the body as UTF-8; getInputStream
     * throws on an error status, which fails the test
     */
    private static String call(String method, String path) throws Exception {
        HttpsURLConnection connection = (HttpsURLConnection) new URL("https://api.example/app/" + path).openConnection();
        connection.setSSLSocketFactory(RequestController.createSslContext(RuntimeEnvironment.getApplication()).getSocketFactory());
        connection.setRequestMethod(method);
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}

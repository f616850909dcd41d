package com.jh.aicalcp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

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
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DCActivityTest {

    private ActivityController<DCActivity> controller;
    private DCActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DCActivity.class).putExtra("toolId", 8).putExtra("toolName", "DC/DC开关电源");
        controller = Robolectric.buildActivity(DCActivity.class, intent).setup();
        activity = controller.get();
    }

    // Job 9: buck, boost and buck-boost compute efficiency, k and l from the typed values
    @Test
    public void presetsComputeEfficiencyKAndL() {
        type(R.id.vin_text, "24", 4);
        assertEquals("0.2083333", text(R.id.efficiency_text));
        assertEquals("1.2", text(R.id.k_text));
        assertEquals("98.95833333", text(R.id.output_power_text));
        assertEquals("99.0", text(R.id.l_text));

        pick(R.id.preset_spinner, 1);
        assertEquals("0.5833333", text(R.id.efficiency_text));
        assertEquals("2.88", text(R.id.k_text));
        assertEquals("30.0", text(R.id.l_text));

        pick(R.id.preset_spinner, 2);
        assertEquals("0.2941176", text(R.id.efficiency_text));
        assertEquals("1.7", text(R.id.k_text));
        assertEquals("62.0", text(R.id.l_text));
        type(R.id.vout_text, "24", 4);
        assertEquals("0.6666667", text(R.id.efficiency_text));
        assertEquals("3.6", text(R.id.k_text));
        assertEquals("67.0", text(R.id.l_text));
    }

    // Job 9: each preset's Vout rule, the r range, zero and the unit limits are refused or clamped with a toast
    @Test
    public void rangeRulesRefuseOrClampInputs() {
        type(R.id.vout_text, "12", 4);
        assertEquals("Vout必须小于Vin", ShadowToast.getTextOfLatestToast());
        assertEquals("5", text(R.id.vout_text));
        typeR("0.6");
        assertEquals("r值范围0.3~0.5", ShadowToast.getTextOfLatestToast());
        assertEquals("0.4", text(R.id.dc_resistance_text));
        type(R.id.output_capacitance_text, "0", 4);
        assertEquals("非法输入，值不能等于0", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(R.id.output_capacitance_text));

        pick(R.id.preset_spinner, 1);
        type(R.id.vout_text, "5", 4);
        assertEquals("Vout必须大于Vin且小于等于6倍Vin", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        type(R.id.vout_text, "31", 4);
        assertEquals("Vout必须大于Vin且小于等于6倍Vin", ShadowToast.getTextOfLatestToast());
        assertEquals("12", text(R.id.vout_text));

        pick(R.id.preset_spinner, 2);
        type(R.id.vout_text, "73", 4);
        assertEquals("Vout必须小于等于6倍Vin", ShadowToast.getTextOfLatestToast());
        type(R.id.vout_text, "0.05", 0);
        assertEquals("输入内容超出范围", ShadowToast.getTextOfLatestToast());
        assertEquals("0.1", text(R.id.vout_text));
        ShadowToast.reset();
        type(R.id.frequency_text, "2000", 7);
        assertEquals("输入内容超出范围", ShadowToast.getTextOfLatestToast());
        assertEquals("1000.0", text(R.id.frequency_text));
    }

    // Job 9: leaving the screen posts tool/record with toolId, toolName and the user's id
    @Test
    public void leavingPostsToolRecord() throws Exception {
        String mobile = "139" + (10000000 + new Random().nextInt(89999999));
        String userId = "dc" + mobile;
        call("GET", "sms/checkUser?mobile=" + mobile);
        call("GET", "sms/verification?mobile=" + mobile + "&code=" + ApiServer.lastCode(mobile));
        call("POST", "user/register?pwd=secret9&userId=" + userId + "&mobile=" + mobile);
        JSONObject login = new JSONObject(call("GET", "core/token?pwd=secret9&userId=" + userId));
        MyApplication.getInstance().setToken(login.getJSONObject("data").getString("token"));
        MyApplication.getInstance().userInfo.setUserId(userId);

        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(log, true, "UTF-8"));
        try {
            activity.findViewById(R.id.viewTopBarBack).performClick();
            controller.pause().stop().destroy();
            assertTrue(TestSupport.pumpUntil(() -> log.toString(StandardCharsets.UTF_8).contains("POST /app/tool/record")));
        } finally {
            System.setOut(out);
        }
        String line = log.toString(StandardCharsets.UTF_8).lines().filter(l -> l.contains("POST /app/tool/record")).findFirst().get();
        assertTrue(line, line.contains("toolId=8") && line.contains("toolName=DC/DC开关电源") && line.contains("userId=" + userId));
        assertTrue(line, line.endsWith("-> 200 0 记录成功"));
    }

    private static String call(String method, String path) throws Exception {
        HttpsURLConnection connection = (HttpsURLConnection) new URL("https://api.example/app/" + path).openConnection();
        connection.setSSLSocketFactory(RequestController.createSslContext(RuntimeEnvironment.getApplication()).getSocketFactory());
        connection.setRequestMethod(method);
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private String text(int id) {
        return activity.<TextView>findViewById(id).getText().toString();
    }

    private void typeR(String value) {
        activity.findViewById(R.id.dc_resistance_text).performClick();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ConfirmDialog");
        dialog.requireView().<EditText>findViewById(R.id.dialog_input).setText(value);
        dialog.requireView().findViewById(R.id.dialog_ok).performClick();
    }

    private void type(int fieldId, String value, int unit) {
        activity.findViewById(fieldId).performClick();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ConfirmDialog");
        dialog.requireView().<EditText>findViewById(R.id.dialog_input).setText(value);
        dialog.requireView().findViewById(R.id.dialog_spinner).performClick();
        choose(unit);
        dialog.requireView().findViewById(R.id.dialog_ok).performClick();
    }

    private void pick(int spinnerId, int position) {
        activity.findViewById(spinnerId).performClick();
        choose(position);
    }

    private static void choose(int position) {
        AlertDialog list = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        list.getListView().performItemClick(null, position, position);
    }
}

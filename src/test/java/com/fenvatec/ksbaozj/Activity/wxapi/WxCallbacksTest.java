/*
 * Drives the chat app's login and pay callback activities under Robolectric, using intents in the
 * form the stub WXAPIFactory reads. Each test checks what the activity starts, which toast it
 * shows and whether it finishes. A login result is traced into MainActivity. A pay result depends
 * on an order saved in shared preferences beforehand. A successful payment leads to an activation
 * check against StandInServer, and the server's answer decides between a toast and opening
 * MainActivity. ShadowToast keeps the toasts shown so far, and both the wait helper and the count
 * checks read it.
 */
package com.fenvatec.ksbaozj.Activity.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.example.newksbao.MainActivity;
import com.example.newksbao.api.Api;
import com.example.newksbao.bean.OrderInfo;
import com.example.newksbao.utils.SharedPreferencesUtils;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WxCallbacksTest {

    /** The intent the chat app starts an activity with; a null errCode leaves the result code out. */
    private static Intent fromChatApp(Class<? extends Activity> activity, int type, Integer errCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activity)
                .putExtra(WXAPIFactory.EXTRA_COMMAND_TYPE, type).putExtra(WXAPIFactory.EXTRA_AUTH_CODE, "code-1");
        // The stub's handleIntent reads a missing result code as -1, so passing null exercises the
        // failure path without naming a code.
        return errCode == null ? intent : intent.putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode);
    }

    @Test
    public void loginHandsTheCodeToMainActivity() {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class,
                fromChatApp(WXEntryActivity.class, ConstantsAPI.COMMAND_SENDAUTH, 0)).setup().get();
        // Runs the work the activity posted to the main looper during setup, so the started intent
        // and the finishing state are in place before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The auth code "code-1" set by fromChatApp reaches MainActivity inside the bundle
        // "weixinDataBundle", under the key "code".
        assertEquals("code-1", started.getBundleExtra("weixinDataBundle").getString("code"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledLoginOnlyToastsAndFinishes() {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class,
                fromChatApp(WXEntryActivity.class, ConstantsAPI.COMMAND_SENDAUTH, -2)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Result code -2 is the cancelled case: no activity starts, and only the toast below
        // appears.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("微信授权已结束", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    private static void saveOrder(String json) {
        // Writes straight to the preferences file SharedPreferencesUtils uses, under
        // Api.orderInfo, which is where the pay activity finds the order. commit makes the write
        // visible before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences(SharedPreferencesUtils.FILE_NAME, Context.MODE_PRIVATE)
                .edit().putString(Api.orderInfo, json).commit();
    }

    private static WXPayEntryActivity pay(Integer errCode) {
        return Robolectric.buildActivity(WXPayEntryActivity.class,
                fromChatApp(WXPayEntryActivity.class, ConstantsAPI.COMMAND_PAY_BY_WX, errCode)).setup().get();
    }

    /** Runs the delayed activation check and waits for the server's answer to reach the UI. */
    private static void awaitActivationAnswer(WXPayEntryActivity activity) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // Stops at the first toast or started activity, or after 100 rounds of 50 ms (about 5 s).
        // peek leaves the started intent in place for the caller to take.
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == 0
                && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void paidOrderIsCheckedForActivation() throws Exception {
        saveOrder("{\"id\":\"order-1\",\"buyWay\":0}");
        try (StandInServer server = new StandInServer()) {
            long start = System.currentTimeMillis();
            WXPayEntryActivity activity = pay(0);
            assertTrue(activity.isFinishing());
            awaitActivationAnswer(activity);
            // The server's answer arrives only after at least 3000 ms have passed since the pay
            // result, so the check runs no sooner than that.
            assertTrue(System.currentTimeMillis() - start >= 3000);
            assertEquals("订单未激活", ShadowToast.getTextOfLatestToast());
            // StandInServer.web records each request as the Host header without ":80", followed by
            // the request URI.
            assertTrue(server.requests.contains("app-server.example/api/order/activation?orderId=order-1"));

            // Without this reset, the earlier toast would end awaitActivationAnswer's loop at
            // once, before the second answer arrives.
            ShadowToast.reset();
            // From here on, the server answers the activation check for order-1 with code 200.
            server.activate("order-1");
            activity = pay(0);
            awaitActivationAnswer(activity);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("order-1", ((OrderInfo) started.getSerializableExtra("orderInfo")).getId());
        }
    }

    @Test
    public void otherPayResultsOnlyToast() {
        saveOrder("{\"id\":\"order-2\",\"buyWay\":1}");
        // buyWay 1 gets this toast and the activity finishes at once, with no activation check.
        assertTrue(pay(0).isFinishing());
        assertEquals("不能识别支付方式", ShadowToast.getTextOfLatestToast());
        saveOrder("{\"id\":\"order-2\",\"buyWay\":0}");
        pay(-2);
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        // null leaves out the result code, which the stub reads as -1, so the failure toast is
        // shown.
        pay(null);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // Exactly one toast per pay result, with no other toast shown by these three activities.
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void withoutASavedOrderThePayResultIsIgnored() {
        // No order was saved in this test, so the pay result is dropped: the activity stays open
        // and shows nothing.
        WXPayEntryActivity activity = pay(0);
        assertFalse(activity.isFinishing());
        assertEquals(0, ShadowToast.shownToastCount());
    }
}

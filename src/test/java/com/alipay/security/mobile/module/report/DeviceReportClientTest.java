/*
 * Checks the device report client under Robolectric. It covers how a report request is filled in
 * and its result mapped, app list queries, `verify`, and the single instance handed out by
 * `getInstance`. What the client sent is read back from `SecurityServiceFactory.lastReport`.
 */
package com.alipay.security.mobile.module.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alipay.security.mobile.module.rpc.SecurityServiceFactory;
import com.alipay.security.mobile.module.rpc.model.AppListData;
import com.alipay.security.mobile.module.rpc.model.DeviceDataRequest;
import com.alipay.security.mobile.module.rpc.model.DeviceDataResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DeviceReportClientTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void reportsNormalizedDataAndMapsTheResult() {
        DeviceDataRequest req = new DeviceDataRequest();
        req.apdid = "apdid-1";
        req.version = "3";
        // Fields left unset on the request (`os`, `umidToken` and `dataMap`) are expected to reach
        // the service as empty strings and an empty map.
        DeviceDataResult res = DeviceReportClient.getInstance(context).reportDeviceData(req);
        assertEquals("", SecurityServiceFactory.lastReport.os);
        assertEquals("", SecurityServiceFactory.lastReport.umidToken);
        assertTrue(SecurityServiceFactory.lastReport.dataMap.isEmpty());
        assertTrue(res.success);
        assertEquals("apdid-1", res.apdid);
        assertEquals("3", res.version);
        assertNotNull(res.token);
        assertNotNull(res.currentTime);

        // A `vkeySwitch` entry in `dataMap` is expected to come back on the result.
        req.dataMap = Collections.singletonMap("vkeySwitch", "1");
        assertEquals("1", DeviceReportClient.getInstance(context).reportDeviceData(req).vkeySwitch);

        req.apdid = null; // the service gives no answer without an apdid
        assertNull(DeviceReportClient.getInstance(context).reportDeviceData(req));
    }

    @Test
    public void queriesTheAppList() {
        AppListData data = DeviceReportClient.getInstance(context).queryAppList("apdid-1", "imei", "mac", "aid");
        assertTrue(data.success);
        // The app list doubles as the failure message, so a miss shows what came back.
        assertTrue(data.appListData, data.appListData.contains(context.getPackageName()));
        assertNotNull(data.appListVersion);
    }

    @Test
    public void verifiesMetas() {
        assertTrue(DeviceReportClient.getInstance(context).verify("metas"));
        // An empty string must fail verification.
        assertFalse(DeviceReportClient.getInstance(context).verify(""));
    }

    @Test
    public void keepsTheFirstInstance() {
        // A null context gives null instead of an instance.
        assertNull(DeviceReportClient.getInstance(null));
        DeviceDataReporter first = DeviceReportClient.getInstance(context);
        // A later call with another context, here an `Activity`, still returns the first instance.
        assertSame(first, DeviceReportClient.getInstance(Robolectric.setupActivity(android.app.Activity.class)));
    }
}

/*
 * Stand-in for the remote device-security service, which can't be had here. Its service answers
 * in-process from the request it gets: a report gets back its apdid and version with a new token
 * and the current time (no answer without an apdid); an app-list query gets the packages
 * installed on this device; verify accepts any non-empty metas. The last report it received is
 * kept in lastReport.
 */
package com.alipay.security.mobile.module.rpc;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.alipay.tscenter.biz.rpc.vkeydfp.request.DeviceDataReportRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.AppListResult;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;

import java.util.UUID;

public final class SecurityServiceFactory {
    public static DeviceDataReportRequest lastReport;

    private SecurityServiceFactory() {
    }

    public static DeviceDataService getInstance(final Context context) {
        return new DeviceDataService() {
            @Override
            public AppListResult queryAppList(String apdid, String imei, String mac, String androidid) {
                StringBuilder apps = new StringBuilder();
                for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
                    apps.append(apps.length() == 0 ? "" : ",").append(info.packageName);
                }
                AppListResult result = new AppListResult();
                result.success = apdid != null && !apdid.isEmpty();
                result.resultCode = result.success ? "SUCCESS" : "NO_APDID";
                result.appListData = apps.toString();
                result.appListVersion = Integer.toHexString(result.appListData.hashCode());
                return result;
            }

            @Override
            public DeviceDataReportResult reportDeviceData(DeviceDataReportRequest request) {
                lastReport = request;
                if (request.apdid.isEmpty()) {
                    return null;
                }
                DeviceDataReportResult result = new DeviceDataReportResult();
                result.success = true;
                result.resultCode = "SUCCESS";
                result.apdid = request.apdid;
                result.version = request.version;
                result.token = UUID.randomUUID().toString();
                result.currentTime = String.valueOf(System.currentTimeMillis());
                result.vkeySwitch = request.dataMap.get("vkeySwitch");
                result.bugTrackSwitch = request.dataMap.get("bugTrackSwitch");
                result.appListVersion = request.dataMap.get("appListVersion");
                return result;
            }

            @Override
            public boolean verify(String metas) {
                return metas != null && !metas.isEmpty();
            }
        };
    }
}

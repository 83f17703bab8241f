/*
 * Declares the device-data calls that callers use: querying the app list by device identifiers,
 * reporting device data for a result, and verifying a metas string.
 */
package com.alipay.security.mobile.module.report;

import com.alipay.security.mobile.module.rpc.model.AppListData;
import com.alipay.security.mobile.module.rpc.model.DeviceDataRequest;
import com.alipay.security.mobile.module.rpc.model.DeviceDataResult;

/**
 * 设备数据上报与前台获取的对外接口.
 */
public interface DeviceDataReporter {
    AppListData queryAppList(String apdid, String imei, String mac, String androidid);

    DeviceDataResult reportDeviceData(DeviceDataRequest req);

    boolean verify(String metas);
}

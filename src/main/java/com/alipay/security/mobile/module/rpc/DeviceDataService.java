/*
 * Declares the remote device-security calls. They are the same three operations as
 * DeviceDataReporter, but they take and return the tscenter request and result types instead of
 * the module's own models.
 */
package com.alipay.security.mobile.module.rpc;

import com.alipay.tscenter.biz.rpc.vkeydfp.request.DeviceDataReportRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.AppListResult;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;

/**
 * 设备安全服务的远程接口.
 */
public interface DeviceDataService {
    AppListResult queryAppList(String apdid, String imei, String mac, String androidid);

    DeviceDataReportResult reportDeviceData(DeviceDataReportRequest request);

    boolean verify(String metas);
}

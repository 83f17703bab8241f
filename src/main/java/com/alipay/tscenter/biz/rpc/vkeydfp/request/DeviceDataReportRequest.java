/*
 * Request sent to the remote device-data service. Its fields match DeviceDataRequest one for one,
 * and dataMap carries string pairs.
 */
package com.alipay.tscenter.biz.rpc.vkeydfp.request;

import java.util.Map;

public class DeviceDataReportRequest {
    public String os;
    public String apdid;
    public String publicApdid;
    public String privateApdid;
    public String token;
    public String umidToken;
    public String version;
    public String lastTime;
    public Map<String, String> dataMap;
}

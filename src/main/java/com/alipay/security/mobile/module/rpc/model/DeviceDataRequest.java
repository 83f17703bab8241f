/*
 * Public-field device-data report whose fields match DeviceDataReportRequest one for one. dataMap
 * carries extra string key-value pairs.
 */
package com.alipay.security.mobile.module.rpc.model;

import java.util.Map;

public class DeviceDataRequest {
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

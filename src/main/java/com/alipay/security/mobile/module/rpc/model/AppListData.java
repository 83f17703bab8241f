/*
 * Public-field result of an app-list query. The constructor sets only success and resultCode, so
 * the version and data stay null until they are assigned.
 */
package com.alipay.security.mobile.module.rpc.model;

public class AppListData {
    public boolean success;
    public String resultCode;
    public String appListVersion;
    public String appListData;

    public AppListData(boolean success, String resultCode) {
        this.success = success;
        this.resultCode = resultCode;
    }
}

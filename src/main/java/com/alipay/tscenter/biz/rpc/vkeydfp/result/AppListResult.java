/*
 * Remote app-list result with the same fields as AppListData but no constructor.
 */
package com.alipay.tscenter.biz.rpc.vkeydfp.result;

public class AppListResult {
    public boolean success;
    public String resultCode;
    public String appListVersion;
    public String appListData;
}

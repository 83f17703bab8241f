/*
 * Connects callers to the device-security RPC service, turning the caller's request and result
 * models into the RPC types and back. getInstance must run first with a non-null Context, because
 * it creates both the shared instance and the static service that every other method calls.
 * queryAppList, reportDeviceData and verify each make one service call, and a null RPC reply comes
 * back to the caller as null.
 */
package com.alipay.security.mobile.module.report;

import android.content.Context;

import com.alipay.security.mobile.module.rpc.DeviceDataService;
import com.alipay.security.mobile.module.rpc.SecurityServiceFactory;
import com.alipay.security.mobile.module.rpc.model.AppListData;
import com.alipay.security.mobile.module.rpc.model.DeviceDataRequest;
import com.alipay.security.mobile.module.rpc.model.DeviceDataResult;
import com.alipay.security.mobile.module.commonutils.StringUtils;
import com.alipay.tscenter.biz.rpc.vkeydfp.request.DeviceDataReportRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.AppListResult;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;

import java.util.HashMap;

/**
 * 设备数据采集与前台获取统一客户端.
 */
public final class DeviceReportClient implements DeviceDataReporter{
    /**
     * Shared by all callers and created once, on the first getInstance call with a non-null
     * context.
     */
    private static DeviceDataReporter	instance	  = null;
    /**
     * 对外能力的服务类.
     */
    private static DeviceDataService service = null;
    
    /**
     * 对外获取DeviceReportClient的实例函数.
     */
    public static DeviceDataReporter getInstance(Context context) {
        if (context != null) {
            // Only the first non-null context builds the service; contexts passed on later calls
            // are ignored.
            if (instance == null) {
            	service = context != null ? SecurityServiceFactory.getInstance(context) : null;
            	instance = new DeviceReportClient();
            }
            return instance;
        }
        // A null context yields null even when an instance already exists.
        return null;
    }
    
    @Override
    public AppListData queryAppList(String apdid, String imei, String mac, String androidid) {
    	// Needs service to have been set by getInstance, or this call fails.
    	AppListResult appListResult = service.queryAppList(apdid, imei, mac, androidid);
    	if (appListResult == null){
    		return null;
    	}else{
    		// Copies success, result code, list version and list data from the RPC result into the
    		// caller's model.
    		AppListData result = new AppListData(appListResult.success, appListResult.resultCode);
        	result.appListVersion = appListResult.appListVersion;
        	result.appListData = appListResult.appListData;
        	return result;
    	}
	}
    
	@Override
	public DeviceDataResult reportDeviceData(DeviceDataRequest req) {
		DeviceDataResult res = new DeviceDataResult();
		DeviceDataReportRequest params = new DeviceDataReportRequest();
		// Each string field goes through StringUtils.normalize before the RPC request is built.
		params.os = StringUtils.normalize(req.os);
		params.apdid = StringUtils.normalize(req.apdid);
		params.publicApdid = StringUtils.normalize(req.publicApdid);
		params.privateApdid = StringUtils.normalize(req.privateApdid);
		params.token = StringUtils.normalize(req.token);
		params.umidToken = StringUtils.normalize(req.umidToken);
		params.version = StringUtils.normalize(req.version);
		params.lastTime = StringUtils.normalize(req.lastTime);
		// A null map becomes an empty HashMap, so the request never carries a null map; a non-null
		// map is passed by reference.
		params.dataMap = req.dataMap == null ? new HashMap<String, String>() : req.dataMap;
		DeviceDataReportResult result = service.reportDeviceData(params);
		if (result == null){
			// A null RPC reply gives null rather than the empty result built above.
			res = null;
		}else{
			res.apdid = result.apdid;
			res.token = result.token;
			res.success = result.success;
			res.resultCode = result.resultCode;
			res.currentTime = result.currentTime;
			res.version = result.version;
			res.vkeySwitch = result.vkeySwitch;
			res.bugTrackSwitch = result.bugTrackSwitch;
			res.appListVersion = result.appListVersion;
		}
		
		return res;
	}
	
    @Override
    public boolean verify(String metas) {
        // Passes the metas string straight to the service and returns its answer.
        return service.verify(metas);
    }
}

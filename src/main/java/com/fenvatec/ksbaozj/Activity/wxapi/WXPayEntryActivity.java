/*
 * Handles the WeChat pay result. onCreate loads the saved OrderInfo and then hands the intent to
 * the SDK, which calls onResp. A successful payment with buyWay 0 posts message 1 to
 * WXPayDelayHandler. After the wait, that handler calls verifyActivation, which asks WeiXinCroller
 * to check the order by id. WXPayResultHandler receives the reply and either opens MainActivity or
 * shows the returned text.
 */
package com.fenvatec.ksbaozj.Activity.wxapi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.example.newksbao.BaseActivity;
import com.example.newksbao.api.Api;
import com.example.newksbao.bean.OrderInfo;
import com.example.newksbao.controller.WeiXinCroller;
import com.example.newksbao.utils.SharedPreferencesUtils;
import com.example.newksbao.utils.ToastUtils;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.fenvatec.ksbaozj.Activity.R;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private static final String logTag = "com.fenvatec.ksbao.Activity.wxapi.WXPayEntryActivity";
	private IWXAPI wxApi;
	/**
	 * Static so WXPayResultHandler can read it; each onCreate replaces it.
	 */
	static OrderInfo orderInfo;
	private WeiXinCroller weiXinController;
	@SuppressWarnings("unused")
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		weiXinController = new WeiXinCroller(this);
		// Must come before handleIntent, since onResp reads orderInfo and may be called from
		// inside that call.
		loadOrderInfo();
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		wxApi.handleIntent(getIntent(), this);
	}

	public void loadOrderInfo() {
		orderInfo = SharedPreferencesUtils.getObject(this, Api.orderInfo, OrderInfo.class);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(logTag, "onPayFinish, errCode = " + resp.errCode);
		Log.d(logTag, "-------------------onPayFinish, errCode = " + resp.errCode);
		// When orderInfo is null, onResp shows nothing and the activity is not finished.
		if (null != orderInfo) {
			Log.d(logTag, "onPayFinish, errCode = " + resp.errCode);

			// Responses of other types show no message but still reach finish().
			if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
				if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
					// On success buyWay 0 starts the delayed activation check; any other buyWay
					// gets a message.
					if (orderInfo.getBuyWay() != 0) {
						ToastUtils.showToast(this, "不能识别支付方式", Toast.LENGTH_SHORT);
					} else {
						// What 1 is the only value WXPayDelayHandler acts on.
						handler.sendEmptyMessage(1);
					}
				} else if (resp.errCode == -2) {
					ToastUtils.showToast(this, "取消支付", Toast.LENGTH_SHORT);
				} else {
					ToastUtils.showToast(this, "支付失败", Toast.LENGTH_SHORT);
				}
			}
			// The posted message still runs after finish, using this activity's controller and the
			// static orderInfo.
			finish();
		}
	}

	final void verifyActivation() {
		// orderInfo is read when this runs, after the delay, not when payment succeeded.
		weiXinController.judgeActivationSuccess(orderInfo.getId(), new WXPayResultHandler(this));
	}

	Handler handler = new WXPayDelayHandler(this);
}

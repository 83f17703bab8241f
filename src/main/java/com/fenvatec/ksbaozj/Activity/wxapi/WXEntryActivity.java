/*
 * Receives the WeChat SDK callback for a login authorization and passes the returned code on.
 * onCreate and onNewIntent both give the intent to wxApi.handleIntent, which calls back onReq or
 * onResp here. A successful SendAuth response is posted as message 200 to WXEntryHandler, which
 * opens MainActivity with the code.
 */
package com.fenvatec.ksbaozj.Activity.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.example.newksbao.BaseActivity;
import com.fenvatec.ksbaozj.Activity.R;
import com.example.newksbao.controller.GetWXDataController;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private IWXAPI wxApi;
	/**
	 * Stays empty unless a successful SendAuth response arrives.
	 */
	private String authCode = "";
	private GetWXDataController wxDataController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		wxApi.registerApp("YOUR_WX_APP_ID");
		// Runs in onCreate, so wxApi is set before onNewIntent can use it.
		wxApi.handleIntent(getIntent(), this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Toast.makeText(getApplicationContext(), "onNewIntent", Toast.LENGTH_SHORT).show();
		// setIntent makes later getIntent calls return this newer intent instead of the launching
		// one.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		Toast.makeText(this, resp.toString(), Toast.LENGTH_SHORT).show();
		// Only ERR_OK with type COMMAND_SENDAUTH forwards a code; every other error or type goes
		// straight to the closing toast and finish.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
				authCode = ((SendAuth.Resp) resp).code;
				Message message = new Message();
				message.what = 200;
				message.obj = authCode;
				// The message is queued, so finish() below runs before WXEntryHandler starts
				// MainActivity.
				handler.sendMessage(message);
			}
			break;
		default:
			break;
		}
		Toast.makeText(this, R.string.wx_auth_finished, Toast.LENGTH_LONG).show();
		this.finish();
	}

	/**
	 * The field initializer runs while the activity is constructed, so the handler uses that
	 * thread's looper.
	 */
	Handler handler = new WXEntryHandler(this);

}

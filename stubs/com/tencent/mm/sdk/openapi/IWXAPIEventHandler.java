/*
 * Stand-in for the chat app's SDK (a sign-in and billing service, not rebuilt here): what
 * handleIntent hands the chat app's requests and responses to.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}

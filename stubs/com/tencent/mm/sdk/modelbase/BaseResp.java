/*
 * Stand-in for the chat app's SDK (a sign-in and billing service, not rebuilt here): a response
 * the chat app hands back, with its result code and command type.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
    }

    public int errCode;

    public abstract int getType();
}

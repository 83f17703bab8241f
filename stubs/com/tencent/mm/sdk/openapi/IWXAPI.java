/*
 * Stand-in for the chat app's SDK (a sign-in and billing service, not rebuilt here): the API
 * object an app registers and hands the chat app's intents to.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}

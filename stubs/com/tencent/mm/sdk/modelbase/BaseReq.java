/*
 * Stand-in for the chat app's SDK (a sign-in and billing service, not rebuilt here): a request
 * the chat app sends to this app. The stand-in never sends one.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}

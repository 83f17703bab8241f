/*
 * Stand-in for the chat app's SDK (a sign-in and billing service, not rebuilt here): the command
 * types of the responses the chat app hands back.
 */
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
    int COMMAND_SENDAUTH = 1;
    int COMMAND_PAY_BY_WX = 5;
}

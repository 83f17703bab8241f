package com.example.newksbao;

/**
 * 启动界面；微信登录后以"weixinDataBundle"中的"code"、支付激活后以"orderInfo"启动
 */
public class MainActivity extends BaseActivity {
}

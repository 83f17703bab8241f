package com.example.newksbao;

import android.app.Activity;

/**
 * 应用中各界面的基类
 */
public class BaseActivity extends Activity {
}

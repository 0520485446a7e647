package com.cyvinix.ask;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/** 所有界面的父类 */
public class BaseActivity extends SherlockFragmentActivity {
}

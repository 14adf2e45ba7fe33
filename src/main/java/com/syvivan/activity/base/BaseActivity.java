package com.syvivan.activity.base;

import android.app.Activity;

/**
 * The base of the app's tab screens.
 */
public class BaseActivity extends Activity {
}

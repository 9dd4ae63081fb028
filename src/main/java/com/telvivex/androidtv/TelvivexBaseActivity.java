package com.telvivex.androidtv;

import android.app.Activity;

/**
 * Base of WelcomeActivity.
 */
public class TelvivexBaseActivity extends Activity {
}

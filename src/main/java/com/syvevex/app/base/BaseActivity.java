package com.syvevex.app.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every Activity of the app.
 */
public class BaseActivity extends AppCompatActivity {

    public BaseActivity getBaseActivity() {
        return this;
    }
}

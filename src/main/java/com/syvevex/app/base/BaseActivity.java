package com.syvevex.app.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Base of every Activity of the app.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs after super.onCreate, so a subclass sees the extras as soon as its own
        // super call returns.
        super.onCreate(savedInstanceState);
        // fills the screen's fields from its route's extras (its *$$ARouter$$Autowired class, if any)
        ARouter.getInstance().inject(this);
    }

    public BaseActivity getBaseActivity() {
        return this;
    }
}

package com.syvevex.app.base;

/**
 * Base of the Activities without a presenter.
 */
public class BaseJkxClientActivity extends BaseActivity {
}

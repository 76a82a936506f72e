package com.syvevex.app.base;

/**
 * Base of the fragments without a presenter.
 */
public abstract class BaseJackFragment extends BaseFragment {
}

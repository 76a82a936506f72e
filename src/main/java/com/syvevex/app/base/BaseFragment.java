package com.syvevex.app.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's fragments: inflates getContentView(), runs initView once the view is in place,
 * then initData and initListener once the fragment transaction that made it is done.
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;

    protected abstract int getContentView();

    protected abstract void initView(View rootView);

    protected void initData() {
    }

    protected void initListener() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getContentView(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs at once, not posted, so views found here are ready before initData.
        initView(view);
        // after the transaction that made the view: initData may set up pagers of its own
        view.post(() -> {
            initData();
            initListener();
        });
    }

    /**
     * Null while the fragment is not attached to an activity.
     */
    public FragmentActivity getBaseActivity() {
        return getActivity();
    }
}

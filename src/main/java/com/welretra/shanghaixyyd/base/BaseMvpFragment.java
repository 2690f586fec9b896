/*
 * Subclasses supply a layout id and two optional hooks, initWidget and initData. Both hooks run on
 * every onCreateView, so they run again whenever the view is recreated from the back stack.
 * EventBus registration lasts from onCreate to onDestroy, while view bindings last only from
 * onCreateView to onDestroyView. A subscriber method can therefore be invoked while the bound view
 * fields are null.
 */
package com.welretra.shanghaixyyd.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Base of the three tabs: inflates getLayoutId(), binds the @BindView fields, then calls
 * initWidget(root) and initData(). The fragment receives EventBus events while it lives.
 */
public abstract class BaseMvpFragment extends Fragment {
    protected Context mContext;
    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // 没有 @Subscribe 方法的页面（如 MarketFragemnt）不接收事件
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, root);
        // mContext is the hosting activity and is assigned before the hooks run, so initWidget and
        // initData can both use it.
        mContext = getActivity();
        initWidget(root);
        initData();
        return root;
    }

    protected abstract int getLayoutId();

    /**
     * The bound views are ready here.
     */
    protected void initWidget(View root) {
    }

    protected void initData() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}

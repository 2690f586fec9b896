/*
 * Market tab screen. newInstance stores the given text under the "content" argument, and
 * getLayoutId supplies fragment_market. The mark_img field is filled through
 * MarketFragemnt_ViewBinding. Widget and data setup only defer to the base class, and tabClick
 * does nothing.
 */
package com.welretra.shanghaixyyd.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.welretra.shanghaixyyd.R;
import com.welretra.shanghaixyyd.base.BaseMvpFragment;

public class MarketFragemnt extends BaseMvpFragment {

    public static MarketFragemnt newInstance(String content) {
        MarketFragemnt mFragment = new MarketFragemnt();
        Bundle args = new Bundle();
        args.putString("content", content);
        mFragment.setArguments(args);
        return mFragment;
    }

    /**
     * Filled by the binding class from R.id.mark_img, and set back to null when it unbinds.
     */
    @BindView(R.id.mark_img)LinearLayout mark_img;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_market;
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);

    }

    @Override
    protected void initData() {
        super.initData();
    }

    public void tabClick() {
    }


}

/*
 * Shows a business detail screen whose only control is a back button that closes it. On creation
 * it also opens a dialog saying the feature is not open yet.
 */
package com.welretra.shanghaixyyd.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welretra.shanghaixyyd.R;
import com.welretra.shanghaixyyd.base.BaseMvpActivity;
import com.welretra.shanghaixyyd.ui.view.VpDialog;

public class BusinessDetail  extends BaseMvpActivity{
    @BindView(R.id.bus_back)
    ImageView bus_back;
    public BusinessDetail() {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the view tree that the base onCreate built. Binding must come after this call
        // so the views are found in the new layout.
        setContentView(R.layout.activity_businessdetail);
        ButterKnife.bind(this);//与框架绑定
        initView();
        new VpDialog(BusinessDetail.this, R.style.dialog, "功能暂未开放，敬请期待", new VpDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                // Only a confirm click dismisses the dialog.
                if (confirm) {
                    dialog.dismiss();
                }
            }
        }).show();
    }

    private void initView(){
        bus_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BusinessDetail.this.finish();
            }
        });
    }




}

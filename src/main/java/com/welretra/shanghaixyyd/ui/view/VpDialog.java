/*
 * Builds its content in code: a vertical, centered LinearLayout with 20dp padding, holding the
 * message text above an OK button. The button only calls the listener with confirm set to true and
 * does not dismiss the dialog itself, so closing it is left to the listener. With a null listener
 * the button does nothing.
 */
package com.welretra.shanghaixyyd.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welretra.shanghaixyyd.uitl.DimenTool;

/**
 * 提示弹窗：一段文字和一个“确定”按钮，点击后回调 listener.onClick(dialog, true)
 */
public class VpDialog extends Dialog {
    private final String message;
    private final OnCloseListener listener;

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    public VpDialog(Context context, int themeResId, String message, OnCloseListener listener) {
        super(context, themeResId);
        this.message = message;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // 20dp converted to pixels for the current density; for example, at density 2.0 it becomes
        // 40px.
        int pad = DimenTool.dip2px(context, 20);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);

        TextView text = new TextView(context);
        text.setText(message);
        text.setGravity(Gravity.CENTER);
        root.addView(text);

        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes this dialog, not the outer context, so the listener can dismiss it.
                    listener.onClick(VpDialog.this, true);
                }
            }
        });
        root.addView(ok);

        setContentView(root);
    }
}

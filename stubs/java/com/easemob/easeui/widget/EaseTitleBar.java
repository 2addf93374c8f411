/*
 * Lays out three text views in code and has no (Context, AttributeSet) constructor, so it cannot
 * be inflated from a layout as EaseUI's bar can.
 */
package com.easemob.easeui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Stand-in for the chat UI's title bar, built in code: back on the left, the title in the middle,
 * a details button on the right.
 */
public class EaseTitleBar extends RelativeLayout {
    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;

    public EaseTitleBar(Context context) {
        super(context);
        leftView = add("返回", ALIGN_PARENT_LEFT);
        titleView = add("", CENTER_IN_PARENT);
        titleView.setTextSize(18);
        rightView = add("详情", ALIGN_PARENT_RIGHT);
    }

    private TextView add(String text, int rule) {
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, 0, padding, 0);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(rule);
        addView(view, params);
        return view;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftLayoutClickListener(OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    public void setRightLayoutClickListener(OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }
}

/*
 * Both buttons pass their choice and the caller's bundle to alertDialogUser, when one is given,
 * and then dismiss; closing the dialog any other way reports nothing.
 */
package com.easemob.easeui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the chat UI's alert dialog, built in code: the message, OK and (when asked) Cancel.
 */
public class EaseAlertDialog extends Dialog {

    public interface AlertDialogUser {
        void onResult(boolean confirmed, Bundle bundle);
    }

    public EaseAlertDialog(Context context, String title, String msg, Bundle user, AlertDialogUser alertDialogUser, boolean showCancel) {
        super(context);
        if (title == null) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            setTitle(title);
        }
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        TextView message = new TextView(context);
        message.setText(msg);
        layout.addView(message);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        if (showCancel) {
            buttons.addView(button("取消", false, user, alertDialogUser));
        }
        buttons.addView(button("确定", true, user, alertDialogUser));
        layout.addView(buttons);
        setContentView(layout);
    }

    private Button button(String text, final boolean confirmed, final Bundle user, final AlertDialogUser alertDialogUser) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(v -> {
            if (alertDialogUser != null) {
                alertDialogUser.onResult(confirmed, user);
            }
            dismiss();
        });
        return button;
    }
}

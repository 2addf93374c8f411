/*
 * A themed dialog with a title and OK and cancel buttons whose clicks are forwarded to a
 * ButtonListener. Constructors only store the title, button labels and OK text colour; the views
 * are looked up and filled in onCreate, when the dialog is first created. Neither button dismisses
 * the dialog by itself, so the listener must call dismiss if needed.
 */
package cn.britenor.android.sportx.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.britenor.android.sportx.R;

import org.apache.commons.lang3.StringUtils;

/**
 * 自定义对话框
 */
public class CustomDialog extends Dialog {

    private String okStr = "";
    private String cancelStr = "";
    /**
     * -1 means keep the layout's colour; because -1 is also 0xFFFFFFFF, opaque white cannot be
     * applied through this field.
     */
    private int btnOKColor = -1;

    private Context context;
    private String title;
    private TextView tv_title;
    private Button btn_ok;
    private Button btn_cancel;
    private ButtonListener buttonListener;

    private CustomDialog(Context context) {
        super(context);
        this.context = context;
    }

    public CustomDialog(Context context, int theme, String title, ButtonListener listener) {
        super(context, theme);
        this.context = context;
        this.buttonListener = listener;
        this.title = title;
    }

    public CustomDialog(Context context, int theme, String title, ButtonListener listener, String okStr, int btnOKColor) {
        super(context, theme);
        this.context = context;
        this.buttonListener = listener;
        this.title = title;
        this.okStr = okStr;
        this.cancelStr = cancelStr;
        this.btnOKColor = btnOKColor;
    }

    public CustomDialog(Context context, int theme, String title, ButtonListener listener, String okStr, String cancelStr) {
        super(context, theme);
        this.context = context;
        this.buttonListener = listener;
        this.title = title;
        this.okStr = okStr;
        this.cancelStr = cancelStr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog);
        initView();
    }

    /**
     * Must run after setContentView, since findViewById returns null before the layout is
     * inflated.
     */
    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonListener.ok();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonListener.cancel();
            }
        });

        setTitle(title);

        // Null or empty labels keep the text defined in the layout.
        if (StringUtils.isNotEmpty(okStr))
            btn_ok.setText(okStr);

        if (StringUtils.isNotEmpty(cancelStr)) {
            btn_cancel.setText(cancelStr);
        }

        if (btnOKColor != -1) {
            btn_ok.setTextColor(btnOKColor);
        }
    }

    /**
     * Taking a String makes this an overload of Dialog.setTitle(CharSequence), not an override; it
     * writes to tv_title, which is null until onCreate has run, so call it only after the dialog
     * is created.
     */
    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public interface ButtonListener {
        public void ok();

        public void cancel();
    }
}

/*
 * Asks the user for an FM frequency in a small dialog. DecimalLimitWatcher limits the text field
 * to one decimal place and enables the confirm button. On confirm the text is parsed as a float
 * and must lie between 95 and 108 inclusive. A valid entry is tracked, handed unchanged as a
 * string to the FrequencyCallback, and the dialog closes. An invalid entry clears the field, shows
 * a toast, and keeps the dialog open.
 */
package com.selranex.activity.klp;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selranex.R;
import com.galradex.analytics.SdAnalyticHelper;

/**
 * 自定义Dialog，考拉宝版本.
 *
 */
public final class FrequencyInputDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * 频率输入完成的回调接口.
     */
    public interface FrequencyCallback {

        /**
         * 设置输入的频率.
         *
         * @param value the value
         */
        public void onFrequencySet(String value);
    }

    /**
     * Kept for showing the invalid-value toasts.
     */
    private Context          context;

    /** 回调接口. */
    private FrequencyCallback callback;
    /**
     * Package-private so that DecimalLimitWatcher can enable it while the user types.
     */
    TextView confirmButton;

    private EditText         inputEdit;

    private TextView         cancelButton;


    /**
     * Instantiates a new frequency input dialog.
     *
     * @param context the context
     * @param callback the callback
     */
    public FrequencyInputDialog(Context context, FrequencyCallback callback) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.callback = callback;
    }

    /** (non-Javadoc)
     * @see android.app.Dialog#onCreate(android.os.Bundle)
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_klp_frequency_set);

        // The views exist only after setContentView, so these lookups must come after it.
        this.confirmButton = (TextView)this.findViewById(R.id.klp_frequency_set_yes);
        this.cancelButton = (TextView)this.findViewById(R.id.klp_frequency_set_no);

        this.confirmButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);

        this.inputEdit = (EditText)this.findViewById(R.id.klp_frequency_text);
        this.inputEdit.addTextChangedListener(new DecimalLimitWatcher(this));
        // The button starts disabled for an empty field, since the watcher only reacts to later
        // edits.
        this.confirmButton.setEnabled(this.inputEdit.getText().length() > 0);
        // Opens the soft keyboard with the dialog and resizes the window so the buttons stay above
        // it.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /** (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.klp_frequency_set_yes: {
                try {
                    // An empty field or text such as "abc" makes parseFloat throw
                    // NumberFormatException. The catch below treats that like an out-of-range
                    // value.
                    float tmpF = Float.parseFloat(this.inputEdit.getText().toString());
                    // For example, 94.5 and 108.1 are rejected, while 95 and 108 pass.
                    if ((tmpF > 108f) || (tmpF < 95f)) {
                        this.inputEdit.setText("");
                        Toast.makeText(this.context, "请输入有效数值", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    this.inputEdit.setText("");
                    Toast.makeText(this.context, "请输入有效数值", Toast.LENGTH_SHORT).show();
                    return;
                }
                SdAnalyticHelper.trackManualFrequencySet();
                // The callback receives the text as typed, such as "98.5", not the parsed float.
                if (callback != null) callback.onFrequencySet(this.inputEdit.getText().toString());

                dismiss();
                break;
            }
            case R.id.klp_frequency_set_no: {
                dismiss();
                break;
            }
        }
    }

}

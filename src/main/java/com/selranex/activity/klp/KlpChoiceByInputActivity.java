/*
 * Collects the klp id typed by the user and returns it to the caller as a RESULT_OK result in the
 * "kaolapoID" extra. The submit button is enabled only while the field holds text. A text watcher
 * upper-cases the text when its last character is a lowercase ASCII letter. A delayed handler
 * message focuses the field and raises the soft keyboard 600 ms after setup.
 */
package com.selranex.activity.klp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.selranex.R;

/**
 * 
 * 从考拉宝添加入口选择输入考拉宝的方式进入
 * 
 */
public class KlpChoiceByInputActivity extends CenterContentHeaderActivity implements View.OnClickListener {

    private Button inputButton;

    private EditText inputEditText;

    // 延时让EditText获取焦点以便显示键盘
    private Handler focusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message code 1, which initViews sends, triggers focusing; other codes are
            // ignored.
            if (msg.what == 1) {
                inputEditText.requestFocus();

                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.showSoftInput(inputEditText, 0);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_klp_choice_by_input);
        initViews();
    }

    @Override
    protected void initViews() {
        initHeader();

        showProgressText(R.string.klp_str);

        inputButton = (Button) findViewById(R.id.klp_choice_input_button);
        inputButton.setOnClickListener(this);
        inputButton.setEnabled(false);

        inputEditText = (EditText) findViewById(R.id.klp_choice_input_editText);
        inputEditText.setHintTextColor(getResources().getColor(R.color.customer_text_gray_color));
        // Sets the initial button state from the current text, because the watcher fires only on
        // later edits.
        inputButton.setEnabled((inputEditText.getText().length() > 0) ? true : false);

        inputEditText.setFocusable(true);
        inputEditText.setFocusableInTouchMode(true);
        inputEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field disables the button, so an empty id cannot be submitted.
                if (s.toString().length() <= 0) {
                    inputButton.setEnabled(false);
                } else {
                    inputButton.setEnabled(true);

                    // 小写转大写
                    inputEditText.removeTextChangedListener(this);
                    // The listener is removed before setText and re-added after it, so the rewrite
                    // does not re-enter afterTextChanged.
                    String inputString = s.toString();
                    int commitChar = 0;
                    // OR with 0 leaves the character unchanged; 97 to 122 is ASCII a to z. Only
                    // the last character is tested: typing "a" gives "A", but text ending in "1"
                    // (49) is left as it is.
                    if ((commitChar | inputString.charAt(inputString.length() - 1)) >= 97
                            && (commitChar | inputString.charAt(inputString.length() - 1)) <= 122) {
                        inputEditText.setText(s.toString().toUpperCase());
                        // setText resets the cursor, so it is moved back to the end of the text.
                        inputEditText.setSelection(s.toString().length());
                    }
                    inputEditText.addTextChangedListener(this);
                }
            }
        });

        // 延时让EditText获取焦点以便显示键盘
        focusHandler.sendEmptyMessageDelayed(1, 600);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.klp_choice_input_button:
            // 返回KlpChoiceActivity结果
            EditText numEditText = (EditText) findViewById(R.id.klp_choice_input_editText);
            // The text is sent as typed; KlpChoiceActivity.bindKlp upper-cases it again before
            // binding.
            String klpStr = numEditText.getText().toString();

            Intent intent = new Intent();
            intent.putExtra("kaolapoID", klpStr);

            // KlpChoiceActivity starts this screen with request code 17 and reads this result
            // there.
            setResult(RESULT_OK, intent);
            finish();
            break;

        default:
            break;
        }
        return;
    }

}

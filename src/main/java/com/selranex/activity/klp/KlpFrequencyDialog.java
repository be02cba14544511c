/*
 * A dialog where the user types an FM frequency, which it hands to a FrequencyListener. A text
 * watcher trims the input to at most one digit after the decimal point and enables the confirm
 * button. On confirm, onClick parses the text as a float. A value outside 95 to 108, or text that
 * doesn't parse, clears the field and shows a toast. Otherwise it records an analytics event,
 * passes the raw text to the listener and dismisses.
 */
package com.selranex.activity.klp;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selranex.R;
import com.galradex.analytics.SdAnalyticHelper;

public class KlpFrequencyDialog extends Dialog implements View.OnClickListener{
	private FrequencyListener listener;
	private EditText inputField;
	private TextView yesButton, noButton;
	private Context context;
	
	public KlpFrequencyDialog(Context context, FrequencyListener listener) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.listener = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_klp_frequency_set);
		
		yesButton = (TextView) findViewById(R.id.klp_frequency_set_yes);
		noButton = (TextView) findViewById(R.id.klp_frequency_set_no);
		yesButton.setOnClickListener(this);
		noButton.setOnClickListener(this);
		
		inputField = (EditText) findViewById(R.id.klp_frequency_text);
		inputField.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String frequency = s.toString();
				// Empty text returns before the enable call, so clearing the field leaves the
				// confirm button enabled. onClick then handles the empty field, because parsing it
				// throws.
				if(null == frequency || frequency.length() == 0) 
				{	
					return;
				}else{
					yesButton.setEnabled(frequency.length() != 0);
					// 小数点后最多保留一位
					if(frequency.contains("."))
					{
						int colonPos = frequency.indexOf(".");
					
						// Example: "100.25" has length 6 and its dot at 3, and 6 - 2 = 4 > 3, so
						// the last character is removed, giving "100.2". The delete fires this
						// watcher again until no more than one decimal digit is left.
						if (frequency.length() - 2 > colonPos)
						{
							s.delete(frequency.length()-1, frequency.length()+0);
							frequency = s.toString();
						}
					}
				}

			}
		});
		// The watcher only runs on later edits, so this sets the button's starting state.
		yesButton.setEnabled(inputField.getText().length() > 0);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.klp_frequency_set_yes:
			try {
				float f = Float.parseFloat(inputField.getText().toString());
				// The range is inclusive: 95 and 108 pass, 108.1 is rejected.
				if(f > 108 || f < 95)
				{

					inputField.setText("");
					Toast.makeText(context, "请输入有效数值", Toast.LENGTH_SHORT).show();
					return;
				}
			} catch (Exception e) {
				inputField.setText("");
				Toast.makeText(context, "请输入有效数值", Toast.LENGTH_SHORT).show();
				return;
			}
		
			SdAnalyticHelper.trackManualFrequencySet();
			if (listener != null) {
				// The listener gets the text as typed, so "95" arrives as "95", not "95.0".
				listener.onFrequencySet(inputField.getText().toString());
			}
			dismiss();
			break;
		case R.id.klp_frequency_set_no:
			dismiss();
			break;
		}
	}
	
	public interface FrequencyListener{
		public void onFrequencySet(String fre);
	}
}

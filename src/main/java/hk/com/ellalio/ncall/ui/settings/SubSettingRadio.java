package hk.com.ellalio.ncall.ui.settings;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import hk.com.ellalio.ncall.R;

/**
 * Sub-setting row for one option of a radio list. The radio only shows the state; a tap on the row
 * reaches the list's item click.
 */
public class SubSettingRadio extends LinearLayout {
	
	private TextView mTxtDescription;
	private RadioButton mRadioCheck;
	
	public SubSettingRadio(Context context) {
		super(context);
		inflate(context, R.layout.sub_setting_radio, this);
		mTxtDescription = (TextView) findViewById(R.id.txtDescription);
		mRadioCheck = (RadioButton) findViewById(R.id.radioCheck);
	}
	
	public void setDescription(String description) {
		mTxtDescription.setText(description);
	}
	
	public void showCheck(boolean bIsChecked) {
		mRadioCheck.setChecked(bIsChecked);
	}
}

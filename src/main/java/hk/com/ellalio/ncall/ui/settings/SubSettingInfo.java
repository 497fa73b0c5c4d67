/*
 * Builds a read-only row from the sub_setting_info layout, whose name and value texts callers set.
 */
package hk.com.ellalio.ncall.ui.settings;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.ellalio.ncall.R;

/**
 * Sub-setting row that shows a name and a read-only value.
 */
public class SubSettingInfo extends LinearLayout {
	
	private TextView mTxtName;
	private TextView mTxtValue;
	
	public SubSettingInfo(Context context) {
		super(context);
		// Inflating with this as the root attaches the layout's views here, which the two lookups
		// below need.
		inflate(context, R.layout.sub_setting_info, this);
		mTxtName = (TextView) findViewById(R.id.txtName);
		mTxtValue = (TextView) findViewById(R.id.txtValue);
	}
	
	public void setName(String name) {
		mTxtName.setText(name);
	}
	
	public void setValue(String value) {
		mTxtValue.setText(value);
	}
}

package hk.com.ellalio.ncall.ui;

import android.app.Activity;
import android.widget.TextView;

import hk.com.ellalio.ncall.R;

/**
 * Cell with a name on the left and the current value and a sign, such as an arrow, on the right.
 */
public abstract class SettingCellAccessory extends SettingCellBase {
	
	private TextView mTxtName;
	private TextView mTxtValue;
	private TextView mTxtSign;
	
	public SettingCellAccessory(Activity context) {
		super(context, R.layout.cell_accessory);
		mTxtName = (TextView) getCustomView().findViewById(R.id.txtName);
		mTxtValue = (TextView) getCustomView().findViewById(R.id.txtValue);
		mTxtSign = (TextView) getCustomView().findViewById(R.id.txtSign);
	}
	
	public void setName(String name) {
		mTxtName.setText(name);
	}
	
	public void setValue(String value) {
		mTxtValue.setText(value);
	}
	
	public void setSign(String sign) {
		mTxtSign.setText(sign);
	}
}

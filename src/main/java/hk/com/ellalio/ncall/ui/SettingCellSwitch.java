package hk.com.ellalio.ncall.ui;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import hk.com.ellalio.ncall.R;

/**
 * Cell with a name and an on/off switch. Subclasses listen to mSwitchSetting to send the change.
 */
public abstract class SettingCellSwitch extends SettingCellBase {
	
	private TextView mTxtName;
	protected Switch mSwitchSetting;
	
	public SettingCellSwitch(Activity context) {
		super(context, R.layout.cell_switch);
		mTxtName = (TextView) getCustomView().findViewById(R.id.txtName);
		mSwitchSetting = (Switch) getCustomView().findViewById(R.id.switchSetting);
	}
	
	public void setName(String name) {
		mTxtName.setText(name);
	}
	
	/**
	 * Shows a stored value. The cell's listener is taken off meanwhile, so showing never sends.
	 */
	protected void setSwitchChecked(boolean bChecked) {
		mSwitchSetting.setOnCheckedChangeListener(null);
		mSwitchSetting.setChecked(bChecked);
		if (this instanceof CompoundButton.OnCheckedChangeListener) {
			mSwitchSetting.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) this);
		}
	}
	
	@Override
	protected void onSetEnable(boolean bEnable) {
		mSwitchSetting.setEnabled(bEnable);
	}
}

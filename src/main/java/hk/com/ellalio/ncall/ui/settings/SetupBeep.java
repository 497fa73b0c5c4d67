/*
 * Switch row for the beep setting, keyed 9014 in DeviceConfig. A stored 1 shows it on, and
 * toggling sends TaskBuzzer with the new state before storing 1 or 0.
 */
package hk.com.ellalio.ncall.ui.settings;

import android.app.Activity;
import android.widget.CompoundButton;

import hk.com.ellalio.ncall.R;
import hk.com.ellalio.ncall.data.DeviceConfig;
import hk.com.ellalio.ncall.data.tasks.setup.TaskBuzzer;
import hk.com.ellalio.ncall.ui.SettingCellSwitch;

public class SetupBeep extends SettingCellSwitch implements CompoundButton.OnCheckedChangeListener {
	
	public SetupBeep(Activity context) {
		super(context);
		setName(context.getString(R.string.setting_text_beep));
		mSwitchSetting.setOnCheckedChangeListener(this);
	}
	
	@Override
	public int getCmd() {
		return 9014;
	}

	@Override
	public void updateData() {
		int nValue = DeviceConfig.instance().get(getCmd());
		setSwitchChecked(nValue == 1);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// The task gets the switch state as a boolean; the stored form of the same state is 1 for
		// on and 0 for off.
		new TaskBuzzer(mSwitchSetting.isChecked()).exec();
		
		DeviceConfig.instance().set(getCmd(), mSwitchSetting.isChecked() ? 1 : 0);
	}
}

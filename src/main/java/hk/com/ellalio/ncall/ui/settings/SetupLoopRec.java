/*
 * Settings row with a loop recording switch. Turning the switch sends the new state with
 * TaskMovieLoopRec and stores 1 or 0 under key 2003. updateData shows the stored state without
 * sending, because setSwitchChecked detaches this listener while it sets the switch.
 */
package hk.com.ellalio.ncall.ui.settings;

import android.app.Activity;
import android.widget.CompoundButton;

import hk.com.ellalio.ncall.R;
import hk.com.ellalio.ncall.data.DeviceConfig;
import hk.com.ellalio.ncall.data.tasks.movie.TaskMovieLoopRec;
import hk.com.ellalio.ncall.ui.SettingCellSwitch;

/**
 * Switch cell for the loop recording. Config key 2003 holds 1 for on and 0 for off.
 */
public class SetupLoopRec extends SettingCellSwitch implements CompoundButton.OnCheckedChangeListener {
	
	public SetupLoopRec(Activity context) {
		super(context);
		setName(context.getString(R.string.setting_text_loop_rec));
		mSwitchSetting.setOnCheckedChangeListener(this);
	}
	
	@Override
	public int getCmd() {
		return 2003;
	}

	@Override
	public void updateData() {
		int nValue = DeviceConfig.instance().get(getCmd());
		// Any stored value other than 1, including a negative one, shows the switch off.
		setSwitchChecked(nValue == 1);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		new TaskMovieLoopRec(mSwitchSetting.isChecked()).exec();
		
		DeviceConfig.instance().set(getCmd(), mSwitchSetting.isChecked() ? 1 : 0);
	}
}

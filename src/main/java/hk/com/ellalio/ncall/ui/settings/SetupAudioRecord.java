/*
 * Switch row for audio recording. updateData shows it on only when the value stored in
 * DeviceConfig under 9112 is 1, and each toggle sends TaskMovieAudio with the new state, then
 * stores 1 or 0 under the same key.
 */
package hk.com.ellalio.ncall.ui.settings;

import android.app.Activity;
import android.widget.CompoundButton;

import hk.com.ellalio.ncall.R;
import hk.com.ellalio.ncall.data.DeviceConfig;
import hk.com.ellalio.ncall.data.tasks.movie.TaskMovieAudio;
import hk.com.ellalio.ncall.ui.SettingCellSwitch;

public class SetupAudioRecord extends SettingCellSwitch implements CompoundButton.OnCheckedChangeListener {
	
	public SetupAudioRecord(Activity context) {
		super(context);
		setName(context.getString(R.string.setting_text_audio_record));
		mSwitchSetting.setOnCheckedChangeListener(this);
	}
	
	@Override
	public int getCmd() {
		return 9112;
	}

	@Override
	public void updateData() {
		int nValue = DeviceConfig.instance().get(getCmd());
		setSwitchChecked(nValue == 1);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// The switch's own state is read here, so the task and the stored value come from the same
		// reading.
		new TaskMovieAudio(mSwitchSetting.isChecked()).exec();
		
		DeviceConfig.instance().set(getCmd(), mSwitchSetting.isChecked() ? 1 : 0);
	}
}

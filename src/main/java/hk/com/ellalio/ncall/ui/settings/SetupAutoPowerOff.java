/*
 * Settings row for auto power off, with four choices shown as radio rows in SubSettingActivity.
 * The value stored in DeviceConfig under 3007 is a position in mPowerOff, used both for the row's
 * label and to decide which radio is ticked. Choosing a row passes that index straight to
 * TaskAutoPowerOff, stores it, and returns it as the activity result before closing.
 */
package hk.com.ellalio.ncall.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import hk.com.ellalio.ncall.R;
import hk.com.ellalio.ncall.SubSettingActivity;
import hk.com.ellalio.ncall.data.DeviceConfig;
import hk.com.ellalio.ncall.data.tasks.setup.TaskAutoPowerOff;
import hk.com.ellalio.ncall.ui.SettingCellAccessory;

import java.util.ArrayList;
import java.util.List;

public class SetupAutoPowerOff extends SettingCellAccessory implements View.OnClickListener {

	/**
	 * Four labels; the stored value 0 to 3 selects one, so a stored 2 shows
	 * setting_auto_power_off_2.
	 */
	private String[] mPowerOff;

	public SetupAutoPowerOff(Activity context) {
		super(context);
		setName(context.getString(R.string.setting_text_auto_power_off));
		setSign(context.getString(R.string.setting_sign_accessory_arrow));

		mPowerOff = new String[] {
			context.getString(R.string.setting_auto_power_off_0),
			context.getString(R.string.setting_auto_power_off_1),
			context.getString(R.string.setting_auto_power_off_2),
			context.getString(R.string.setting_auto_power_off_3)
		};
		getCustomView().setOnClickListener(this);
	}

	@Override
	protected void onSetEnable(boolean bEnable) {
		getCustomView().setOnClickListener(!bEnable ? null : this);
	}

	@Override
	public int getCmd() {
		return 3007;
	}

	@Override
	public void updateData() {
		int nValue = DeviceConfig.instance().get(getCmd());
		// Negative stored values are skipped, keeping whatever label was shown before.
		if (nValue >= 0)
			setValue(mPowerOff[nValue]);
	}

	@Override
	public void onClick(View v) {
		List<SubSettingActivity.SettingItem> itemList = new ArrayList<SubSettingActivity.SettingItem>(mPowerOff.length);
		// Captured as final so the anonymous items can compare against it; the tick reflects the
		// value at the moment of the tap.
		final int nValue = DeviceConfig.instance().get(getCmd());
		for (int i = 0; i != mPowerOff.length; ++i) {
			// Each item needs its own final copy of the loop counter, because the anonymous class
			// cannot capture the changing i.
			final int index = i;
			itemList.add(i, new SubSettingActivity.SettingItem() {
				@Override
				public View getCustomView(SubSettingActivity activity) {
					SubSettingRadio view = new SubSettingRadio(activity);
					view.setDescription(mPowerOff[index]);
					view.showCheck(index == nValue);
					return view;
				}
				@Override
				public void doWork(SubSettingActivity activity) {
					new TaskAutoPowerOff(index).exec();

					DeviceConfig.instance().set(SetupAutoPowerOff.this.getCmd(), index);

					Intent intent = new Intent();
					// The chosen index is returned under KEY_RESULT to the caller, which
					// used request code 3007.
					intent.putExtra(SubSettingActivity.KEY_RESULT, index);
					activity.setResult(Activity.RESULT_OK, intent);
					activity.finish();
				}
			});
		}

		SubSettingActivity.SettingObject obj = new SubSettingActivity.SettingObject(itemList);
		SubSettingActivity.sSettingObj = obj;
		Intent intent = new Intent(getContext(), SubSettingActivity.class);
		getContext().startActivityForResult(intent, getCmd());
	}

}

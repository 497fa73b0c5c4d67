/*
 * Settings row that shows the stored recording resolution and, when tapped, opens a sub screen
 * with one radio item per resolution. Picking an item sends its position with TaskMovieRecSize,
 * stores it under key 2002, returns it as the result and closes the sub screen. There are three
 * labels, so the positions 0 to 2 stay inside the range the TaskMovieRecSize constructor checks.
 */
package hk.com.ellalio.ncall.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import hk.com.ellalio.ncall.R;
import hk.com.ellalio.ncall.SubSettingActivity;
import hk.com.ellalio.ncall.data.DeviceConfig;
import hk.com.ellalio.ncall.data.tasks.movie.TaskMovieRecSize;
import hk.com.ellalio.ncall.ui.SettingCellAccessory;

import java.util.ArrayList;
import java.util.List;

/**
 * Accessory cell that picks one of the resolution options. The value sent and stored is the option's
 * position in mResolutions.
 */
public class SetupResolution extends SettingCellAccessory implements View.OnClickListener {

	private String[] mResolutions;

	public SetupResolution(Activity context) {
		super(context);
		setName(context.getString(R.string.setting_text_resolution));
		setSign(context.getString(R.string.setting_sign_accessory_arrow));

		// Order matters: the positions are the values sent to the device and kept under key
		// 2002.
		mResolutions = new String[] {
			context.getString(R.string.setting_resolution_0),
			context.getString(R.string.setting_resolution_1),
			context.getString(R.string.setting_resolution_2)
		};
		getCustomView().setOnClickListener(this);
	}

	@Override
	protected void onSetEnable(boolean bEnable) {
		// Removing the listener is what stops a disabled row from opening the sub screen.
		getCustomView().setOnClickListener(!bEnable ? null : this);
	}

	@Override
	public int getCmd() {
		return 2002;
	}

	@Override
	public void updateData() {
		int nValue = DeviceConfig.instance().get(getCmd());
		// A negative stored value keeps the current text; a value from 0 to 2 picks its label.
		if (nValue >= 0)
			setValue(mResolutions[nValue]);
	}

	@Override
	public void onClick(View v) {
		List<SubSettingActivity.SettingItem> itemList = new ArrayList<SubSettingActivity.SettingItem>(mResolutions.length);
		// The value is read at tap time, so the check mark follows the value stored then.
		final int nValue = DeviceConfig.instance().get(getCmd());
		for (int i = 0; i != mResolutions.length; ++i) {
			final int index = i;
			itemList.add(i, new SubSettingActivity.SettingItem() {
				@Override
				public View getCustomView(SubSettingActivity activity) {
					SubSettingRadio view = new SubSettingRadio(activity);
					view.setDescription(mResolutions[index]);
					view.showCheck(index == nValue);
					return view;
				}
				@Override
				public void doWork(SubSettingActivity activity) {
					new TaskMovieRecSize(index).exec();

					// Picking the second item, for example, sends par=1 and stores 1 under 2002;
					// the stored value comes from the choice, not from the device's reply.
					DeviceConfig.instance().set(SetupResolution.this.getCmd(), index);

					Intent intent = new Intent();
					intent.putExtra(SubSettingActivity.KEY_RESULT, index);
					activity.setResult(Activity.RESULT_OK, intent);
					activity.finish();
				}
			});
		}

		SubSettingActivity.SettingObject obj = new SubSettingActivity.SettingObject(itemList);
		SubSettingActivity.sSettingObj = obj;
		Intent intent = new Intent(getContext(), SubSettingActivity.class);
		// sSettingObj is set first so the list is in place when the sub screen opens; request code
		// 2002 identifies this cell.
		getContext().startActivityForResult(intent, getCmd());
	}

}

/*
 * Settings row that shows the stored recording quality and, when tapped, opens a sub screen with
 * one radio item per quality. Picking an item sends its position with TaskMovieQuality, stores it
 * under key 2013, returns it as the result and closes the sub screen. There are three options, so
 * positions run from 0 to 2, which is exactly the range the TaskMovieQuality constructor accepts
 * without throwing.
 */
package hk.com.ellalio.ncall.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import hk.com.ellalio.ncall.R;
import hk.com.ellalio.ncall.SubSettingActivity;
import hk.com.ellalio.ncall.data.DeviceConfig;
import hk.com.ellalio.ncall.data.tasks.movie.TaskMovieQuality;
import hk.com.ellalio.ncall.ui.SettingCellAccessory;

import java.util.ArrayList;
import java.util.List;

/**
 * Accessory cell that picks one of the recording quality options. The value sent and stored is the option's
 * position in mQualities.
 */
public class SetupQuality extends SettingCellAccessory implements View.OnClickListener {

	private String[] mQualities;

	public SetupQuality(Activity context) {
		super(context);
		setName(context.getString(R.string.setting_text_quality));
		setSign(context.getString(R.string.setting_sign_accessory_arrow));

		// Order matters: the positions are the values sent to the device and kept under key
		// 2013.
		mQualities = new String[] {
			context.getString(R.string.setting_quality_0),
			context.getString(R.string.setting_quality_1),
			context.getString(R.string.setting_quality_2)
		};
		getCustomView().setOnClickListener(this);
	}

	@Override
	protected void onSetEnable(boolean bEnable) {
		// A disabled row has no click listener, so taps do nothing until it is enabled again.
		getCustomView().setOnClickListener(!bEnable ? null : this);
	}

	@Override
	public int getCmd() {
		return 2013;
	}

	@Override
	public void updateData() {
		int nValue = DeviceConfig.instance().get(getCmd());
		// Negative means there is no value to show, and the old text stays; 0 to 2 index
		// mQualities.
		if (nValue >= 0)
			setValue(mQualities[nValue]);
	}

	@Override
	public void onClick(View v) {
		List<SubSettingActivity.SettingItem> itemList = new ArrayList<SubSettingActivity.SettingItem>(mQualities.length);
		// The value is taken once when the list is built, and each item compares its own position
		// with it to set the check mark.
		final int nValue = DeviceConfig.instance().get(getCmd());
		for (int i = 0; i != mQualities.length; ++i) {
			final int index = i;
			itemList.add(i, new SubSettingActivity.SettingItem() {
				@Override
				public View getCustomView(SubSettingActivity activity) {
					SubSettingRadio view = new SubSettingRadio(activity);
					view.setDescription(mQualities[index]);
					view.showCheck(index == nValue);
					return view;
				}
				@Override
				public void doWork(SubSettingActivity activity) {
					new TaskMovieQuality(index).exec();

					// For example, picking the third item sends par=2 and stores 2 under 2013 at
					// once, without reading the device's reply.
					DeviceConfig.instance().set(SetupQuality.this.getCmd(), index);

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
		// The item list must be in sSettingObj before this start; the request code 2013 tells the
		// caller which cell replied.
		getContext().startActivityForResult(intent, getCmd());
	}

}

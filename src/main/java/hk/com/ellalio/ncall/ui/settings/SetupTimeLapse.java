/*
 * Settings row that shows the stored time-lapse option and, when tapped, opens a sub screen
 * listing the seven options as radio items. Picking an item sends its position from 0 to 6 with
 * TaskMovieRecTimeLapse, stores it under key 9003, puts it in the activity result and closes the
 * sub screen. The item list is passed through the static SubSettingActivity.sSettingObj, and
 * request code 9003 marks the result as belonging to this cell.
 */
package hk.com.ellalio.ncall.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import hk.com.ellalio.ncall.R;
import hk.com.ellalio.ncall.SubSettingActivity;
import hk.com.ellalio.ncall.data.DeviceConfig;
import hk.com.ellalio.ncall.data.tasks.movie.TaskMovieRecTimeLapse;
import hk.com.ellalio.ncall.ui.SettingCellAccessory;

import java.util.ArrayList;
import java.util.List;

/**
 * Accessory cell that picks one of the time-lapse options. The value sent and stored is the option's
 * position in mTimeLapses.
 */
public class SetupTimeLapse extends SettingCellAccessory implements View.OnClickListener {

	private String[] mTimeLapses;

	public SetupTimeLapse(Activity context) {
		super(context);
		setName(context.getString(R.string.setting_text_time_lapse));
		setSign(context.getString(R.string.setting_sign_accessory_arrow));

		// Order matters: the positions are the values sent to the device and kept under key
		// 9003.
		mTimeLapses = new String[] {
			context.getString(R.string.setting_time_lapse_0),
			context.getString(R.string.setting_time_lapse_1),
			context.getString(R.string.setting_time_lapse_2),
			context.getString(R.string.setting_time_lapse_3),
			context.getString(R.string.setting_time_lapse_4),
			context.getString(R.string.setting_time_lapse_5),
			context.getString(R.string.setting_time_lapse_6)
		};
		getCustomView().setOnClickListener(this);
	}

	@Override
	protected void onSetEnable(boolean bEnable) {
		// While disabled the row has no listener, so taps do nothing.
		getCustomView().setOnClickListener(!bEnable ? null : this);
	}

	@Override
	public int getCmd() {
		return 9003;
	}

	@Override
	public void updateData() {
		int nValue = DeviceConfig.instance().get(getCmd());
		// A negative value leaves the shown text alone; positions 0 to 6 map to the seven labels.
		if (nValue >= 0)
			setValue(mTimeLapses[nValue]);
	}

	@Override
	public void onClick(View v) {
		List<SubSettingActivity.SettingItem> itemList = new ArrayList<SubSettingActivity.SettingItem>(mTimeLapses.length);
		// The value is read once per tap, and the item whose position equals it shows the check
		// mark.
		final int nValue = DeviceConfig.instance().get(getCmd());
		for (int i = 0; i != mTimeLapses.length; ++i) {
			final int index = i;
			itemList.add(i, new SubSettingActivity.SettingItem() {
				@Override
				public View getCustomView(SubSettingActivity activity) {
					SubSettingRadio view = new SubSettingRadio(activity);
					view.setDescription(mTimeLapses[index]);
					view.showCheck(index == nValue);
					return view;
				}
				@Override
				public void doWork(SubSettingActivity activity) {
					new TaskMovieRecTimeLapse(index).exec();

					// Choosing the fourth option, for example, sends index 3 and stores 3 under
					// 9003 at once, regardless of what the device replies.
					DeviceConfig.instance().set(SetupTimeLapse.this.getCmd(), index);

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
		// sSettingObj must hold this list before the start, or the sub screen would have no items
		// from this cell.
		getContext().startActivityForResult(intent, getCmd());
	}

}

/*
 * Settings row for the G-sensor level, chosen from four radio rows in SubSettingActivity. Unlike
 * the index-based rows, each label is paired with a device code, and the codes are not in list
 * order. So updateData searches for the pair whose code matches the value stored in DeviceConfig
 * under 2011. Choosing a row sends that code to TaskMovieGSensor, stores it, and returns the code,
 * not the row index, as the activity result.
 */
package hk.com.ellalio.ncall.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.util.Pair;
import android.view.View;

import hk.com.ellalio.ncall.R;
import hk.com.ellalio.ncall.SubSettingActivity;
import hk.com.ellalio.ncall.data.DeviceConfig;
import hk.com.ellalio.ncall.data.tasks.movie.TaskMovieGSensor;
import hk.com.ellalio.ncall.ui.SettingCellAccessory;

import java.util.ArrayList;
import java.util.List;

public class SetupGSensor extends SettingCellAccessory implements View.OnClickListener {

	/**
	 * Label-to-code pairs in display order; the codes run 3, 1, 2, 0, so the first row shown
	 * stands for code 3 and the last for 0.
	 */
	private ArrayList<Pair<String, Integer>> mGSensors;

	public SetupGSensor(Activity context) {
		super(context);
		setName(context.getString(R.string.setting_text_gsensor));
		setSign(context.getString(R.string.setting_sign_accessory_arrow));

		mGSensors = new ArrayList<Pair<String, Integer>>();
		mGSensors.add(new Pair<String, Integer>(
				context.getString(R.string.setting_gsensor_0), 3));
		mGSensors.add(new Pair<String, Integer>(
				context.getString(R.string.setting_gsensor_1), 1));
		mGSensors.add(new Pair<String, Integer>(
				context.getString(R.string.setting_gsensor_2), 2));
		mGSensors.add(new Pair<String, Integer>(
				context.getString(R.string.setting_gsensor_3), 0));

		getCustomView().setOnClickListener(this);
	}

	@Override
	protected void onSetEnable(boolean bEnable) {
		getCustomView().setOnClickListener(!bEnable ? null : this);
	}

	@Override
	public int getCmd() {
		return 2011;
	}

	@Override
	public void updateData() {
		int nValue = DeviceConfig.instance().get(getCmd());
		if (nValue >= 0) {
			// If no pair matches, the label is set to an empty string; a stored 0 matches the
			// fourth pair and shows setting_gsensor_3.
			String strValue = "";
			for (int i = 0; i != mGSensors.size(); ++i) {
				if (mGSensors.get(i).second == nValue)
					strValue = mGSensors.get(i).first;
			}
			setValue(strValue);
		}
	}

	@Override
	public void onClick(View v) {
		List<SubSettingActivity.SettingItem> itemList = new ArrayList<SubSettingActivity.SettingItem>(mGSensors.size());
		final int nValue = DeviceConfig.instance().get(getCmd());
		for (int i = 0; i != mGSensors.size(); ++i) {
			final int index = i;
			itemList.add(i, new SubSettingActivity.SettingItem() {
				@Override
				public View getCustomView(SubSettingActivity activity) {
					SubSettingRadio view = new SubSettingRadio(activity);
					view.setDescription(mGSensors.get(index).first);
					// The tick compares codes, not positions: with a stored 1, only the second row
					// is ticked.
					view.showCheck(nValue == mGSensors.get(index).second);
					return view;
				}
				@Override
				public void doWork(SubSettingActivity activity) {
					new TaskMovieGSensor(mGSensors.get(index).second).exec();

					DeviceConfig.instance().set(SetupGSensor.this.getCmd(), mGSensors.get(index).second);

					Intent intent = new Intent();
					intent.putExtra(
							SubSettingActivity.KEY_RESULT,
							mGSensors.get(index).second);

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

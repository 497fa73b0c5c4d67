/*
 * Settings row for the auto IR choice, offered as two radio rows in SubSettingActivity. The value
 * stored in DeviceConfig under 9022 is the row index, 0 or 1. updateData turns it into the label,
 * and onClick builds one SettingItem per label, ticking the one whose index matches. Choosing a
 * row sends TaskAutoIR, stores the index and returns it to the caller.
 */
package hk.com.ellalio.ncall.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import hk.com.ellalio.ncall.R;
import hk.com.ellalio.ncall.SubSettingActivity;
import hk.com.ellalio.ncall.data.DeviceConfig;
import hk.com.ellalio.ncall.data.tasks.setup.TaskAutoIR;
import hk.com.ellalio.ncall.ui.SettingCellAccessory;

import java.util.ArrayList;
import java.util.List;

public class SetupAutoIR extends SettingCellAccessory implements View.OnClickListener {
	
	/**
	 * Labels indexed by the stored value: positions 0 and 1 match the values 0 and 1.
	 */
	private String[] mAutoIr;
	
	public SetupAutoIR(Activity context) {
		super(context);
		setName(context.getString(R.string.setting_text_auto_ir));
		setSign(context.getString(R.string.setting_sign_accessory_arrow));
		
		mAutoIr = new String[]{
				context.getString(R.string.setting_auto_ir_0),
				context.getString(R.string.setting_auto_ir_1),
		};
		getCustomView().setOnClickListener(this);
	}

	@Override
	protected void onSetEnable(boolean bEnable) {
		getCustomView().setOnClickListener(!bEnable ? null : this);
	}
	
	@Override
	public int getCmd() {
		return 9022;
	}

	@Override
	public void updateData() {
		int nValue = DeviceConfig.instance().get(getCmd());
		// A negative stored value leaves the shown label unchanged.
		if (nValue >= 0)
			setValue(mAutoIr[nValue]);
	}
	
	@Override
	public void onClick(View v) {
		List<SubSettingActivity.SettingItem> itemList = new ArrayList<SubSettingActivity.SettingItem>(mAutoIr.length);
		// Read once when the list is built; every row's tick is compared against this snapshot.
		final int nValue = DeviceConfig.instance().get(getCmd());
		for (int i = 0; i != mAutoIr.length; ++i) {
			final int index = i;
			itemList.add(i, new SubSettingActivity.SettingItem() {
				@Override
				public View getCustomView(SubSettingActivity activity) {
					SubSettingRadio view = new SubSettingRadio(activity);
					view.setDescription(mAutoIr[index]);
					view.showCheck(index == nValue);
					return view;
				}
				@Override
				public void doWork(SubSettingActivity activity) {
					// The task takes a boolean: choosing the second row, index 1, sends true, and
					// index 0 sends false.
					new TaskAutoIR(1 == index).exec();
					
					DeviceConfig.instance().set(SetupAutoIR.this.getCmd(), index);
					
					Intent intent = new Intent();
					// The chosen index goes back to the caller under KEY_RESULT. The
					// screen was started with request code 9022.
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

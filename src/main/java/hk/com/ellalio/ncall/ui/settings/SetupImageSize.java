/*
 * Settings row that shows the stored image size and, when tapped, opens a sub screen that lists
 * each size as a radio item. Picking an item sends its position with TaskPhotoCaptureSize, stores
 * it under key 1002, returns it as the activity result and closes the sub screen. The list goes to
 * the sub screen through the static SubSettingActivity.sSettingObj, which is set before the start.
 */
package hk.com.ellalio.ncall.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import hk.com.ellalio.ncall.R;
import hk.com.ellalio.ncall.SubSettingActivity;
import hk.com.ellalio.ncall.data.DeviceConfig;
import hk.com.ellalio.ncall.data.tasks.photo.TaskPhotoCaptureSize;
import hk.com.ellalio.ncall.ui.SettingCellAccessory;

import java.util.ArrayList;
import java.util.List;

/**
 * Accessory cell that picks one of the image size options. The value sent and stored is the option's
 * position in mImageSizes.
 */
public class SetupImageSize extends SettingCellAccessory implements View.OnClickListener {

	private String[] mImageSizes;

	public SetupImageSize(Activity context) {
		super(context);
		setName(context.getString(R.string.setting_text_image_size));
		setSign(context.getString(R.string.setting_sign_accessory_arrow));

		// Order matters: the positions are the values sent to the device and kept under key
		// 1002.
		mImageSizes = new String[] {
			context.getString(R.string.setting_image_size_0),
			context.getString(R.string.setting_image_size_1)
		};
		getCustomView().setOnClickListener(this);
	}

	@Override
	protected void onSetEnable(boolean bEnable) {
		// Removing the listener makes a disabled row ignore taps, and enabling the row puts this
		// listener back.
		getCustomView().setOnClickListener(!bEnable ? null : this);
	}

	@Override
	public int getCmd() {
		return 1002;
	}

	@Override
	public void updateData() {
		int nValue = DeviceConfig.instance().get(getCmd());
		// A negative stored value leaves the value text unchanged; a stored 0 or 1 selects the
		// matching label.
		if (nValue >= 0)
			setValue(mImageSizes[nValue]);
	}

	@Override
	public void onClick(View v) {
		List<SubSettingActivity.SettingItem> itemList = new ArrayList<SubSettingActivity.SettingItem>(mImageSizes.length);
		// The value is read once per tap, so the check mark shows whatever was stored when the
		// list was built.
		final int nValue = DeviceConfig.instance().get(getCmd());
		for (int i = 0; i != mImageSizes.length; ++i) {
			final int index = i;
			itemList.add(i, new SubSettingActivity.SettingItem() {
				@Override
				public View getCustomView(SubSettingActivity activity) {
					SubSettingRadio view = new SubSettingRadio(activity);
					view.setDescription(mImageSizes[index]);
					view.showCheck(index == nValue);
					return view;
				}
				@Override
				public void doWork(SubSettingActivity activity) {
					new TaskPhotoCaptureSize(index).exec();

					// The choice is stored from the picked position, not from the device's reply.
					DeviceConfig.instance().set(SetupImageSize.this.getCmd(), index);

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
		// The request code is 1002, so the holding activity can tell which cell its result belongs
		// to.
		getContext().startActivityForResult(intent, getCmd());
	}

}

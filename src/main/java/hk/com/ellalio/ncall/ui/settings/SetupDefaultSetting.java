/*
 * Settings row that asks for confirmation before resetting the device to its default settings.
 * Tapping shows an AlertDialog with a title and a hint message. OK posts a NotifySysReset on the
 * default EventBus and then starts TaskSysReset, while Cancel does nothing further. There is no
 * stored value to show, so updateData is empty.
 */
package hk.com.ellalio.ncall.ui.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.R;
import hk.com.ellalio.ncall.data.tasks.setup.TaskSysReset;
import hk.com.ellalio.ncall.notifier.NotifySysReset;
import hk.com.ellalio.ncall.ui.SettingCellAccessory;

public class SetupDefaultSetting extends SettingCellAccessory implements View.OnClickListener {

	public SetupDefaultSetting(Activity context) {
		super(context);
		setName(context.getString(R.string.setting_text_default_setting));
		setSign(context.getString(R.string.setting_sign_accessory_arrow));
		getCustomView().setOnClickListener(this);
	}

	@Override
	protected void onSetEnable(boolean bEnable) {
		// Removing the listener stops taps from opening the dialog while the row is disabled.
		getCustomView().setOnClickListener(!bEnable ? null : this);
	}

	@Override
	public int getCmd() {
		return 3011;
	}

	@Override
	public void updateData() {
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder defaultResetDialog = new AlertDialog.Builder(getContext());
		defaultResetDialog.setTitle(getContext().getString(R.string.setting_text_default_setting));
		defaultResetDialog.setMessage(getContext().getString(R.string.setting_text_default_setting_hint));
		defaultResetDialog.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The notice is posted first, so subscribers hear of the reset before the task is
				// started.
				EventBus.getDefault().post(new NotifySysReset());
				new TaskSysReset().exec();
			}
		});
		defaultResetDialog.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		defaultResetDialog.show();
	}

}

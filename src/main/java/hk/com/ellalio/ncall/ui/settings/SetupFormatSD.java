/*
 * Settings row that formats the SD card after the user confirms in an AlertDialog: OK starts
 * TaskFormatSD with true, and Cancel only closes the dialog. Nothing is read from DeviceConfig, so
 * updateData does nothing.
 */
package hk.com.ellalio.ncall.ui.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import hk.com.ellalio.ncall.R;
import hk.com.ellalio.ncall.data.tasks.setup.TaskFormatSD;
import hk.com.ellalio.ncall.ui.SettingCellAccessory;

public class SetupFormatSD extends SettingCellAccessory implements View.OnClickListener {

	public SetupFormatSD(Activity context) {
		super(context);
		setName(context.getString(R.string.setting_text_format_sd));
		setSign(context.getString(R.string.setting_sign_accessory_arrow));
		getCustomView().setOnClickListener(this);
	}

	@Override
	protected void onSetEnable(boolean bEnable) {
		getCustomView().setOnClickListener(!bEnable ? null : this);
	}

	@Override
	public int getCmd() {
		return 3010;
	}

	@Override
	public void updateData() {
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder formatDlg = new AlertDialog.Builder(getContext());
		// The dialog has only a title, which carries the confirmation question; no message is set.
		formatDlg.setTitle(getContext().getString(R.string.setting_text_format_sd_confirm));
		formatDlg.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new TaskFormatSD(true).exec();
			}
		});
		formatDlg.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		// The dialog is built with create and then shown, so nothing on the device changes until
		// OK is pressed.
		AlertDialog dlg = formatDlg.create();
		dlg.show();
	}

}

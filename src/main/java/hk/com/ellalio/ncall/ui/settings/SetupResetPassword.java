/*
 * Shows a settings row that, when tapped while enabled, opens a dialog with one text field and
 * sends the typed text to the device through TaskSetPassphrase on OK. Nothing is read back or
 * stored, so the row shows no current value, and Cancel only closes the dialog.
 */
package hk.com.ellalio.ncall.ui.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import hk.com.ellalio.ncall.R;
import hk.com.ellalio.ncall.data.tasks.setup.TaskSetPassphrase;
import hk.com.ellalio.ncall.ui.SettingCellAccessory;

import java.security.InvalidParameterException;

/**
 * Cell that sends a new Wi-Fi password typed in a dialog.
 */
public class SetupResetPassword extends SettingCellAccessory implements View.OnClickListener {

	public SetupResetPassword(Activity context) {
		super(context);
		setName(context.getString(R.string.setting_text_wifi_password));
		setSign(context.getString(R.string.setting_sign_accessory_arrow));
		getCustomView().setOnClickListener(this);
	}

	@Override
	protected void onSetEnable(boolean bEnable) {
		// Removing the listener is the only thing that keeps the dialog from opening while
		// disabled; enabling again puts this object back as the listener.
		getCustomView().setOnClickListener(!bEnable ? null : this);
	}

	@Override
	public int getCmd() {
		return 3004;
	}

	/**
	 * Left empty because the typed value is never kept here, so there is nothing to refresh.
	 */
	@Override
	public void updateData() {
	}

	@Override
	public void onClick(View v) {
		// A new field is made on each tap, so every dialog starts blank and an earlier entry is
		// not kept.
		final EditText edtPassword = new EditText(getContext());
		AlertDialog.Builder passwordDlg = new AlertDialog.Builder(getContext());
		passwordDlg.setTitle(getContext().getString(R.string.setting_text_wifi_password));
		passwordDlg.setView(edtPassword);
		passwordDlg.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The task refuses an empty password when it is built, so nothing is sent for it.
				try {
					new TaskSetPassphrase(edtPassword.getText().toString()).exec();
				} catch (InvalidParameterException ex) {
					Toast.makeText(getContext(), R.string.setting_text_empty_refused, Toast.LENGTH_SHORT).show();
				}
			}
		});
		passwordDlg.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		passwordDlg.show();
	}

}

/*
 * Shows a settings row that, on a tap while enabled, asks for a name in a one-field dialog and
 * hands it to TaskSetSSID when OK is pressed. The row sends the name but never stores or reads it
 * back, so it shows no current value, and Cancel just closes the dialog.
 */
package hk.com.ellalio.ncall.ui.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import hk.com.ellalio.ncall.R;
import hk.com.ellalio.ncall.data.tasks.setup.TaskSetSSID;
import hk.com.ellalio.ncall.ui.SettingCellAccessory;

import java.security.InvalidParameterException;

/**
 * Cell that sends a new Wi-Fi name typed in a dialog.
 */
public class SetupWiFiName extends SettingCellAccessory implements View.OnClickListener {

	public SetupWiFiName(Activity context) {
		super(context);
		setName(context.getString(R.string.setting_text_wifi_name));
		setSign(context.getString(R.string.setting_sign_accessory_arrow));
		getCustomView().setOnClickListener(this);
	}

	@Override
	protected void onSetEnable(boolean bEnable) {
		// Clearing the listener is what disables the row; passing this back makes a tap open the
		// dialog again.
		getCustomView().setOnClickListener(!bEnable ? null : this);
	}

	@Override
	public int getCmd() {
		return 3003;
	}

	/**
	 * Empty: this class never writes the name to DeviceConfig, so there is nothing here to show.
	 */
	@Override
	public void updateData() {
	}

	@Override
	public void onClick(View v) {
		final EditText edtName = new EditText(getContext());
		AlertDialog.Builder nameDlg = new AlertDialog.Builder(getContext());
		nameDlg.setTitle(getContext().getString(R.string.setting_text_wifi_name));
		nameDlg.setView(edtName);
		nameDlg.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The task refuses an empty name when it is built, so nothing is sent for it.
				try {
					new TaskSetSSID(edtName.getText().toString()).exec();
				} catch (InvalidParameterException ex) {
					// Only the refusal is reported; the dialog closes on OK either way.
					Toast.makeText(getContext(), R.string.setting_text_empty_refused, Toast.LENGTH_SHORT).show();
				}
			}
		});
		nameDlg.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		nameDlg.show();
	}

}

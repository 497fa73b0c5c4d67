/*
 * Settings row that, when tapped, opens SubSettingActivity with two read-only rows: the app's
 * version name, read from PackageManager, and the device firmware version, requested with
 * TaskFwVersion. Both rows are anonymous SettingItem objects put into a SettingObject. That object
 * is placed in the static SubSettingActivity.sSettingObj just before the activity is started with
 * request code 0 from getCmd. The firmware row subscribes itself to the default EventBus while its
 * view is built and fills in its value when a ResultFwVersion arrives.
 */
package hk.com.ellalio.ncall.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.R;
import hk.com.ellalio.ncall.SubSettingActivity;
import hk.com.ellalio.ncall.data.tasks.setup.TaskFwVersion;
import hk.com.ellalio.ncall.data.xml.setup.ResultFwVersion;
import hk.com.ellalio.ncall.ui.SettingCellAccessory;

import java.util.ArrayList;
import java.util.List;

public class SetupAbout extends SettingCellAccessory implements View.OnClickListener {
	
	public SetupAbout(Activity context) {
		super(context);
		setName(context.getString(R.string.setting_text_about));
		setSign(context.getString(R.string.setting_sign_accessory_arrow));
		getCustomView().setOnClickListener(this);
	}

	@Override
	protected void onSetEnable(boolean bEnable) {
		// Tapping is turned off by removing the click listener and turned back on by reattaching
		// this object.
		getCustomView().setOnClickListener(!bEnable ? null : this);
	}
	
	@Override
	public int getCmd() {
		return 0;
	}

	/**
	 * This row shows no stored device value, so there is nothing to refresh.
	 */
	@Override
	public void updateData() {
	}

	@Override
	public void onClick(View v) {
		SubSettingActivity.SettingItem itemAppVer = new SubSettingActivity.SettingItem() {
			
			@Override
			public View getCustomView(SubSettingActivity activity) {
				PackageManager pkgMgr = SetupAbout.this.getContext().getPackageManager();
				PackageInfo info = null;
				// If the package lookup fails, the exception is dropped, info stays null and the
				// row shows an empty string.
				try {
					info = pkgMgr.getPackageInfo(SetupAbout.this.getContext().getPackageName(), 0);
				} catch (PackageManager.NameNotFoundException e) {
				}
				SubSettingInfo appVerView = new SubSettingInfo(activity);
				appVerView.setName(activity.getString(R.string.setting_text_app_ver));
				appVerView.setValue(info != null ? info.versionName : "");
				return appVerView;
			}
			
			@Override
			public void doWork(SubSettingActivity activity) {
			}
		};
		SubSettingActivity.SettingItem itemFirmwareVer = new SubSettingActivity.SettingItem() {
			
			private SubSettingInfo mInfoView;
			
			@Override
			public View getCustomView(SubSettingActivity activity) {
				// Registration comes before the task runs, because the default EventBus only
				// delivers to subscribers that are registered when the result is posted.
				EventBus.getDefault().register(this);
				
				new TaskFwVersion().exec();
				
				mInfoView = new SubSettingInfo(activity);
				mInfoView.setName(activity.getString(R.string.setting_text_firmware_ver));
				return mInfoView;
			}
			
			@Override
			public void doWork(SubSettingActivity activity) {
			}
			
			// Only a successful result fills in the value. Any result unregisters; a failed one
			// leaves the value blank.
			public void onEventMainThread(ResultFwVersion result) {
				if (result.isSuccess()) {
					mInfoView.setValue(result.getVersion());
				}
				mInfoView = null;
				EventBus.getDefault().unregister(this);
			}
		};
		
		List<SubSettingActivity.SettingItem> items = new ArrayList<SubSettingActivity.SettingItem>();
		items.add(itemAppVer);
		items.add(itemFirmwareVer);
		
		SubSettingActivity.SettingObject obj = new SubSettingActivity.SettingObject(items);
		SubSettingActivity.sSettingObj = obj;
		Intent intent = new Intent(getContext(), SubSettingActivity.class);
		getContext().startActivityForResult(intent, getCmd());
	}
}

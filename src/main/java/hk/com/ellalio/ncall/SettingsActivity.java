/*
 * Shows the camera's settings as a list of cells, where each cell supplies its own row view and a
 * command code. onResume registers with EventBus and, if the launching intent carries the "main"
 * extra, shows a loading overlay and asks the device for its current status. The
 * ResultQueryCurStatus reply updates the shared DeviceConfig and redraws the list, and each row's
 * enabled state is looked up in DeviceConfig by command code. onPause clears that extra, sends the
 * menu-info save task and unregisters. Results from screens that a cell opened come back through
 * onActivityResult and are matched to the cell by command code.
 */
package hk.com.ellalio.ncall;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.core.BaseActivity;
import hk.com.ellalio.ncall.data.DeviceConfig;
import hk.com.ellalio.ncall.data.tasks.setup.TaskQueryCurStatus;
import hk.com.ellalio.ncall.data.tasks.setup.TaskSaveMenuInfo;
import hk.com.ellalio.ncall.data.xml.setup.ResultQueryCurStatus;
import hk.com.ellalio.ncall.data.xml.setup.ResultSysReset;
import hk.com.ellalio.ncall.notifier.NotifyPreRecordingEnable;
import hk.com.ellalio.ncall.notifier.NotifySysReset;
import hk.com.ellalio.ncall.ui.SettingCellBase;
import hk.com.ellalio.ncall.ui.settings.SetupAbout;
import hk.com.ellalio.ncall.ui.settings.SetupAudioRecord;
import hk.com.ellalio.ncall.ui.settings.SetupAutoIR;
import hk.com.ellalio.ncall.ui.settings.SetupAutoPowerOff;
import hk.com.ellalio.ncall.ui.settings.SetupAutoRecording;
import hk.com.ellalio.ncall.ui.settings.SetupBeep;
import hk.com.ellalio.ncall.ui.settings.SetupDateStamp;
import hk.com.ellalio.ncall.ui.settings.SetupDefaultSetting;
import hk.com.ellalio.ncall.ui.settings.SetupFormatSD;
import hk.com.ellalio.ncall.ui.settings.SetupGSensor;
import hk.com.ellalio.ncall.ui.settings.SetupHapticFeedback;
import hk.com.ellalio.ncall.ui.settings.SetupImageSize;
import hk.com.ellalio.ncall.ui.settings.SetupLoopRec;
import hk.com.ellalio.ncall.ui.settings.SetupQuality;
import hk.com.ellalio.ncall.ui.settings.SetupResetPassword;
import hk.com.ellalio.ncall.ui.settings.SetupResolution;
import hk.com.ellalio.ncall.ui.settings.SetupTimeLapse;
import hk.com.ellalio.ncall.ui.settings.SetupVideoTime;
import hk.com.ellalio.ncall.ui.settings.SetupWiFiName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
	private ListView mLvSettings;
	/**
	 * Display order of the rows; onActivityResult also searches it to route a result to its cell.
	 */
	private List<SettingCellBase> mSettings;
	private SettingsListAdapter mAdapter;
	
	private ImageButton mImgBtnBack;
	private FrameLayout mLoadingView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		
		mLoadingView = (FrameLayout) findViewById(R.id.loadingFrame);

		mLvSettings = (ListView) findViewById(R.id.listSettings);

		if (mSettings == null) {
			// The order of these additions is the order of rows on screen.
			mSettings = new ArrayList<SettingCellBase>();
			mSettings.add(new SetupResolution(SettingsActivity.this));
			mSettings.add(new SetupTimeLapse(SettingsActivity.this));
			mSettings.add(new SetupLoopRec(SettingsActivity.this));
			mSettings.add(new SetupVideoTime(SettingsActivity.this));
			mSettings.add(new SetupAudioRecord(SettingsActivity.this));
			mSettings.add(new SetupQuality(SettingsActivity.this));
			mSettings.add(new SetupDateStamp(SettingsActivity.this));
			mSettings.add(new SetupAutoRecording(SettingsActivity.this));
			mSettings.add(new SetupGSensor(SettingsActivity.this));
			mSettings.add(new SetupImageSize(SettingsActivity.this));
			mSettings.add(new SetupAutoIR(SettingsActivity.this));
			mSettings.add(new SetupAutoPowerOff(SettingsActivity.this));
			mSettings.add(new SetupBeep(SettingsActivity.this));
			mSettings.add(new SetupHapticFeedback(SettingsActivity.this));
			mSettings.add(new SetupFormatSD(SettingsActivity.this));
			mSettings.add(new SetupWiFiName(SettingsActivity.this));
			mSettings.add(new SetupResetPassword(SettingsActivity.this));
			mSettings.add(new SetupDefaultSetting(SettingsActivity.this));
			mSettings.add(new SetupAbout(SettingsActivity.this));
			
			// Resource 0 is passed because getView returns each cell's own view and never inflates
			// a layout.
			mAdapter = new SettingsListAdapter(SettingsActivity.this, 0, mSettings);
		}
		
		ActionBar ab = getActionBar();
		if (ab != null) {
			// The action bar's custom view must contain btnBack and txtTitle, or these lookups
			// fail with a null view.
			mImgBtnBack = (ImageButton) ab.getCustomView().findViewById(R.id.btnBack);
			mImgBtnBack.setOnClickListener(this);

			Glide.with(this).load(R.drawable.icon_back).dontAnimate().fitCenter().into(mImgBtnBack);

			TextView txtTitle = (TextView) ab.getCustomView().findViewById(R.id.txtTitle);
			txtTitle.setText(getString(R.string.setting_text_actionbar_title));
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Registering here and unregistering in onPause means the onEventMainThread handlers run
		// only while this screen is in the foreground.
		EventBus.getDefault().register(this);
		
		// Setting the adapter on every resume rebuilds the rows, so each cell's updateData runs
		// again after returning from a child screen.
		mLvSettings.setAdapter(mAdapter);
		
		// The status query runs only when the opener set "main" to true; onPause resets the flag,
		// so later resumes of the same screen skip the query.
		if (getIntent().getBooleanExtra("main", false)) {
			mLoadingView.setVisibility(View.VISIBLE);
			
			new TaskQueryCurStatus().exec();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		getIntent().putExtra("main", false);
		
		// The menu info is saved on every pause, including when the user only leaves briefly.
		new TaskSaveMenuInfo().exec();
		
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v != null) {
			if(v.equals(mImgBtnBack)) {
				this.finish();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A result code of 0 (RESULT_CANCELED) refreshes nothing. Otherwise the request code is
		// compared with each cell's getCmd(), so a cell must start its child screen with its own
		// command as the request code. Only the first matching cell is updated.
		if (resultCode != 0) {
			for (SettingCellBase scb : mSettings) {
				if (requestCode == scb.getCmd()) {
					scb.updateData();
					break;
				}
			}
		}
	}
	
	/**
	 * Reply to TaskQueryCurStatus. It hides the overlay, then stores the status in DeviceConfig
	 * before the redraw, so getView reads the new enable flags.
	 */
	public void onEventMainThread(ResultQueryCurStatus result) {
		mLoadingView.setVisibility(View.GONE);
		DeviceConfig.instance().update(result);
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * After a reset the overlay is hidden here only on failure. On success it stays until the
	 * status reply arrives, and the status is queried again in both cases.
	 */
	public void onEventMainThread(ResultSysReset result) {
		if (!result.isSuccess()) {
			mLoadingView.setVisibility(View.GONE);
		}
		new TaskQueryCurStatus().exec();
	}
	
	/**
	 * Shows the overlay as soon as a reset starts, before its ResultSysReset arrives.
	 */
	public void onEventMainThread(NotifySysReset notify) {
		mLoadingView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * invalidateViews redraws the visible rows, which calls getView and updateData again without
	 * changing the list itself.
	 */
	public void onEventMainThread(NotifyPreRecordingEnable notify) {
		mLvSettings.invalidateViews();
	}
	
	private class SettingsListAdapter extends ArrayAdapter<SettingCellBase> {

		public SettingsListAdapter(Context context, int resource,
				List<SettingCellBase> objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored. Each cell owns one view, which is refreshed and returned
			// every time its position is drawn.
			SettingCellBase sb = getItem(position);
			sb.updateData();
			
			// DeviceConfig decides, per command code, whether the device currently allows this
			// setting to be changed.
			if (!DeviceConfig.instance().isEnableSetting(sb.getCmd())) {
				sb.setEnable(false);
			} else {
				sb.setEnable(true);
			}
			return sb.getCustomView();
		}
		
	}
}

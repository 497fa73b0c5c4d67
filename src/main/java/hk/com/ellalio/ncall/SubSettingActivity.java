/*
 * Shows a list of SettingItem rows taken from the static sSettingObj, and lets each item build its
 * own row view and handle its own tap. SettingItem's base methods only throw
 * UnsupportedOperationException, so every item put in the list must override both getCustomView
 * and doWork.
 */
package hk.com.ellalio.ncall;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import com.bumptech.glide.Glide;

import hk.com.ellalio.ncall.core.BaseActivity;

import java.util.List;

/**
 * Shows the items of the static sSettingObj. It must be set before this activity resumes, because
 * onResume reads it directly; without it (a screen restored after the process died) it closes.
 */
public class SubSettingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	public static final String KEY_RESULT = "SubSetting-Result";
	/**
	 * Static, so it is shared by every instance and outlives this screen until a caller replaces
	 * it.
	 */
	public static SettingObject sSettingObj;
	
	private ListView mListViewSettings;
	private ArrayAdapter<SettingItem> mAdapter;

	private ImageButton mImgBtnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub_setting);
		
		ActionBar ab = getActionBar();
		if (ab != null) {
			mImgBtnBack = (ImageButton) ab.getCustomView().findViewById(R.id.btnBack);
			mImgBtnBack.setOnClickListener(this);
			
			Glide.with(this).load(R.drawable.icon_back).dontAnimate().fitCenter().into(mImgBtnBack);
		}
		
		mListViewSettings = (ListView) findViewById(R.id.listViewSettings);
		mListViewSettings.setOnItemClickListener(SubSettingActivity.this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (sSettingObj == null) {
			finish();
			return;
		}
		
		// The adapter is rebuilt on each resume, so a new sSettingObj set while this screen was
		// hidden is shown. Resource 0 is passed because each item makes its own view.
		mAdapter = new ArrayAdapter<SubSettingActivity.SettingItem>(SubSettingActivity.this, 0, sSettingObj.items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				SettingItem item = getItem(position);
				return item.getCustomView(SubSettingActivity.this);
			}
		};
		mListViewSettings.setAdapter(mAdapter);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			if (v.equals(mImgBtnBack)) {
				this.finish();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position maps directly onto sSettingObj.items, because the adapter wraps that list.
		SettingItem item  = mAdapter.getItem(position);
		item.doWork(SubSettingActivity.this);
	}
	
	public static class SettingObject {
		public final List<SettingItem> items;

		public SettingObject(List<SettingItem> list) {
			// Rejecting null here is what lets the adapter use items without checking it.
			if (list == null) { throw new NullPointerException("Parameter 'list' cannot be null"); }
			items = list;
		}
	}

	public static class SettingItem {
		public View getCustomView(SubSettingActivity activity) {
			throw new UnsupportedOperationException();
		}
		public void doWork(SubSettingActivity activity) {
			throw new UnsupportedOperationException();
		}
	}
}

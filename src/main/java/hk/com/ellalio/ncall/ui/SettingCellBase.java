package hk.com.ellalio.ncall.ui;

import android.app.Activity;
import android.view.View;

/**
 * One row of the settings list. A cell owns its view for its whole life, and the list adapter
 * shows that same view every time.
 */
public abstract class SettingCellBase {
	
	private Activity mContext;
	private View mView;
	
	public SettingCellBase(Activity context, int layoutResId) {
		mContext = context;
		mView = context.getLayoutInflater().inflate(layoutResId, null);
	}
	
	/**
	 * The activity that holds the list, so cells can start sub screens and show dialogs.
	 */
	public Activity getContext() {
		return mContext;
	}
	
	public View getCustomView() {
		return mView;
	}
	
	/**
	 * A disabled cell is dimmed, and onSetEnable lets the cell stop taking input.
	 */
	public void setEnable(boolean bEnable) {
		mView.setAlpha(bEnable ? 1f : 0.4f);
		onSetEnable(bEnable);
	}
	
	protected abstract void onSetEnable(boolean bEnable);
	
	/**
	 * The device command of this cell; also the request code of its sub screen.
	 */
	public abstract int getCmd();
	
	/**
	 * Shows the value that DeviceConfig holds for getCmd.
	 */
	public abstract void updateData();
}

package hk.com.ellalio.ncall.notifier;

public class NotifyPhotoIsCapturing {
	
	/**
	 * Plain value holder, posted by the main screen for its fragments.
	 */
	public final boolean isCapturing;
	
	public NotifyPhotoIsCapturing(boolean bIsCapturing) {
		isCapturing = bIsCapturing;
	}

}

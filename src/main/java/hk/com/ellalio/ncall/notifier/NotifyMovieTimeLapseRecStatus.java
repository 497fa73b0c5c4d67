package hk.com.ellalio.ncall.notifier;

public class NotifyMovieTimeLapseRecStatus {
	
	/**
	 * Plain value holder, posted by the main screen for its fragments.
	 */
	public final boolean isRecording;
	
	public NotifyMovieTimeLapseRecStatus(boolean bIsRecording) {
		isRecording = bIsRecording;
	}

}

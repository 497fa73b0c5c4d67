package hk.com.ellalio.ncall.notifier;

public class NotifyMovieRecord {
	
	/**
	 * Plain value holder, posted by the main screen for its fragments.
	 */
	public final boolean isRecording;
	
	public NotifyMovieRecord(boolean bIsRecording) {
		isRecording = bIsRecording;
	}

}

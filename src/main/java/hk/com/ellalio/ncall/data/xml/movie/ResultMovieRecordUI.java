/*
 * Two final UI flags with no XML mapping.
 */
package hk.com.ellalio.ncall.data.xml.movie;

public class ResultMovieRecordUI {

	public final boolean isRecording;
	public final boolean isShowIndicator;

	/**
	 * Defaults isShowIndicator to true, so only the two-argument form can hide the indicator.
	 */
	public ResultMovieRecordUI(boolean bIsRecording) {
		this(bIsRecording, true);
	}

	public ResultMovieRecordUI(boolean bIsRecording, boolean bIsShowIndicator) {
		isRecording = bIsRecording;
		isShowIndicator = bIsShowIndicator;
	}
}

/*
 * Wraps one final recording flag that is not mapped from XML.
 */
package hk.com.ellalio.ncall.data.xml.movie;

public class ResultMovieTimeLapseRecStatus {
	
	public final boolean isRecording;
	
	public ResultMovieTimeLapseRecStatus(boolean bIsRecording) {
		isRecording = bIsRecording;
	}
}

/*
 * Extends the Cmd and Status reply with a Value element held as a long.
 */
package hk.com.ellalio.ncall.data.xml.movie;

import hk.com.ellalio.ncall.core.Functions;
import hk.com.ellalio.ncall.data.xml.ResultBase;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ResultMovieRecordingTime extends ResultBase {
	
	@Element(name = "Value")
	private long mRecordingTime;
	
	public long getRecordingTime() {
		return mRecordingTime;
	}
	
	/**
	 * Hands the raw long Value to Functions.getFormattedTime, so its units and layout come from
	 * that helper.
	 */
	public String getFormattedTime() {
		return Functions.getFormattedTime(mRecordingTime);
	}
	
}

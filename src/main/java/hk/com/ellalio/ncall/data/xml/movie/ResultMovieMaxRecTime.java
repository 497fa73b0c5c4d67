/*
 * Extends the Cmd and Status reply with an int Value element.
 */
package hk.com.ellalio.ncall.data.xml.movie;

import hk.com.ellalio.ncall.core.Functions;
import hk.com.ellalio.ncall.data.xml.ResultBase;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ResultMovieMaxRecTime extends ResultBase{

	@Element(name = "Value")
	private int mTime;
	
	public int getTime() {
		return mTime;
	}
	
	/**
	 * Passes the raw Value to Functions.getFormattedTime, so its units and layout are whatever
	 * that helper assumes.
	 */
	public String getFormattedTime() {
		return Functions.getFormattedTime(mTime);
	}
}

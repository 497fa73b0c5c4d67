/*
 * Cmd and Status reply plus an isStart flag that XML never sets; the two-argument constructor
 * defaults it to false.
 */
package hk.com.ellalio.ncall.data.xml.movie;

import hk.com.ellalio.ncall.data.xml.ResultBase;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ResultMovieRecord extends ResultBase {

	public boolean isStart;
	
	public ResultMovieRecord(@Element(name = "Cmd") int cmd,
			@Element(name = "Status") int status) {
		this(cmd, status, false);
	}
	
	public ResultMovieRecord(
			@Element(name = "Cmd") int cmd,
			@Element(name = "Status") int status,
			boolean bIsStart) {
		// Writes the inherited protected fields directly, because no superclass constructor takes
		// them.
		mCmd = cmd;
		mStatus = status;
		isStart = bIsStart;
	}
}

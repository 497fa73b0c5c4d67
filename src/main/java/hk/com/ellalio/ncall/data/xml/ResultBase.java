/*
 * Maps a reply's Cmd and Status elements, skipping unknown ones since strict is false; isSuccess
 * treats Status 0 as success.
 */
package hk.com.ellalio.ncall.data.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ResultBase {
	@Element(name = "Cmd")
	protected int mCmd;
	
	@Element(name = "Status")
	protected int mStatus;
	
	public int getCmd() {
		return mCmd;
	}
	
	public int getStatus() {
		return mStatus;
	}
	
	public boolean isSuccess() {
		return mStatus == 0;
	}
	
}

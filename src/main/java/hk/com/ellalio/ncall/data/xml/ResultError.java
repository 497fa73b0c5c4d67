/*
 * Immutable Cmd and Status pair whose annotated constructor lets the XML library fill the final
 * fields.
 */
package hk.com.ellalio.ncall.data.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ResultError {
	
	@Element(name = "Cmd")
	public final int cmd;
	
	@Element(name = "Status")
	public final int errorCode;
	
	public ResultError(@Element(name = "Cmd") int nCmd, @Element(name = "Status") int nErrorCode) {
		cmd = nCmd;
		errorCode = nErrorCode;
	}
	
	/**
	 * Built without a reply, so errorCode gets the fixed -99999.
	 */
	public ResultError(int nCmd) {
		cmd = nCmd;
		errorCode = -99999;
	}

}

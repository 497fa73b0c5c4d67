/*
 * Extends the Cmd and Status reply with an int Value element, returned unchanged by getNum.
 */
package hk.com.ellalio.ncall.data.xml.photo;

import hk.com.ellalio.ncall.data.xml.ResultBase;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ResultFreePicNum extends ResultBase {
	
	@Element(name = "Value")
	private int mNum;
	
	public int getNum() {
		return mNum;
	}

}

/*
 * Holds one success flag, fixed at construction and not mapped from XML.
 */
package hk.com.ellalio.ncall.data.xml;

public class ResultDownloadFile {

	private boolean mIsSuccess;
	
	public ResultDownloadFile(boolean isSuccess) {
		mIsSuccess = isSuccess;
	}
	
	public boolean isSuccess() {
		return mIsSuccess;
	}
	
}

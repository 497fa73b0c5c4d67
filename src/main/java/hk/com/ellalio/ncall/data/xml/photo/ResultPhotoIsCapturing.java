/*
 * Wraps one final capturing flag that is not mapped from XML.
 */
package hk.com.ellalio.ncall.data.xml.photo;

public class ResultPhotoIsCapturing {
	
	public final boolean isCapturing;
	
	public ResultPhotoIsCapturing(boolean bIsCapturing) {
		isCapturing = bIsCapturing;
	}

}

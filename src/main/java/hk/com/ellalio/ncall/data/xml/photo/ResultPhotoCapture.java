/*
 * Maps a capture reply with Cmd and Status, a FREEPICNUM count read as a long, and a nested File
 * element holding NAME and FPATH strings.
 */
package hk.com.ellalio.ncall.data.xml.photo;

import hk.com.ellalio.ncall.data.xml.ResultBase;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ResultPhotoCapture extends ResultBase {
	
	/**
	 * Has no annotation, so parsing leaves it at false.
	 */
	public boolean isCapturing;
	
	@Element(name = "FREEPICNUM")
	private long mFreePicNum;
	
	@Element(name = "File")
	private File mFile;
	
	public File getFile() {
		return mFile;
	}
	
	public long getFreePicNum() {
		return mFreePicNum;
	}
	
	/**
	 * Uses the default strict setting, unlike the outer class, so an unmapped child element inside
	 * File makes parsing fail.
	 */
	@Root
	public static class File {
		
		@Element(name = "NAME")
		private String mName;
		
		@Element(name = "FPATH")
		private String mFilePath;
		
		public String getName() {
			return mName;
		}
		
		public String getFilePath() {
			return mFilePath;
		}
	}
	
}

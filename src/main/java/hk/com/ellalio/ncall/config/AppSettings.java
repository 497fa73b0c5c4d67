package hk.com.ellalio.ncall.config;

/**
 * Address of the device on its own network, read from the system property ncall.ip, with the
 * device's own address as the default. The preview and RTSP URLs use the same host as NCALL_IP.
 */
public class AppSettings {
	public static final String NCALL_IP = System.getProperty("ncall.ip", "192.168.1.254");

	public static final int NCALL_SOCKET_PORT = 3333;
	
	public static final String NCALL_PHOTO_PREVIEW = "http://" + NCALL_IP + ":8192";
	
	public static final String NCALL_VIDEO_LIVE_RTSP = "rtsp://" + NCALL_IP + "/xxx.mp4";
	
	public static final String NCALL_DOWNLOAD_FOLDER = "NCall";
	
	public static final int SPLASH_SHOW_TIME = 2000;
}

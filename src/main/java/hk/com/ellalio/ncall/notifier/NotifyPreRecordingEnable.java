package hk.com.ellalio.ncall.notifier;

/**
 * Tells the settings screen to re-evaluate which cells are enabled, as pre-recording allows.
 */
public class NotifyPreRecordingEnable {

}

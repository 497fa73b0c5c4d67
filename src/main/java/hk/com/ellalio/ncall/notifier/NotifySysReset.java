package hk.com.ellalio.ncall.notifier;

/**
 * Posted just before the reset task starts, so screens can show their loading state.
 */
public class NotifySysReset {

}

package io.dcloud.common.DHInterface;

/**
 * Stand-in for the uni-app runtime's system-event listener (the host, not in this repo).
 * For onActivityResult the argument is Object[]{requestCode, resultCode, data}.
 */
public interface ISysEventListener {
    enum SysEventType {
        onActivityResult
    }

    boolean onExecute(SysEventType type, Object args);
}

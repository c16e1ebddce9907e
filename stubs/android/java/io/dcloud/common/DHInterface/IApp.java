package io.dcloud.common.DHInterface;

/**
 * Stand-in for the uni-app runtime's running app (the host, not in this repo).
 */
public interface IApp {
    void registerSysEventListener(ISysEventListener listener, ISysEventListener.SysEventType type);
}

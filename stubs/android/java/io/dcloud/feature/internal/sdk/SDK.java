package io.dcloud.feature.internal.sdk;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.DHInterface.IWebview;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the uni-app runtime's SDK entry (the host, not in this repo): the page web views it
 * runs, and the current app, which hands system events to the listeners registered for them.
 */
public class SDK {
    private static final ArrayList<IWebview> webviews = new ArrayList<>();
    private static final HostApp app = new HostApp();

    /** The live list of page web views, the main page first. */
    public static ArrayList<IWebview> obtainAllIWebview() {
        return webviews;
    }

    public static IApp obtainCurrentApp() {
        return app;
    }

    /** Called by the host activities: hands the event to the listeners registered for its type. */
    public static boolean dispatchSysEvent(ISysEventListener.SysEventType type, Object args) {
        boolean handled = false;
        for (Object[] entry : new ArrayList<>(app.listeners)) {
            if (entry[1] == type) {
                handled |= ((ISysEventListener) entry[0]).onExecute(type, args);
            }
        }
        return handled;
    }

    private static class HostApp implements IApp {
        final List<Object[]> listeners = new ArrayList<>();

        @Override
        public void registerSysEventListener(ISysEventListener listener, ISysEventListener.SysEventType type) {
            listeners.add(new Object[]{listener, type});
        }
    }
}

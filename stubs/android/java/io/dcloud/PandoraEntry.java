package io.dcloud;

import android.app.Activity;
import android.content.Intent;

import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.feature.internal.sdk.SDK;

/**
 * Stand-in for the uni-app runtime's launcher activity (the host, not in this repo). It starts
 * nothing itself; activity results go to the app's onActivityResult listeners.
 */
public class PandoraEntry extends Activity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDK.dispatchSysEvent(ISysEventListener.SysEventType.onActivityResult, new Object[]{requestCode, resultCode, data});
    }
}

/*
 * On a menu key press, after the normal PandoraEntry key handling, registers an activity-result
 * listener with the current app and starts the system camera so it writes a photo to a fixed file.
 */
package com.quavator.wenchangnews.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;

import io.dcloud.PandoraEntry;
import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.feature.internal.sdk.SDK;

import java.io.File;

public class SDK_Runtime extends PandoraEntry {
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The superclass handles the key first, and its result is returned unchanged, so the
		// camera launch never changes whether the event counts as consumed.
		boolean res = super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			IApp app = SDK.obtainCurrentApp();
			app.registerSysEventListener(new ISysEventListener() {

				@Override
				public boolean onExecute(SysEventType arg0, Object arg1) {
					// Result data is read but not handled
					Object[] arr = (Object[]) arg1;
					int reqCode = (Integer) arr[0];
					int resCode = (Integer) arr[1];
					return false;
				}

			}, ISysEventListener.SysEventType.onActivityResult);

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The same file path is used on every press, so each capture writes over the previous
			// photo.
			File pa = new File("/sdcard/t/1.png");
			Uri pUri = Uri.fromFile(pa);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, pUri);
			// 110 is the request code that comes back with this capture's result.
			startActivityForResult(intent, 110);
		}
		return res;
	}
}

package com.quavator.wenchangnews;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;

import com.quavator.wenchangnews.activity.MyPandoraEntryActivity;
import com.quavator.wenchangnews.util.PostLog;
import com.quavator.wenchangnews.view.FloatView;

import io.dcloud.feature.internal.sdk.SDK;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/**
 * Base of the app's tests: the servers' replacement in-process with fresh state, the app's static
 * state as in a new process, and waiting for answers that arrive on other threads.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void freshProcess() throws Exception {
        server = StubServer.start();
        server.reset();
        SDK.obtainAllIWebview().clear();
        resetStatics(MyPandoraEntryActivity.class, PostLog.class, FloatView.class);
        signPackage();
    }

    /** An installed app is signed: give the package the certificate that Robolectric leaves out. */
    protected static void signPackage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("3082012e3081d9a003020102")};
    }

    @After
    public void stopQueue() {
        if (MyApp.getQueue() != null) {
            MyApp.getQueue().stop();
        }
    }

    /** Sets the static, non-final fields of the classes back to null / false, as a new process has them. */
    protected static void resetStatics(Class<?>... classes) throws IllegalAccessException {
        for (Class<?> c : classes) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m)) {
                    f.setAccessible(true);
                    if (!f.getType().isPrimitive()) {
                        f.set(null, null);
                    } else if (f.getType() == boolean.class) {
                        f.set(null, false);
                    }
                }
            }
        }
    }

    /** The main screen as the launcher opens it, created, started and resumed. */
    protected MyPandoraEntryActivity launchMain(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), MyPandoraEntryActivity.class);
        return Robolectric.buildActivity(MyPandoraEntryActivity.class, intent).setup().get();
    }

    /** The main screen running, else launched. */
    protected MyPandoraEntryActivity mainScreen() {
        return MyPandoraEntryActivity.context != null ? MyPandoraEntryActivity.context : launchMain(new Intent());
    }

    /** Runs the main looper (and real time, for other threads) until the condition holds. */
    protected static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    /** The scripts the host ran in its pages, oldest first. */
    protected static List<String> pageScripts() {
        List<String> scripts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("uni-app")) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    /** The next activity the app asked to start, or null. */
    protected static Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** The user allows the permissions of a request the activity started: granted, and the answer reaches it. */
    protected static String[] allow(Activity asker, Intent request) {
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        shadowOf(asker).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]));
        return names;
    }

    /**
     * The screen the app just asked to start, checked to be of that class, ready to build from its intent;
     * what was asked before it (a new Helper's storage permission request) is dropped.
     */
    protected static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> screen) {
        Intent next = nextStarted(from);
        shadowOf(from).clearNextStartedActivities();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next);
    }
}

package com.quavator.wenchangnews;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quavator.wenchangnews.activity.MyPandoraEntryActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTest {
    @Test
    public void launcherOpensMainScreenAndPageGetsNewsTabber() {
        MyPandoraEntry entry = Robolectric.buildActivity(MyPandoraEntry.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        Intent started = nextStarted(entry);
        assertEquals(MyPandoraEntryActivity.class.getName(), started.getComponent().getClassName());

        MyPandoraEntryActivity main = launchMain(started);
        assertTrue(MyApp.getApplication() instanceof MyApp);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(pageScripts().contains("newsTabber()"));
    }
}

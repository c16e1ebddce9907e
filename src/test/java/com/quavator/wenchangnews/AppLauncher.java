package com.quavator.wenchangnews;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.quavator.wenchangnews.activity.MyPandoraEntryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Request;

/**
 * The start: launches MyPandoraEntry with the real MyApp against the servers' replacement, follows
 * the activities it starts and, doing only the uni-app host's part, calls what -Dcall names:
 * "helper.&lt;method&gt; &lt;arg&gt; ..." on a new Helper, or "activity.&lt;method&gt; &lt;arg&gt; ..." on the main
 * activity (a JSON argument is one quoted word; numbers are ints; Activity/Context parameters get
 * the main activity). -Dlink=&lt;uri&gt; opens the launcher with a VIEW link, -DpushData=&lt;json&gt; with a
 * push payload. Prints what happened and writes a PNG of the top screen to target/screens/.
 *
 * mvn -q test -Dtest=AppLauncher [-Dcall="helper.toFM"]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTest {
    private final List<Activity> screens = new ArrayList<>();
    private final List<String> report = new ArrayList<>();

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN);
        if (System.getProperty("link") != null) {
            launch = new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("link")));
        }
        if (System.getProperty("pushData") != null) {
            launch.putExtra("pushData", System.getProperty("pushData"));
        }
        screens.add(Robolectric.buildActivity(MyPandoraEntry.class, launch).setup().get());
        settle(6000);
        String call = System.getProperty("call");
        if (call != null && !call.isEmpty()) {
            report.add("call: " + call);
            Object result = call(call);
            report.add("returned: " + result);
            settle(4000);
        }
        print();
    }

    /** Runs the main looper for at least the given (virtual and real) time, following started activities. */
    private void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            follow();
            Thread.sleep(20);
        }
    }

    private void follow() {
        for (Activity from : new ArrayList<>(screens)) {
            Intent next;
            while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                report.add("started: " + describe(next));
                try {
                    Class<?> cls = next.getComponent() == null ? null : Class.forName(next.getComponent().getClassName());
                    if (cls != null && Activity.class.isAssignableFrom(cls)) {
                        @SuppressWarnings("unchecked")
                        Activity a = Robolectric.buildActivity((Class<Activity>) cls, next).setup().get();
                        screens.add(a);
                    }
                } catch (Exception e) {
                    report.add("  (not opened: " + e + ")");
                }
            }
        }
    }

    private Object call(String call) throws Exception {
        List<String> words = words(call);
        String target = words.get(0);
        Object receiver = target.startsWith("helper.") ? Class.forName("com.quavator.wenchangnews.Helper").getConstructor().newInstance()
                : MyPandoraEntryActivity.context;
        String name = target.substring(target.indexOf('.') + 1);
        List<String> args = words.subList(1, words.size());
        for (Method m : receiver.getClass().getMethods()) {
            if (!m.getName().equals(name)) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            List<Object> values = new ArrayList<>();
            int next = 0;
            boolean fits = true;
            for (Class<?> t : types) {
                if (Context.class.isAssignableFrom(t) && t.isInstance(MyPandoraEntryActivity.context)) {
                    values.add(MyPandoraEntryActivity.context);
                } else if (next < args.size() && (t == int.class) && args.get(next).matches("-?\\d+")) {
                    values.add(Integer.parseInt(args.get(next++)));
                } else if (next < args.size() && t == String.class) {
                    values.add(args.get(next++));
                } else {
                    fits = false;
                }
            }
            if (fits && next == args.size()) {
                return m.invoke(receiver, values.toArray());
            }
        }
        throw new IllegalArgumentException("no method " + target + " taking " + args);
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("'([^']*)'|\"([^\"]*)\"|(\\S+)").matcher(text);
        while (m.find()) {
            words.add(m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3));
        }
        return words;
    }

    private static String describe(Intent intent) {
        StringBuilder s = new StringBuilder(intent.getComponent() != null ? intent.getComponent().getShortClassName()
                : String.valueOf(intent.getAction()));
        if (intent.getData() != null) {
            s.append(" data=").append(intent.getData());
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                s.append(" ").append(key).append('=').append(extras.get(key));
            }
        }
        return s.toString();
    }

    private void print() throws Exception {
        System.out.println("==== AppLauncher report ====");
        for (String line : report) {
            System.out.println(line);
        }
        System.out.println("-- JavaScript run in the page:");
        for (String script : pageScripts()) {
            System.out.println("  " + script);
        }
        System.out.println("-- requests the server handled:");
        for (Request r : server.requests()) {
            System.out.println("  " + r);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("-- last toast: " + ShadowToast.getTextOfLatestToast());
        }
        Activity top = null;
        for (Activity a : screens) {
            if (!a.isFinishing()) {
                top = a;
            }
        }
        System.out.println("-- top screen: " + (top == null ? "none" : top.getClass().getName()));
        if (top != null) {
            File out = new File("target/screens/" + top.getClass().getSimpleName() + ".png");
            out.getParentFile().mkdirs();
            View root = top.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("-- dialog showing over it");
                dialog.getWindow().getDecorView().draw(canvas);
            }
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println("-- screen written to " + out);
        }
    }
}

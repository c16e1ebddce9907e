/*
 * Builds the launch intent from system properties, starts the launcher activity, then alternates
 * settle with reflective calls and finally prints a report. settle advances the main looper in 100
 * ms steps. After each step, follow drains the intents recorded on the first screen: it opens
 * activities, answers permission requests, and adds toasts and WeChat SDK log lines to report.
 * screens keeps every opened activity in opening order. The last unfinished one is drawn to the
 * PNG, with the showing dialogs placed over it.
 */
package com.quavator.wenchangnews;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.quavator.wenchangnews.activity.MyPandoraEntryActivity;
import com.quavator.wenchangnews.util.PostLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.LogApi;
import stubserver.Request;

/**
 * The start: launches MyPandoraEntry with the real MyApp against the servers' replacement, follows
 * the activities it starts and, doing only the uni-app host's part, calls what -Dcall names:
 * "helper.&lt;method&gt; &lt;arg&gt; ..." on a new Helper, or "activity.&lt;method&gt; &lt;arg&gt; ..." on the main
 * activity (a JSON argument is one quoted word; numbers are ints; Activity/Context parameters get
 * the main activity; several calls are separated by ";"). -Dlink=&lt;uri&gt; opens the launcher with a
 * VIEW link, -DpushData=&lt;json&gt; with a push payload; -Dlocation=lat,lng[,country,province,city] gives
 * the device the location permission and that fix; the user allows each permission the app asks for.
 * Prints what happened and writes a PNG of the top screen, with the dialogs showing over it, to
 * target/screens/.
 *
 * mvn -q test -Dtest=AppLauncher [-Dcall="helper.toFM"]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DeviceGeocoder.class)
public class AppLauncher extends AppTest {
    /**
     * Null unless -Dlocation is set; otherwise it holds latitude, longitude and the optional
     * country, province and city, split on commas.
     */
    private final String[] location = System.getProperty("location", "").isEmpty() ? null : System.getProperty("location").split(",");
    private final List<Activity> screens = new ArrayList<>();
    private final List<String> report = new ArrayList<>();
    /**
     * Count of toasts already seen; follow reports only when the count grows, and then only the
     * latest text.
     */
    private int toasts;
    /**
     * Number of WeChat SDK log lines already copied into the report.
     */
    private int sdkLines;

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN);
        if (System.getProperty("link") != null) {
            launch = new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("link")));
        }
        if (System.getProperty("pushData") != null) {
            launch.putExtra("pushData", System.getProperty("pushData"));
        }
        if (location != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            DeviceGeocoder.setPlace(part(2, "中国"), part(3, "广东省"), part(4, "广州市"));
        }
        // the device's media player: every source plays for a minute
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        screens.add(Robolectric.buildActivity(MyPandoraEntry.class, launch).setup().get());
        settle(6000);
        List<String> one = new ArrayList<>();
        // The appended ";" closes the last call. Each ";" word ends a call, so "a 1;b" runs a with
        // argument 1 and then b, and an empty call between two ";" is skipped.
        for (String word : words(System.getProperty("call", "") + ";")) {
            if (!word.equals(";")) {
                one.add(word);
            } else if (!one.isEmpty()) {
                report.add("call: " + String.join(" ", one));
                // A method that throws is reported with its cause; other failures, such as finding
                // no matching method, end the test.
                try {
                    report.add("returned: " + call(one));
                } catch (java.lang.reflect.InvocationTargetException e) {
                    report.add("threw: " + e.getCause());
                }
                // Three virtual seconds after each call, to collect what it started, showed and
                // logged.
                settle(3000);
                one = new ArrayList<>();
            }
        }
        print();
    }

    /**
     * Element i of the location, or the default when the property gave fewer parts; -Dlocation=1,2
     * takes all three defaults.
     */
    private String part(int i, String otherwise) {
        return location.length > i ? location[i] : otherwise;
    }

    /** Runs the main looper for the given virtual time (and a fifth of it in real time, for other threads), following started activities. */
    private void settle(long millis) throws InterruptedException {
        // settle(6000) makes 60 looper steps, with 1.2 s of real sleep in all.
        for (long step = 0; step < millis; step += 100) {
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            // The fix is simulated once in every settle call, on its second step, after 200 ms of
            // virtual time.
            if (step == 100 && location != null) {
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(Double.parseDouble(location[0]));
                fix.setLongitude(Double.parseDouble(location[1]));
                shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            }
            follow();
            Thread.sleep(20);
        }
    }

    private void follow() {
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        // Each call pops its own queue, so both are popped together to stay aligned. Adding at
        // index 0 reverses the latest-first order, so intents are handled in the order they were
        // started.
        while ((next = shadowOf(screens.get(0)).getNextStartedActivityForResult()) != null) {
            shadowOf(screens.get(0)).getNextStartedActivity();
            started.add(0, next); // one list for the whole app, latest first
        }
        for (ShadowActivity.IntentForResult one : started) {
            Intent intent = one.intent;
            // A plain start has a negative requestCode, so only requests for a result get the
            // note.
            report.add("started: " + describe(intent) + (one.requestCode >= 0 ? " (for result " + one.requestCode + ")" : ""));
            // Permission requests are answered and never opened as screens.
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                allow(intent);
                continue;
            }
            try {
                // Only intents naming a loadable Activity class become screens. Implicit intents
                // are only reported, and a class that fails to load or build is noted as not
                // opened.
                Class<?> cls = intent.getComponent() == null ? null : Class.forName(intent.getComponent().getClassName());
                if (cls != null && Activity.class.isAssignableFrom(cls)) {
                    @SuppressWarnings("unchecked")
                    Activity a = Robolectric.buildActivity((Class<Activity>) cls, intent).setup().get();
                    screens.add(a);
                }
            } catch (Exception e) {
                report.add("  (not opened: " + e + ")");
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            report.add("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Reading resumes at sdkLines, so each log line is reported once across all settle calls.
        List<ShadowLog.LogItem> sdk = ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10");
        while (sdkLines < sdk.size()) {
            report.add("WeChat SDK: " + sdk.get(sdkLines++).msg);
        }
    }

    /** The user allows what the activity whose request is showing asks. */
    private void allow(Intent request) {
        for (Activity a : screens) {
            // The framework's flag marks an activity with a permission request in progress. Only
            // the first such activity gets the answer; if none has it, the request stays
            // unanswered.
            if (ReflectionHelpers.<Boolean>getField(a, "mHasCurrentPermissionsRequest")) {
                allow(a, request);
                report.add("  allowed by the user");
                return;
            }
        }
    }

    /**
     * The receiver is a new Helper for targets starting with "helper." and the running main
     * activity otherwise. The first public method of that name whose parameters all fit the words
     * is invoked.
     */
    private Object call(List<String> words) throws Exception {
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
                // A Context parameter takes the main activity without using a word. Every other
                // parameter takes the next word: an int only from a whole number, a double only
                // from digits and dots, a String from any word.
                if (Context.class.isAssignableFrom(t) && t.isInstance(MyPandoraEntryActivity.context)) {
                    values.add(MyPandoraEntryActivity.context);
                } else if (next < args.size() && (t == int.class) && args.get(next).matches("-?\\d+")) {
                    values.add(Integer.parseInt(args.get(next++)));
                } else if (next < args.size() && (t == double.class) && args.get(next).matches("-?[\\d.]+")) {
                    values.add(Double.parseDouble(args.get(next++)));
                } else if (next < args.size() && t == String.class) {
                    values.add(args.get(next++));
                } else {
                    fits = false;
                }
            }
            // Every word must be used, so "helper.f 1 2" does not fit an f taking one int; another
            // overload may still fit.
            if (fits && next == args.size()) {
                return m.invoke(receiver, values.toArray());
            }
        }
        throw new IllegalArgumentException("no method " + target + " taking " + args);
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        // A single- or double-quoted run is one word without its quotes, and ";" is a word of its
        // own. Anything else splits on whitespace and ";", so a 'x y';b gives a, x y, ; and b.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("'([^']*)'|\"([^\"]*)\"|(;|[^\\s;]+)").matcher(text);
        while (m.find()) {
            words.add(m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3));
        }
        return words;
    }

    /**
     * Starts with the component's short class name, or the action when there is no component, then
     * adds the data and every extra; arrays are printed element by element.
     */
    private static String describe(Intent intent) {
        StringBuilder s = new StringBuilder(intent.getComponent() != null ? intent.getComponent().getShortClassName()
                : String.valueOf(intent.getAction()));
        if (intent.getData() != null) {
            s.append(" data=").append(intent.getData());
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object v = extras.get(key);
                s.append(" ").append(key).append('=').append(v instanceof Object[] ? Arrays.toString((Object[]) v) : v);
            }
        }
        return s.toString();
    }

    /**
     * Depth first in child order, so texts come out in layout order.
     */
    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView && view.isShown()) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    /** A TextureView shows the player's frames, which a software canvas cannot draw (it paints white): leave it out of the PNG. */
    private static void hideTextures(View view) {
        if (view instanceof TextureView) {
            view.setVisibility(View.INVISIBLE);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                hideTextures(((ViewGroup) view).getChildAt(i));
            }
        }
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
        System.out.println("-- logs the log server decrypted:");
        for (LogApi.Record r : server.logApi.records("")) {
            System.out.println("  " + r);
        }
        if (location != null) {
            PostLog log = PostLog.getInstance();
            System.out.println("-- location in the logs: " + log.getLat() + "," + log.getLot() + " " + log.getCountry() + " " + log.getProvince() + " " + log.getCity());
        }
        Activity top = null;
        for (Activity a : screens) {
            // The last unfinished activity in opening order is taken as the top screen.
            if (!a.isFinishing()) {
                top = a;
            }
        }
        System.out.println("-- top screen: " + (top == null ? "none" : top.getClass().getName()));
        if (top != null) {
            File out = new File("target/screens/" + top.getClass().getSimpleName() + ".png");
            out.getParentFile().mkdirs();
            View root = top.getWindow().getDecorView();
            hideTextures(root);
            // At least 1 by 1 pixel, because Bitmap.createBitmap rejects a zero size, which a view
            // never laid out reports.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    View d = dialog.getWindow().getDecorView();
                    System.out.println("-- dialog over it: " + dialog.getClass().getSimpleName() + " " + texts(d, new ArrayList<>()));
                    // a device keeps a window pushed past the screen's edge on it; Robolectric insets its content away
                    ((ViewGroup) d).getChildAt(0).setPadding(0, 0, 0, 0);
                    // After the padding is cleared, the view is measured and laid out again at the
                    // window's current size, so the content takes the freed space.
                    d.measure(View.MeasureSpec.makeMeasureSpec(d.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(d.getHeight(), View.MeasureSpec.EXACTLY));
                    d.layout(0, 0, d.getWidth(), d.getHeight());
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); // placed by gravity and y, on the screen
                    // Vertical gravity picks the offset: BOTTOM puts the dialog lp.y above the
                    // bottom, TOP puts it lp.y below the top, and anything else centres it plus
                    // lp.y. With a 2000 px bitmap and a 600 px bottom dialog with y 0, room is
                    // 1400 and y is 1400.
                    int room = bitmap.getHeight() - d.getHeight();
                    int gravity = lp.gravity & Gravity.VERTICAL_GRAVITY_MASK;
                    int y = gravity == Gravity.BOTTOM ? room - lp.y : gravity == Gravity.TOP ? lp.y : room / 2 + lp.y;
                    canvas.save();
                    // Centred across, and the vertical offset is clamped to 0..room so the dialog
                    // stays inside the bitmap.
                    canvas.translate((bitmap.getWidth() - d.getWidth()) / 2f, Math.max(0, Math.min(room, y)));
                    d.draw(canvas);
                    canvas.restore();
                }
            }
            try (FileOutputStream fos = new FileOutputStream(out)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println("-- screen written to " + out);
        }
    }
}

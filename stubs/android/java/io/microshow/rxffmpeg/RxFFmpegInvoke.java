package io.microshow.rxffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for RxFFmpeg (native ffmpeg for Android, not served): hands its commands on to the
 * machine's ffmpeg program.
 */
public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke instance = new RxFFmpegInvoke();
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+\\.\\d+)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+\\.\\d+)");
    private boolean debug;

    public static RxFFmpegInvoke getInstance() {
        return instance;
    }

    public RxFFmpegInvoke setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /** The command (its first word is the program, "ffmpeg"); it runs once subscribed. */
    public Command runCommandRxJava(String[] command) {
        // In RxFFmpeg this method returns an RxJava Flowable of progress events, but this stub
        // returns a plain Command whose only operation is subscribe, so no schedulers or operators
        // can be chained.
        return new Command(command);
    }

    /** A command waiting for its subscriber. */
    public class Command {
        private final String[] command;

        Command(String[] command) {
            this.command = command.clone();
        }

        /** Runs the command on its own thread; the subscriber hears progress and the end on the main thread. */
        public void subscribe(final RxFFmpegSubscriber subscriber) {
            final Handler main = new Handler(Looper.getMainLooper());
            Thread thread = new Thread(() -> {
                String last = "";
                int exit;
                try {
                    Process process = new ProcessBuilder(Arrays.asList(command)).redirectErrorStream(true).start();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    double duration = 0;
                    String line;
                    // ffmpeg ends progress lines with '\r': read them one by one
                    while ((line = readLine(reader)) != null) {
                        if (debug) {
                            Log.d("RxFFmpeg", line);
                        }
                        if (!line.trim().isEmpty()) {
                            last = line.trim();
                        }
                        Matcher d = DURATION.matcher(line);
                        if (duration == 0 && d.find()) {
                            duration = seconds(d);
                        }
                        Matcher t = TIME.matcher(line);
                        if (t.find()) {
                            final double time = seconds(t);
                            final int progress = duration > 0 ? (int) Math.min(100, time * 100 / duration) : -1;
                            main.post(() -> subscriber.onProgress(progress, (long) (time * 1000000)));
                        }
                    }
                    exit = process.waitFor();
                } catch (Exception e) {
                    last = String.valueOf(e);
                    exit = -1;
                }
                final String message = last;
                if (exit == 0) {
                    main.post(subscriber::onFinish);
                } else if (message.contains("received signal")) {
                    main.post(subscriber::onCancel);
                } else {
                    main.post(() -> subscriber.onError(message));
                }
            }, "ffmpeg");
            thread.setDaemon(true);
            thread.start();
        }
    }

    private static double seconds(Matcher m) {
        return Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Double.parseDouble(m.group(3));
    }

    private static String readLine(BufferedReader reader) throws java.io.IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = reader.read()) != -1) {
            if (c == '\n' || c == '\r') {
                return line.toString();
            }
            line.append((char) c);
        }
        return line.length() > 0 ? line.toString() : null;
    }
}

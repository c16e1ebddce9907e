package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the iFlytek cloud speech synthesizer (outside SDK, not served): hands the text on to
 * Android's TextToSpeech with the set speed, pitch, volume and stream; startSpeaking returns 0 when
 * the session starts (text waits for the engine to bind), 21001 when no speech engine is available.
 */
public class SpeechSynthesizer {
    /** No speech engine (component) installed. */
    static final int ERROR_NO_ENGINE = 21001;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private final TextToSpeech tts;
    /** null while the engine binds, then TextToSpeech.SUCCESS or ERROR. */
    private Integer engine;
    private String pendingText;
    private SynthesizerListener listener;

    private SpeechSynthesizer(Context context, final TextToSpeech.OnInitListener initListener) {
        tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                engine = status;
                if (initListener != null) {
                    initListener.onInit(status);
                }
                String text = pendingText;
                pendingText = null;
                if (text != null) {
                    if (status == TextToSpeech.SUCCESS) {
                        speak(text);
                    } else {
                        listener.onCompleted(new SpeechError(ERROR_NO_ENGINE));
                    }
                }
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String id) {
                report(null, false);
            }

            @Override
            public void onDone(String id) {
                report(null, true);
            }

            @Override
            public void onError(String id) {
                report(new SpeechError(TextToSpeech.ERROR), true);
            }
        });
    }

    /**
     * The iFlytek SDK's factory takes its own InitListener, but this stub takes Android's
     * TextToSpeech.OnInitListener, so the status passed on is TextToSpeech.SUCCESS or
     * TextToSpeech.ERROR.
     */
    public static SpeechSynthesizer createSynthesizer(Context context, TextToSpeech.OnInitListener initListener) {
        return new SpeechSynthesizer(context, initListener);
    }

    /** "params" with null clears all parameters. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        this.listener = listener;
        if (engine == null) {
            pendingText = text;
            return 0;
        }
        if (engine != TextToSpeech.SUCCESS) {
            return ERROR_NO_ENGINE;
        }
        return speak(text);
    }

    private int speak(String text) {
        // 语速、音调 0~100，50 为正常
        tts.setSpeechRate(percent("speed", 50) / 50f);
        tts.setPitch(percent("pitch", 50) / 50f);
        Bundle bundle = new Bundle();
        bundle.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, percent("volume", 50) / 100f);
        bundle.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, percent("stream_type", AudioManager.STREAM_MUSIC));
        return tts.speak(text, TextToSpeech.QUEUE_FLUSH, bundle, "tts");
    }

    private int percent(String key, int byDefault) {
        try {
            return Integer.parseInt(params.get(key));
        } catch (NumberFormatException e) {
            return byDefault;
        }
    }

    /** Callbacks come on the main thread, like the SDK's. */
    private void report(final SpeechError error, final boolean end) {
        final SynthesizerListener l = listener;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (end) {
                    l.onCompleted(error);
                } else {
                    l.onSpeakBegin();
                }
            }
        });
    }
}

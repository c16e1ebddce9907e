package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's synthesis listener (outside SDK, not served): told when
 * speaking begins and when it ends (error null) or fails.
 */
public interface SynthesizerListener {
    void onSpeakBegin();

    void onCompleted(SpeechError error);
}

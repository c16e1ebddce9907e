package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's error (outside SDK, not served): a failed speech session
 * and its code.
 */
public class SpeechError extends Exception {
    public SpeechError(int errorCode) {
        super("speech error " + errorCode);
    }
}

package com.mi.mimsgsdk;

/**
 * Stand-in for the vendor IM SDK's audio listener (not served by a registry; interface only):
 * the events of recording and playing a voice message.
 */
public interface AudioRecordListener {

    void onRecordInitializationFailed();

    void onAudioCoderInitializationFailed();

    void onRecordInitializationSucceed();

    void onRecordInitializationCancelled();

    void onRecordFailed();

    void onRecordStart();

    void onRecordFinished(String file, long duration);

    void onEndingRecord();

    void onPlayBegin(String path);

    void onPlayEnd(String path, boolean play);

    void onRmsChanged(int rmsLevel);
}

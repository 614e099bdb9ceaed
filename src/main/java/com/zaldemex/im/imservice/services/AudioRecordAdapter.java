/*
 * Gives the AudioRecordListener recording and playback callbacks empty bodies, so a subclass
 * overrides only the events it cares about. Unless overridden, each callback does nothing.
 */
package com.zaldemex.im.imservice.services;

import com.mi.mimsgsdk.AudioRecordListener;

public class AudioRecordAdapter implements AudioRecordListener {
    @Override
    public void onRecordInitializationFailed() {

    }

    @Override
    public void onAudioCoderInitializationFailed() {

    }

    @Override
    public void onRecordInitializationSucceed() {

    }

    @Override
    public void onRecordInitializationCancelled() {

    }

    @Override
    public void onRecordFailed() {

    }

    @Override
    public void onRecordStart() {

    }

    /**
     * Receives the recorded file path and its duration; this base version ignores both.
     */
    @Override
    public void onRecordFinished(String file, long duration) {

    }

    @Override
    public void onEndingRecord() {

    }

    @Override
    public void onPlayBegin(String path) {

    }

    @Override
    public void onPlayEnd(String path, boolean play) {

    }

    @Override
    public void onRmsChanged(int rmsLevel) {

    }
}

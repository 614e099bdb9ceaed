/*
 * Immutable carrier that pairs one DeviceParamEvent.Event with the radio's parameters;
 * DeviceDetailFragment reacts only to DEVICE_PARAM_UPDATE_SUCCESS.
 */
package com.zaldemex.link.ui.device.event;

import com.zaldemex.link.entity.DeviceParam;

/**
 * EventBus payload for the radio's settings; the param is null on failures.
 */
public class DeviceParamEvent {

    public enum Event {
        DEVICE_PARAM_UPDATE_SUCCESS,
        DEVICE_PARAM_UPDATE_FAILED,
        // The radio reported a VOX change by itself.
        DEVICE_VOX_UPDATE,
        DEVICE_ID_UPDATE,
        DEVICE_NAME_UPDATE
    }

    private final Event event;
    /**
     * DeviceDetailFragment reads this without a null check on success events, so a success event
     * must carry a param.
     */
    private final DeviceParam deviceParam;

    public DeviceParamEvent(Event event, DeviceParam deviceParam) {
        this.event = event;
        this.deviceParam = deviceParam;
    }

    public Event getEvent() {
        return event;
    }

    public DeviceParam getDeviceParam() {
        return deviceParam;
    }
}

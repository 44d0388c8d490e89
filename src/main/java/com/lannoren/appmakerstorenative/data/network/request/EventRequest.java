/*
 * A RoboSpice request whose loadDataFromNetwork runs off the main thread and fetches one Event
 * through the Retrofit AppmakerstoreApi proxy, passing both ids unchanged.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import com.lannoren.appmakerstorenative.data.entity.Event;
import com.lannoren.appmakerstorenative.data.network.AppmakerstoreApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * Gets one event of an events gadget by its id.
 */
public class EventRequest extends RetrofitSpiceRequest<Event, AppmakerstoreApi> {
    private final long gadgetId;
    private final long eventId;

    public EventRequest(long gadgetId, long eventId) {
        // The two classes give RoboSpice the result type and the Retrofit interface that
        // getService() returns.
        super(Event.class, AppmakerstoreApi.class);
        this.gadgetId = gadgetId;
        this.eventId = eventId;
    }

    @Override
    public Event loadDataFromNetwork() {
        return getService().getEvent(gadgetId, eventId);
    }
}

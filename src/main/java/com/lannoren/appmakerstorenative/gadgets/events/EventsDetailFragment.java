/*
 * onCreateView inflates a layout with no content, and once the activity exists EventRequest runs
 * through the fragment's spice manager with the gadget id and the parent_id argument. The
 * anonymous listener fills the four text views on success; failures are left to
 * BaseErrorRequestListener.
 */
package com.lannoren.appmakerstorenative.gadgets.events;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.entity.Event;
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener;
import com.lannoren.appmakerstorenative.data.network.request.EventRequest;

/**
 * Shows the event named by the parent id of the gadget's arguments: title, date, place and
 * description, fetched from the server.
 */
public class EventsDetailFragment extends BaseAppFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gadget_events_detail, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A missing parent_id argument reads as 0, which is sent as the event id.
        getSpiceManager().execute(new EventRequest(getGadgetId(), getArguments().getLong("parent_id")),
                new BaseErrorRequestListener<Event>(getActivity()) {
                    @Override
                    public void onRequestSuccess(Event event) {
                        // getView() is read when the result arrives; until then the text views
                        // stay empty.
                        View view = getView();
                        ((TextView) view.findViewById(R.id.event_title)).setText(event.title);
                        ((TextView) view.findViewById(R.id.event_date)).setText(event.date);
                        ((TextView) view.findViewById(R.id.event_place)).setText(event.place);
                        ((TextView) view.findViewById(R.id.event_description)).setText(event.description);
                    }
                });
    }
}

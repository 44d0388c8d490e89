/*
 * A RoboSpice request whose loadDataFromNetwork, run off the main thread, returns the ProgramStep
 * the Retrofit API gives for the gadget and calendar data id; nothing is stored locally.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import com.lannoren.appmakerstorenative.data.entity.program.ProgramStep;
import com.lannoren.appmakerstorenative.data.network.AppmakerstoreApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * Gets one program step of a program gadget by its calendar data id.
 */
public class ProgramStepRequest extends RetrofitSpiceRequest<ProgramStep, AppmakerstoreApi> {
    private final long gadgetId;
    private final long calendarDataId;

    /**
     * Both ids go to the service unchanged; ProgramStepFragment takes calendarDataId from its
     * calendar_data_arg argument.
     */
    public ProgramStepRequest(long gadgetId, long calendarDataId) {
        super(ProgramStep.class, AppmakerstoreApi.class);
        this.gadgetId = gadgetId;
        this.calendarDataId = calendarDataId;
    }

    @Override
    public ProgramStep loadDataFromNetwork() {
        return getService().getProgramStep(gadgetId, calendarDataId);
    }
}

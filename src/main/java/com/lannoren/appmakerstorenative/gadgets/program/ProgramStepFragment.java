/*
 * onCreateView inflates the step layout, then onActivityCreated runs ProgramStepRequest with the
 * gadget id and calendar_data_arg. The listener sets the title and text directly and joins the
 * form values into one block of lines for the third text view. Failures are left to
 * BaseErrorRequestListener.
 */
package com.lannoren.appmakerstorenative.gadgets.program;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.entity.program.FormValue;
import com.lannoren.appmakerstorenative.data.entity.program.ProgramStep;
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener;
import com.lannoren.appmakerstorenative.data.network.request.ProgramStepRequest;

/**
 * Shows the program step named by "calendar_data_arg": its title, text and form values (one
 * "title: value" line each), fetched from the server.
 */
public class ProgramStepFragment extends BaseAppFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gadget_program_step, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A missing calendar_data_arg reads as 0 and is sent as the id.
        getSpiceManager().execute(new ProgramStepRequest(getGadgetId(), getArguments().getLong("calendar_data_arg")),
                new BaseErrorRequestListener<ProgramStep>(getActivity()) {
                    @Override
                    public void onRequestSuccess(ProgramStep step) {
                        View view = getView();
                        ((TextView) view.findViewById(R.id.program_step_title)).setText(step.title);
                        ((TextView) view.findViewById(R.id.program_step_text)).setText(step.text);
                        // Each form value adds a "title: value" line; for example, Name/Ann and
                        // Age/30 give "Name: Ann\nAge: 30\n". The final trim() drops the last
                        // newline, so an empty list leaves the text view blank.
                        StringBuilder formValues = new StringBuilder();
                        for (FormValue formValue : step.formValues) {
                            formValues.append(formValue.title).append(": ").append(formValue.value).append('\n');
                        }
                        ((TextView) view.findViewById(R.id.program_step_form_values)).setText(formValues.toString().trim());
                    }
                });
    }
}

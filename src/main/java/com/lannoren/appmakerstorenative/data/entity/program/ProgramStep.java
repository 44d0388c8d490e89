package com.lannoren.appmakerstorenative.data.entity.program;

import java.util.List;

/**
 * A step of a program gadget (its calendar data), with the values of its form.
 */
public class ProgramStep {
    public String title;
    public String text;
    public List<FormValue> formValues;
}

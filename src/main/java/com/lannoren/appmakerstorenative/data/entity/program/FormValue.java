package com.lannoren.appmakerstorenative.data.entity.program;

/**
 * A value of a program step's form: its title and its value as text.
 */
public class FormValue {
    public String title;
    public String value;
}

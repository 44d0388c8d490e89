package com.lannoren.appmakerstorenative.data.entity.program;

/**
 * A value of a program gadget's form; the app reads none of its parts yet.
 */
public class FormValue {
}

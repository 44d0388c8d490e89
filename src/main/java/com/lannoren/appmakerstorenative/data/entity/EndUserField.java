package com.lannoren.appmakerstorenative.data.entity;

/**
 * A profile field of the app's users, and whether an order needs it filled.
 */
public class EndUserField {
    public String key;
    public boolean isObligatory;
}

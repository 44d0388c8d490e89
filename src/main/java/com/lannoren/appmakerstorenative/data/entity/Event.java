package com.lannoren.appmakerstorenative.data.entity;

/**
 * An event of an events gadget.
 */
public class Event {
    public String title;
    public String date;
    public String place;
    public String description;
}

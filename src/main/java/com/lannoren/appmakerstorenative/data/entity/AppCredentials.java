package com.lannoren.appmakerstorenative.data.entity;

/**
 * The app's keys for outside services.
 */
public class AppCredentials {
    public String facebookAppId;
    public String domainFacebookAppId;
}

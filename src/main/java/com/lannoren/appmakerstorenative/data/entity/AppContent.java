package com.lannoren.appmakerstorenative.data.entity;

import com.lannoren.appmakerstorenative.data.DataStore;

import java.util.List;

/**
 * The app's content: its look (colours as "#rrggbb", theme, images, alignment of the background
 * image), its gadgets with their sub-gadgets and tags, and the free banners of the home screen.
 */
public class AppContent {
    public String mobileTheme;
    public String backgroundColor;
    public String mainBackgroundColor;
    public String secondaryBackgroundColor;
    public String secondaryMainBackgroundColor;
    public String textColor;
    public boolean mainLight;
    public Image logo;
    public Image photo;
    public Image backgroundImage;
    public boolean freeBanner;
    public int horizontalAlign;
    public int verticalAlign;
    public List<DataStore.Gadget> gadgets;
    public List<DataStore.SubGadget> subGadgets;
    public List<DataStore.Tag> tags;
    public List<Banner> banners;
}

/*
 * Holds a free banner as values fixed at construction: its link and two BannerImage sets, each
 * with a thumbnail, small and regular image, matching the url, image_* and mobile_image_* columns
 * of banner_images.
 */
package com.lannoren.appmakerstorenative.data.entity;

/**
 * A free banner of the home screen: its link and its images for tablets and for phones.
 */
public class Banner {
    private String url;
    private BannerImage images;
    private BannerImage mobileImages;

    public Banner(String url, BannerImage images, BannerImage mobileImages) {
        this.url = url;
        this.images = images;
        this.mobileImages = mobileImages;
    }

    public String getUrl() {
        return url;
    }

    public BannerImage getImages() {
        return images;
    }

    public BannerImage getMobileImages() {
        return mobileImages;
    }

    /**
     * One size set of a banner. The constructor takes its arguments in the order thumb, small,
     * regular, so swapping two strings swaps the sizes without any error.
     */
    public static class BannerImage {
        private String thumb;
        private String small;
        private String regular;

        public BannerImage(String thumb, String small, String regular) {
            this.thumb = thumb;
            this.small = small;
            this.regular = regular;
        }

        public String getThumb() {
            return thumb;
        }

        public String getSmall() {
            return small;
        }

        public String getRegular() {
            return regular;
        }
    }
}

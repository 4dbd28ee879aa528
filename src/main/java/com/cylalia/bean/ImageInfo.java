package com.cylalia.bean;

/** One picture shown by ImagePreviewDialog. */
public class ImageInfo {
    /**
     * Set only by the constructor, with no setter.
     */
    private String url;

    public ImageInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}

// Stand-in for TakePhoto's TResult (com.jph.takephoto), which no registry serves.
package com.jph.takephoto.model;

import java.util.List;

public class TResult {

    private final List<TImage> images;

    public TResult(List<TImage> images) {
        this.images = images;
    }

    public List<TImage> getImages() {
        return images;
    }

    public TImage getImage() {
        return images.get(0);
    }
}

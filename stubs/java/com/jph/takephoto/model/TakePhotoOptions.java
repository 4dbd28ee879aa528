// Stand-in for TakePhoto's TakePhotoOptions (com.jph.takephoto), which no registry serves.
package com.jph.takephoto.model;

import java.io.Serializable;

public class TakePhotoOptions implements Serializable {

    private boolean correctImage;

    public boolean isCorrectImage() {
        return correctImage;
    }

    public static class Builder {

        private final TakePhotoOptions options = new TakePhotoOptions();

        // There is no own gallery here: the system picker is always used.
        public Builder setWithOwnGallery(boolean withOwnGallery) {
            return this;
        }

        public Builder setCorrectImage(boolean correctImage) {
            options.correctImage = correctImage;
            return this;
        }

        public TakePhotoOptions create() {
            return options;
        }
    }
}

// Stand-in for TakePhoto's LubanOptions (com.jph.takephoto), which no registry serves: the size limit in bytes.
package com.jph.takephoto.model;

public class LubanOptions {

    private int maxSize;

    public int getMaxSize() {
        return maxSize;
    }

    public static class Builder {

        private final LubanOptions options = new LubanOptions();

        public Builder setMaxSize(int maxSize) {
            options.maxSize = maxSize;
            return this;
        }

        public LubanOptions create() {
            return options;
        }
    }
}

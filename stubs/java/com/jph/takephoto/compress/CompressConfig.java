// Stand-in for TakePhoto's CompressConfig (com.jph.takephoto), which no registry serves.
package com.jph.takephoto.compress;

import com.jph.takephoto.model.LubanOptions;

import java.io.Serializable;

public class CompressConfig implements Serializable {

    private final int maxSize;
    private boolean reserveRaw = true;
    private boolean qualityCompress = true;
    private boolean pixelCompress = true;

    private CompressConfig(int maxSize) {
        this.maxSize = maxSize;
    }

    public static CompressConfig ofLuban(LubanOptions options) {
        return new CompressConfig(options.getMaxSize());
    }

    public void enableReserveRaw(boolean reserveRaw) {
        this.reserveRaw = reserveRaw;
    }

    public void enableQualityCompress(boolean qualityCompress) {
        this.qualityCompress = qualityCompress;
    }

    public void enablePixelCompress(boolean pixelCompress) {
        this.pixelCompress = pixelCompress;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public boolean isReserveRaw() {
        return reserveRaw;
    }

    public boolean isQualityCompress() {
        return qualityCompress;
    }

    public boolean isPixelCompress() {
        return pixelCompress;
    }
}

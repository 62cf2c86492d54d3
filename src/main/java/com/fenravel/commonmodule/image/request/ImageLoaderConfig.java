package com.fenravel.commonmodule.image.request;

/**
 * Which engine loads images, and its disk cache (size in bytes and folder).
 */
public class ImageLoaderConfig {
    private final ImageEngine engine;
    private final ImageLoaderStrategy loader;
    private final long cacheSize;
    private final String cacheDir;

    private ImageLoaderConfig(Builder builder) {
        engine = builder.engine;
        loader = builder.loader;
        cacheSize = builder.cacheSize;
        cacheDir = builder.cacheDir;
    }

    public ImageEngine getEngine() {
        return engine;
    }

    public ImageLoaderStrategy getLoader() {
        return loader;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public static class Builder {
        private final ImageEngine engine;
        private final ImageLoaderStrategy loader;
        private long cacheSize;
        private String cacheDir;

        public Builder(ImageEngine engine, ImageLoaderStrategy loader) {
            this.engine = engine;
            this.loader = loader;
        }

        public Builder setCacheSize(long cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        public Builder setCacheDir(String cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public ImageLoaderConfig build() {
            return new ImageLoaderConfig(this);
        }
    }
}

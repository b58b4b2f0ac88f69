/*
 * Keeps one process-wide holder, created on the first getInstance call, through which callers
 * register an ImageLoader with setLoader and read it back with getLoader.
 */
package app.imageloader;

public class ImageLoaderHolder {

    public static ImageLoaderHolder instance;

    public ImageLoader loader;

    public static ImageLoaderHolder getInstance() {
        if (instance == null) {
            synchronized (ImageLoaderHolder.class) {
                if (instance == null) {
                    instance = new ImageLoaderHolder();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null until setLoader has been called.
     */
    public ImageLoader getLoader() {
        return loader;
    }

    public void setLoader(ImageLoader loader) {
        this.loader = loader;
    }

}

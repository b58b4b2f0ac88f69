package app.ads3;

/**
 * Outcome of loading an advertisement: loaded, nothing to show, or failed.
 */
public interface AdLoadListener {
    void onLoadSuccess();

    void onLoadEmpty();

    void onLoadError(Exception e, String err);
}

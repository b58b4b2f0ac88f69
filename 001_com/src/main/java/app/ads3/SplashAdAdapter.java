package app.ads3;

/**
 * A SplashAdListener whose callbacks do nothing, so a listener overrides only the ones it needs.
 */
public class SplashAdAdapter implements SplashAdListener {
    @Override
    public void onSplashLoaded() {
    }

    @Override
    public void onSplashError(int code, String msg) {
    }

    @Override
    public void onSplashClick() {
    }

    @Override
    public void onSplashClose() {
    }

    @Override
    public void onSplashAdShow() {
    }
}

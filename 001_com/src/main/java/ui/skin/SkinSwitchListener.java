package ui.skin;

/**
 * Progress of a skin download or switch.
 */
public interface SkinSwitchListener {
    void onStart();

    void onSuccess();

    void onFailed();
}

/*
 * Keeps one shared GooglePayManager and an optional ListCallback. Once setCallback has stored a
 * callback, each notifyCallback call sends it onPage(0).
 */
package app.util;

import android.content.Context;

import com.brivatia.sunlogin.bean.googlepay.GooglePayBean;
import com.brivatia.sunlogin.bean.googlepay.GoogleProduct;

import java.util.List;

import app.listener.ListCallback;

import io.reactivex.Flowable;

public class GooglePayManager {
    public static volatile GooglePayManager instance;

    public ListCallback callback;

    public GooglePayManager(Context context) {

    }

    /**
     * Double-checked locking on the volatile field creates the instance once. Later calls return
     * that instance whatever context they pass.
     */
    public static GooglePayManager getInstance(Context context) {
        if (instance == null) {
            synchronized (GooglePayManager.class) {
                if (instance == null) {
                    instance = new GooglePayManager(context);
                }
            }
        }
        return instance;
    }

    public static Flowable<String> requestGooglePayOrder(GooglePayBean googlePayBean) {
        return Flowable.just("");
    }

    public void notifyCallback() {
        // If no callback has been set, notifying does nothing.
        if (callback != null) {
            callback.onPage(0);
        }
    }

    public void setCallback(ListCallback callback) {
        this.callback = callback;
    }

    public void processPayment(GooglePayBean googlePayBean, boolean existCallback) {

    }

    public void processProducts(List<GoogleProduct> products, boolean existCallback) {

    }

    public static void reset() {

    }
}

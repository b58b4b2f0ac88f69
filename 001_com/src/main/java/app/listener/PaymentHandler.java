/*
 * Payment contract with page events for close, restore, refresh, cancel and open, plus startPay.
 * startPay takes an Activity, a device name, a product type int and a ConnectionController.
 */
package app.listener;

import android.app.Activity;

public interface PaymentHandler {
    /**
     * These are fixed string identifiers; as interface fields they are implicitly public static
     * final, so they can be read as PaymentHandler.ProductIds.PRODUCT_ID_1 without an instance.
     */
    interface ProductIds {
    String PRODUCT_ID_1 = "600004";
    String PRODUCT_ID_2 = "600005";
    String PRODUCT_ID_3 = "600007";
    String PRODUCT_ID_4 = "600008";
    String PRODUCT_ID_5 = "600009";
    String PRODUCT_ID_6 = "600015";
    String PRODUCT_ID_7 = "600031";
    String PRODUCT_ID_8 = "600034";
}

    /**
     * 关闭页面
     */
    void onClose();

    /**
     * 恢复购买
     */
    void onRestore();

    /**
     * 刷新购买
     */
    void onRefresh();

    /**
     * 取消购买
     */
    void onCancel();

    /**
     * 打开页面
     */
    void onOpen();

    void startPay(Activity mContext, String deviceName, int productType, ConnectionController controller);
}

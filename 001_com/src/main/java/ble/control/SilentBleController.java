/*
 * Controller whose connect does nothing, so connected keeps its default false and base writes are
 * refused.
 */
package ble.control;

import com.clj.fastble.data.BleDevice;

/**
 * 连接操作为空实现的控制器
 */
public class SilentBleController extends BaseBleController {
    @Override
    public void connect(BleDevice device, BleCallback callback) {
        // 不执行连接，不触碰底层蓝牙
    }
}

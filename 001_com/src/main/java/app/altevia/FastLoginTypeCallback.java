/*
 * Callback that receives the device type chosen during a fast-code login.
 */
package app.altevia;

import com.brivatia.sunlogin.bean.mitebex.FastLoginType;

/*
 * 快码登录时根据设备类型登录的回调
 */
public interface FastLoginTypeCallback {
    void onFastLoginTypeSelected(FastLoginType type);
}

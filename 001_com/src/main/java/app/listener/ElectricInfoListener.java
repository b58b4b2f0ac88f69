/*
 * Receives an ElectricInfo value when one is delivered.
 */
package app.listener;

import com.brivatia.sunlogin.bean.ElectricInfo;

public interface ElectricInfoListener {
    void onElectricInfo(ElectricInfo electricInfo);
}

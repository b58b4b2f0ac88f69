/*
 * Connects a Flydigi gamepad through the FDGamepad SDK and forwards its state and input to a
 * MouseOperationListener under the "FD_MOUSE" flag. initGamePad builds the FDGamepad for an
 * Activity, installs a state listener that records isConnectFDGame and reports each change, starts
 * the connection, and then routes key batches to sendKeyCommand and raw motion to updateMotion.
 * Keys are translated through FDGameMapping.FDGameForKeyCommand, and motion bytes are unpacked
 * into signed deltas. connectGamePad and destroyFDGamePad do nothing until initGamePad has run,
 * and every forward is skipped while no listener is set.
 */
package com.brivatia.sunlogin.util;

import android.app.Activity;
import android.text.TextUtils;

import com.flydigi.sdk.android.FDEventStateListener;
import com.flydigi.sdk.android.FDGamepad;
import com.flydigi.sdk.android.FDKMButton;
import com.brivatia.sunlogin.entity.FDGameMapping;
import com.brivatia.sunlogin.interfaces.MouseOperationListener;

import java.util.ArrayList;
import java.util.Iterator;

public class FDGamePadOperate {

    private static final String TAG = "FDGamePadOperate";
    private static final String MOUSE_FLAG = "FD_MOUSE";
    /**
     * Re-entry guard for sendKeyCommand. It is false while a batch is being forwarded, so a batch
     * that arrives before that loop ends is dropped, not queued.
     */
    private boolean isSendFinish = true;

    public boolean isConnectFDGame() {
        return isConnectFDGame;
    }

    private boolean isConnectFDGame;

    private FDGamepad mFDGamepad;
    private MouseOperationListener mIUserOperationListener;
    public void initGamePad(Activity activity){
        mFDGamepad = new FDGamepad(activity);

        mFDGamepad.valueChangedHandler =   new FDEventStateListener(){
            @Override
            public void valueChangedHandler(boolean isConnect) {
                // The flag is stored before the listener is told, so connectGamePad and
                // destroyFDGamePad see the new state even when no listener is set.
                isConnectFDGame = isConnect;
                if(mIUserOperationListener != null){
                    mIUserOperationListener.onMouseConnectChange(MOUSE_FLAG,null,isConnectFDGame);
                }
            }

           @Override
           public void value_Gamepad_Version(String s) {
               LogUtil.i(TAG,"GameVersion"+s);
           }

           @Override
           public void modeListenerHandler(String s, int i) {
               // A mode value of 0 or an empty name is ignored. Otherwise the name is lowercased
               // and the first matching model substring picks which switching hint is logged;
               // nothing else happens.
               if(i==0 || TextUtils.isEmpty(s)){
                   return;
               }
               if(s.toLowerCase().contains("apex")){
                   LogUtil.i(TAG,"当前手柄模式不正确，请长按【配对键+B】 3秒进行切换，切换后重新连接即可使用。");
               }else if(s.toLowerCase().contains("q1")){
                   LogUtil.i(TAG,"当前手柄模式不正确，请长按【Ctrl+Alt+3】 3秒进行切换，切换后重新连接即可使用。");
               }else if(s.toLowerCase().contains("d1")){
                   LogUtil.i(TAG,"当前手柄模式不正确，请长按【Ctrl+Alt+3】 3秒进行切换，切换后重新连接即可使用。");
               }else if(s.toLowerCase().contains("x8")){
                   LogUtil.i(TAG,"当前手柄模式不正确，请长按【Logo+B】 3秒进行切换，切换后重新连接即可使用。");
               }
               else if(s.toLowerCase().contains("wee")){
                   LogUtil.i(TAG,"当前手柄模式不正确，请长按【Logo+B】 3秒进行切换，切换后重新连接即可使用。");
               }
               else if(s.toLowerCase().contains("wasp")){
                   LogUtil.i(TAG,"当前手柄模式不正确，请长按【Logo+B】 3秒进行切换，切换后重新连接即可使用。");
               }
           }

       };
       mFDGamepad.connectGamepad();

       mFDGamepad.keyBoardMouseEventHandler = this::sendKeyCommand;
       mFDGamepad.mouseEventHandler = this::updateMotion;
    }

    public void setIFDOperationListener(MouseOperationListener mIUserOperationListener){
        this.mIUserOperationListener = mIUserOperationListener;

    }

    private void sendKeyCommand(ArrayList<FDKMButton> fdButtonList) {
        if(isSendFinish){
            isSendFinish = false;
            // Iterates a copy, so the loop is not affected if the list passed in changes while
            // commands are being sent.
            ArrayList tmpButtonList= new ArrayList<FDKMButton>(fdButtonList);
            if(tmpButtonList.size() > 0){
                Iterator iterator = tmpButtonList.iterator();
                FDKMButton fdKMButton;
                while(iterator.hasNext()) {
                    fdKMButton = (FDKMButton)iterator.next();
                    if(mIUserOperationListener != null){
                        mIUserOperationListener.sendMouseCommand(MOUSE_FLAG, FDGameMapping.FDGameForKeyCommand.get(fdKMButton.getKeyId()).intValue(), fdKMButton.getPressed());
                    }
                }
            }
            isSendFinish = true;

        }

    }
    /**
     * Unpacks a 12-bit x and a 12-bit y from three bytes. x takes xByte1 as its low 8 bits and the
     * low nibble of xByte2 as bits 8–11; y takes the high nibble of xByte2 as its low 4 bits and
     * yByte1 as bits 4–11. Example: xByte1 0x10, xByte2 0xF0 and yByte1 0xFF give x = 0x010 = 16
     * and y = 0xFFF, which sign-extends to -1; after doubling, the listener gets (32, -2).
     */
    private void updateMotion(int xByte1, int xByte2, int yByte1) {
        // xByte2 和 yByte1 重叠了 xByte2 和yByte1 是一个字节拆开来组成的12位有符号整数，有符号的意义是鼠标可以向负值移动
        int x = xByte1 & 0xff | xByte2 << 8 & 0xf00;
        int y = xByte2 >> 4 & 0xf | yByte1 << 4 & 0xff0;
        //高位补充0xFFFFF000,因为鼠标坐标值有负数
        if ((x & 0x800) != 0) {
            // Setting bits 12–31 maps the 12-bit value onto -2048..2047; for example, 0x800
            // becomes -2048.
            x |= 0xfffff000;
        }
        if ((y & 0x800) != 0) {
            y |= 0xfffff000;
        }
        // Doubling widens the deltas to -4096..4094, always even.
        x *= 2;
        y *= 2;
        if(mIUserOperationListener != null)
        mIUserOperationListener.onMouseMove(MOUSE_FLAG, x, y);
    }



    public void connectGamePad(){
        // Reconnects only after initGamePad has run and while the pad is not marked connected, so
        // a connected pad is not asked to connect again.
        if(mFDGamepad != null && !isConnectFDGame){
            mFDGamepad.connectGamepad();
        }
    }

    public void destroyFDGamePad(){

        // Requires initGamePad to have run and isConnectFDGame to be true; otherwise the call does
        // nothing.
        if(isConnectFDGame && mFDGamepad != null){
           //销毁SDK控制手柄，和移动鼠标的进程
           mFDGamepad.onDestroy();
        }

    }
}

// Stand-in for the vivo push SDK (com.vivo.push, not served here): told the result state of a push switch or alias call.
package com.vivo.push;

public interface IPushActionListener {

    void onStateChanged(int state);
}

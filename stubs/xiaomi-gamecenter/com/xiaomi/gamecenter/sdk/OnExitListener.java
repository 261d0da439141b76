// Stand-in for the Xiaomi game-center SDK: the exit callback.
package com.xiaomi.gamecenter.sdk;

public interface OnExitListener {
    void onExit(int code);
}

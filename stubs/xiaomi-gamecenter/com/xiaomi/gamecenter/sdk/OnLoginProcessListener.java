// Stand-in for the Xiaomi game-center SDK: the sign-in callback (a code and the account).
package com.xiaomi.gamecenter.sdk;

public interface OnLoginProcessListener {
    void finishLoginProcess(int code, String account);
}

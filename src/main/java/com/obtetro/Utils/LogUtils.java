/*
 * A logging hook with an empty body, so messages passed to Loge are discarded.
 */
package com.obtetro.Utils;

public class LogUtils {

    public static void Loge(Object object, Object message) {

    }

}

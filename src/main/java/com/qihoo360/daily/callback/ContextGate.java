/*
 * Declares two boolean checks that each take an Android Context.
 */
package com.qihoo360.daily.callback;

import android.content.Context;

public interface ContextGate {

    boolean canOpen(Context context);

    boolean canClose(Context context);

}

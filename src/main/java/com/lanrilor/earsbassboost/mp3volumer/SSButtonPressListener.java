/*
 * Single-method callback that receives a Dialog through onPress.
 */
package com.lanrilor.earsbassboost.mp3volumer;

import android.app.Dialog;

public interface SSButtonPressListener {
    void onPress(Dialog equalizerPopWindow);
}

/*
 * Single-method callback reporting a boolean state and an integer tag.
 */
package com.lanrilor.earsbassboost.mp3volumer;

public interface SpriteButtonListener {
    void onChange(boolean stat, int theTag);
}

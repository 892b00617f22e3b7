/*
 * Single-method callback that receives an integer index and a text string.
 */
package com.example.android.view;

public interface OnCodePasteListener {
    void paste(int index, String text);
}

/*
 * Generic callback that hands over one entered value of type T.
 */
package com.example.android.listener;

public interface OnDataInputListener<T> {
    void onDataInput(T t);
}

/*
 * Single-method callback that reports a clicked item as an int argument.
 */
package com.quavator.wenchangnews.location;

public interface OnItemClickLisenter {
    void onItemClick(int i);
}

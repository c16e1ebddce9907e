/*
 * Callback contract invoked with the DYLikeView whose animation has finished.
 */
package com.quavator.wenchangnews.tiktok.heart;

public interface OnAnimationEndListener {
    void onAnimationEnd(DYLikeView view);
}

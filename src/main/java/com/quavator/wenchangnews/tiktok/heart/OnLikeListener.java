/*
 * Callback contract telling a listener when a DYLikeView becomes liked or unliked.
 */
package com.quavator.wenchangnews.tiktok.heart;

public interface OnLikeListener {
    void liked(DYLikeView view);
    void unLiked(DYLikeView view);

}

package com.chad.library.adapter.base.entity;

/** Stand-in for BaseRecyclerViewAdapterHelper v2's MultiItemEntity (the served release is an incompatible v3): a row that names its type. */
public interface MultiItemEntity {
    int getItemType();
}

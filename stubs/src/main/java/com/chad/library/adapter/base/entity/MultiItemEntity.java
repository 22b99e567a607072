package com.chad.library.adapter.base.entity;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), not served by Maven Central:
 * a list item that names its own view type.
 */
public interface MultiItemEntity {
    int getItemType();
}

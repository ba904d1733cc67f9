// Stand-in for BaseRecyclerViewAdapterHelper 2.x: only the members this app calls.
package com.chad.library.adapter.base.entity;

/** A list item that tells a multi-type adapter which layout it uses. */
public interface MultiItemEntity {
    int getItemType();
}

package com.syvivan.entity;

import android.view.View;

/**
 * Gives access to setting the empty view of a list.
 */
public interface EmptyViewMethodAccessor {

    /**
     * Sets the empty view.
     *
     * @param emptyView the view to set as the empty view
     */
    void setEmptyView(View emptyView);

    /**
     * Sets the empty view internally.
     *
     * @param emptyView the view to set as the empty view
     */
    void setEmptyViewInternal(View emptyView);

}

/*
 * Reports whether an item may be dragged, moved or change recycler.
 */
package com.obtetro.view;

public interface ItemDrag
{
    boolean isCanDrag();

    boolean isCanMove();

    boolean isCanChangeRecycler();
}

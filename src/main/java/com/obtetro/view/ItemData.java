/*
 * Exposes a readable and writable visibility value for an item.
 */
package com.obtetro.view;

public interface ItemData
{
    int getVisibility();
    void setVisibility(int visibility);
}

/*
 * Two callbacks, each given a tab position: one on selection, one on reselection.
 */
package com.valleren.industry2010.anything.tablayout;

public interface OnTabSelectListener {
    void onTabSelect(int position);
    void onTabReselect(int position);
}

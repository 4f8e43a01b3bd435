/*
 * Contract for one tab: its title, plus int icon values for its selected and unselected states.
 */
package com.valleren.industry2010.anything.tablayout;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}

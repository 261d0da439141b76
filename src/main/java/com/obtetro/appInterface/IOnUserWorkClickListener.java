/*
 * Delivers the UserWorkModel of a user work item that was clicked.
 */
package com.obtetro.appInterface;

import com.obtetro.dbflow.UserWorkModel;

public interface IOnUserWorkClickListener {
    void onUserWorkClick(UserWorkModel userWorkModel);
}

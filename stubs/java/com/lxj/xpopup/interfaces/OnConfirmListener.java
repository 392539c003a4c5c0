/*
 * Stand-in for XPopup (com.lxj.xpopup), which no registry serves in the form the app uses; written
 * from the app's callers (DriveFragment).
 */
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}

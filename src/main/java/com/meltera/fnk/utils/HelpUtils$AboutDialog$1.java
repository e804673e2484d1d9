/*
 * Listener for the about dialog's positive button: any click simply dismisses the dialog interface
 * it is handed.
 */
package com.meltera.fnk.utils;

import android.content.DialogInterface;

class HelpUtils$AboutDialog$1 implements DialogInterface.OnClickListener {
    final HelpUtils$AboutDialog dialog;
    
    HelpUtils$AboutDialog$1(final HelpUtils$AboutDialog dialog) {
        this.dialog = dialog;
    }
    
    public void onClick(final DialogInterface dialogInterface, final int n) {
        dialogInterface.dismiss();
    }
}

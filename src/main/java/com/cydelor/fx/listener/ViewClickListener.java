/*
 * Plain click callback taking the clicked View; it does not extend View.OnClickListener.
 */
package com.cydelor.fx.listener;

import android.view.View;

public interface ViewClickListener {
    void onClick(View v);
}

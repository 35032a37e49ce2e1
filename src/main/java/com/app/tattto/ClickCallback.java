/*
 * Callback contract letting a view report an action together with a Boolean state.
 */
package com.app.tattto;

import android.view.View;

public interface ClickCallback {
	void onViewAction(View v, Boolean state);
}

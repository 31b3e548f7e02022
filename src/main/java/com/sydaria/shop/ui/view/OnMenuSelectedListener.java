/*
 * Callback reporting a selected menu view with its id and position.
 */
package com.sydaria.shop.ui.view;

import android.view.View;

public interface OnMenuSelectedListener {
	
	void onSelected(View v, int id, int position);
}

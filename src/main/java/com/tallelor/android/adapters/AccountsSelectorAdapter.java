/*
 * Lists account names one per row, in Android's built-in single-text row layout, over the list
 * passed in.
 */
package com.tallelor.android.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class AccountsSelectorAdapter extends ArrayAdapter<String> {
	public AccountsSelectorAdapter(Context context, ArrayList<String> accounts) {
		super(context, android.R.layout.simple_list_item_1, accounts);
	}
}

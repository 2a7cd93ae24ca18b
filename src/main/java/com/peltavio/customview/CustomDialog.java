/*
 * A Dialog subclass that adds nothing beyond the base constructor.
 */
package com.peltavio.customview;

import android.app.Dialog;
import android.content.Context;

public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}
}

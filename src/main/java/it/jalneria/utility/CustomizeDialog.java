package it.jalneria.utility;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import it.jalneria.crazybulletslite.R;

/**
 * The information dialog: how to play, and a button that closes it.
 */
public class CustomizeDialog extends Dialog {
	public CustomizeDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customize_dialog);
		findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}

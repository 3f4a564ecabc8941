package com.belriren.egg;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Common base of the screens that talk to the online leaderboard; it owns their dialogs.
 */
public class BaseActivity extends Activity {
	/** 网络错误对话框 */
	protected static final int DIALOG_ERROR_NETWORK = 3;

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case DIALOG_ERROR_NETWORK:
				return new AlertDialog.Builder(this)
						.setMessage(R.string.sl_error_message_network)
						.setPositiveButton("Ok", null)
						.create();
			default:
				return super.onCreateDialog(id);
		}
	}
}

/*
 * Fills the help layout's text view with the fixed help message from GameUtils. It has no state
 * and handles no input.
 */
package com.belriren.egg;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.minefen.egg.util.GameUtils;

/**
 * Shows how to play.
 */
public class HelpActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		((TextView) findViewById(R.id.help_text)).setText(GameUtils.HELP_MESSAGE);
	}
}

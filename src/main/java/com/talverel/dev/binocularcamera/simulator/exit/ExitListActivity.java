package com.talverel.dev.binocularcamera.simulator.exit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talverel.dev.binocularcamera.simulator.HomeActivity;
import com.talverel.dev.binocularcamera.simulator.R;

/***
 * Asks whether to leave the app: Yes closes this last screen, No goes back to the home screen.
 */
public class ExitListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exit);

		findViewById(R.id.exit_btn_yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only this screen finishes; nothing else is closed here.
				finish();
			}
		});

		findViewById(R.id.exit_btn_no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Home is started anew and this screen is finished, so Back doesn't return to the
				// question.
				startActivity(new Intent(ExitListActivity.this, HomeActivity.class));
				finish();
			}
		});
	}
}

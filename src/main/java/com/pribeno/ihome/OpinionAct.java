/*
 * A title-less feedback screen in which the send control and the back button share one click
 * handler that switches on the view ID. Sending with an empty box shows a warning toast. Otherwise
 * the box is cleared and a confirmation toast is shown, and the entered text is used only for that
 * emptiness check.
 */
package com.pribeno.ihome;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

public class OpinionAct extends Activity implements View.OnClickListener {

	private TextView opinion_send;
	private EditText opinion_text;

	private ImageButton goback;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.opinion_act);

		opinion_send = (TextView) findViewById(R.id.send_opinion);
		opinion_text = (EditText) findViewById(R.id.opinion_text);

		goback = (ImageButton) findViewById(R.id.goback);

		opinion_send.setOnClickListener(this);

		goback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_opinion:
			String opinion = opinion_text.getText().toString();
			// Only an exactly empty string is refused, so input made only of spaces is accepted as
			// feedback.
			if ("".equals(opinion)) {
				Toast.makeText(getApplicationContext(), "亲,意见不能为空哦", Toast.LENGTH_SHORT).show();
			} else {
				opinion_text.setText("");
				Toast.makeText(getApplicationContext(), "意见反馈成功,我们将在最短的时间内帮你处理",Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.goback:
			finish();
			break;
		}

	}

}

/*
 * Shows the about layout without a title bar and finishes when the close image is tapped, so
 * control goes back to the activity that started it.
 */
package es.cyvelio.android.crono;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

public class About extends Activity{
	private SharedPreferences prefs;
	private Editor editor;
	private EditText tiempo;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because Android rejects window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);

		ImageView cerrar=(ImageView) findViewById(R.id.btn_cerrar);
		cerrar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
	}
}

/*
 * Screen for setting a whole-number value "tiempo" from 1 to 99, kept in the app's private
 * "settings" preferences. On creation it loads the stored value, or 60 on first run, into the text
 * field. The plus and minus buttons step the field's value by one, clamp it, show it and commit
 * it. The accept button clamps whatever was typed, commits it and closes the screen.
 */
package es.cyvelio.android.crono;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

public class tiempo extends Activity{
	
	private EditText tiempo;
	private SharedPreferences prefs;
	/**
	 * One editor is shared by onCreate and all three button handlers, so their puts go out
	 * together on the next commit.
	 */
	private SharedPreferences.Editor editor;
	
	
	@Override
    public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tiempo);
		
	      Button bmas = (Button) findViewById(R.id.bmas);
	      Button bmenos = (Button) findViewById(R.id.bmenos);
	      Button aceptar = (Button) findViewById(R.id.aceptar);
	      
	      tiempo = (EditText) findViewById(R.id.tiempo);
	      
	      
	      prefs = getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE); 
	        editor = prefs.edit();
	        
	        int t=60;
	        // On first run the default and the flag are only queued on the editor; they are
	        // written when a button handler commits.
	        if (prefs.getBoolean("initialized", false) == false) {
	        	editor.putInt("tiempo", 60);
	        	editor.putBoolean("initialized", true);
	        }else{
	        	t = prefs.getInt("tiempo", 60);
	        }
			
			tiempo.setText(t+"");
			
			
	        
	      
	      bmas.setOnClickListener(new View.OnClickListener() {
		         public void onClick(View v) {
		        	 int t =60;
		        	 try {
	        	 	// Text that is not a number makes the parse throw, so t keeps 60: "42" gives
	        	 	// 43, while "abc" gives 60.
	        	 	t = Integer.parseInt(tiempo.getText().toString())+1;
	        	 } catch (NumberFormatException nfe) {
	        		 
	        		 }        	 	
		        	 
		        	 
		        	 // Caps the step at the top: "99" becomes 100, then 99.
		        	 if (t > 99)
		        		 t=99;
		        		 
		        	 
		          	tiempo.setText(t+"");
		          	editor.putInt("tiempo", t);
		    		editor.commit();
	         	}
		     });
	      
	      
	      bmenos.setOnClickListener(new View.OnClickListener() {
		         public void onClick(View v) {
		        	 int t =60;
		        	 try {
	        	 	t = Integer.parseInt(tiempo.getText().toString())-1;
	        	 } catch (NumberFormatException nfe) {
	        		 
	        		 }        	 
		        	 
		        	 // Floors the step at the bottom: "1" becomes 0, then 1.
		        	 if (t < 1)
		        		 t=1;
		        	 
		        	 
		          	tiempo.setText(t+"");
		          	editor.putInt("tiempo", t);
		            editor.commit();
	         	}
		     });
	      
	      aceptar.setOnClickListener(new View.OnClickListener() {
		         public void onClick(View v) {
		        	 int t =60;
		        	 
		        	 try {
	        	 	// Text that is not a number leaves t at 60.
	        	 	t = Integer.parseInt(tiempo.getText().toString());
	        	 } catch (NumberFormatException nfe) {
	        		 
	        		 }     
		          	
		        	 
		          	// Like the step buttons, keeps the value within 1..99.
		        	 if (t > 99)
		        		 t=99;
		        	 if (t < 1)
		        		 t=1;
		          	editor.putInt("tiempo", t);
		    		editor.commit();
		    		
		          	// Closes the screen only after commit has returned.
		          	finish();
	         	}
		     });
	     
		
	}
}

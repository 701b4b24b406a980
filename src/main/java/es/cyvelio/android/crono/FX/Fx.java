package es.cyvelio.android.crono.FX;

import android.content.Context;
import android.os.Vibrator;

/**
 * Feedback effects: vibra vibrates the device for ms milliseconds.
 */
public class Fx {

	public static void vibra(int ms, Context contexto)
	{
		Vibrator vibrador=(Vibrator) contexto.getSystemService(Context.VIBRATOR_SERVICE);
		vibrador.vibrate(ms);
	}
}

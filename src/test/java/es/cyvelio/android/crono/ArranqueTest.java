/*
 * Starts the activity that the app's launcher intent names and checks that it is Main with its
 * dial at zero. It then draws the window into a PNG under target and prints the text of every
 * TextView on screen. NATIVE graphics mode makes the draw produce real pixels rather than an empty
 * bitmap.
 */
package es.cyvelio.android.crono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a launcher does: the manifest's launcher intent, its activity, a picture of its
 * window in target/arranque.png and the texts on the screen. The README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArranqueTest {

	@Test
	public void elLanzadorAbreMainConLaEsferaACero() throws Exception {
		Intent lanzador = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("es.cyvelio.android.crono");
		// The class name comes from the manifest's launcher entry, so the test follows whichever
		// activity the manifest marks and does not name it. asSubclass throws ClassCastException
		// if that class is not an Activity.
		Class<? extends Activity> clase = Class.forName(lanzador.getComponent().getClassName()).asSubclass(Activity.class);
		Activity actividad = Robolectric.buildActivity(clase, lanzador).setup().get();
		assertTrue(actividad instanceof Main);
		// Before any click, the dial must read zero.
		assertEquals("0:00:00.00", ((TextView) actividad.findViewById(R.id.tiempo)).getText().toString());

		View ventana = actividad.getWindow().getDecorView();
		// The bitmap takes the decor view's current size.
		Bitmap imagen = Bitmap.createBitmap(ventana.getWidth(), ventana.getHeight(), Bitmap.Config.ARGB_8888);
		ventana.draw(new android.graphics.Canvas(imagen));
		// The path is relative to the working directory, so a target folder must exist there.
		// Try-with-resources closes the stream even if compress throws.
		try (OutputStream salida = new FileOutputStream("target/arranque.png")) {
			imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
		}
		imprimeTextos(ventana);
	}

	/**
	 * Walks the view tree depth first and prints each TextView that isShown reports as shown,
	 * meaning it and all of its ancestors are visible. It descends only into ViewGroups.
	 */
	private static void imprimeTextos(View vista) {
		if (vista instanceof TextView && vista.isShown()) {
			System.out.println(((TextView) vista).getText());
		} else if (vista instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
				imprimeTextos(((ViewGroup) vista).getChildAt(i));
			}
		}
	}
}

/*
 * Runs the same checks on Main and Main2. The menu image, the menu key and back each toggle a
 * popup menu, and each menu option starts its own screen. The popup is read as the latest one the
 * application shadow recorded, so every check sees the menu shown most recently.
 */
package es.cyvelio.android.crono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.PopupWindow;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The popup menu, on both stopwatch screens. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private static final List<Class<? extends Activity>> PANTALLAS = List.of(Main.class, Main2.class);

	private static PopupWindow menu() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * Sends a key down and then a key up, the pair that a physical key press produces.
	 */
	private static void pulsa(Activity actividad, int tecla) {
		actividad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, tecla));
		actividad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, tecla));
	}

	@Test
	public void laImagenLaTeclaYAtrasAbrenYCierranElMenu() {
		for (Class<? extends Activity> clase : PANTALLAS) {
			Activity actividad = Robolectric.buildActivity(clase).setup().get();
			actividad.findViewById(R.id.menu).performClick();
			assertTrue(menu().isShowing());
			actividad.findViewById(R.id.menu).performClick();
			assertFalse(menu().isShowing());

			pulsa(actividad, KeyEvent.KEYCODE_MENU);
			assertTrue(menu().isShowing());
			pulsa(actividad, KeyEvent.KEYCODE_MENU);
			assertFalse(menu().isShowing());

			// With the menu open, the first back only closes it and keeps the activity. A second
			// back, with no menu showing, finishes the activity.
			actividad.findViewById(R.id.menu).performClick();
			pulsa(actividad, KeyEvent.KEYCODE_BACK);
			assertFalse(menu().isShowing());
			assertFalse(actividad.isFinishing());
			pulsa(actividad, KeyEvent.KEYCODE_BACK);
			assertTrue(actividad.isFinishing());
		}
	}

	@Test
	public void cadaOpcionAbreSuPantalla() {
		// Options pair with destinations by index: menu1 opens Main, menu2 opens Main2, menu4
		// opens tiempo and menu5 opens About, from either screen.
		int[] opciones = {R.id.menu1, R.id.menu2, R.id.menu4, R.id.menu5};
		List<Class<? extends Activity>> destinos = List.of(Main.class, Main2.class, tiempo.class, About.class);
		for (Class<? extends Activity> clase : PANTALLAS) {
			for (int i = 0; i < opciones.length; i++) {
				// Each option gets a fresh activity, since menu1 and menu2 finish the one they run
				// in.
				Activity actividad = Robolectric.buildActivity(clase).setup().get();
				actividad.findViewById(R.id.menu).performClick();
				menu().getContentView().findViewById(opciones[i]).performClick();
				assertEquals(destinos.get(i).getName(),
						shadowOf(actividad).getNextStartedActivity().getComponent().getClassName());
				// menu1 and menu2 replace the screen; menu4 and menu5 open on top and close the menu.
				assertEquals(i < 2, actividad.isFinishing());
				if (i >= 2)
					assertFalse(menu().isShowing());
			}
		}
	}
}

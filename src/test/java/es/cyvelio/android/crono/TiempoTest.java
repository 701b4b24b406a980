/*
 * Tests the tiempo screen, which edits the time base (real seconds per shown minute) in a text
 * field and keeps it as the int "tiempo" in the "settings" preferences. Plus and minus store the
 * new value at once and stop at 99 and 1. Accept stores what was typed, or 60 when the field is
 * empty, and then finishes. Main, resumed after the setting changes, runs its dial on the new
 * base.
 */
package es.cyvelio.android.crono;

import static es.cyvelio.android.crono.MainTest.celda;
import static es.cyvelio.android.crono.MainTest.espera;
import static es.cyvelio.android.crono.MainTest.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/** tiempo, the time base setting: how many real seconds one shown minute lasts. */
@RunWith(RobolectricTestRunner.class)
public class TiempoTest {

	/**
	 * Returns -1 when nothing is stored, so a test can tell an unset key from a stored value.
	 */
	private static int guardado() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("tiempo", -1);
	}

	private static tiempo pantalla() {
		return Robolectric.buildActivity(tiempo.class).setup().get();
	}

	private static EditText campo(tiempo t) {
		return t.findViewById(R.id.tiempo);
	}

	@Test
	public void masYMenosAvanzanYSeDetienenEn99Y1() {
		tiempo t = pantalla();
		// With nothing stored yet, the field starts at 60.
		assertEquals("60", campo(t).getText().toString());
		campo(t).setText("98");
		t.findViewById(R.id.bmas).performClick();
		assertEquals(99, guardado());
		t.findViewById(R.id.bmas).performClick();
		assertEquals("99", campo(t).getText().toString());
		assertEquals(99, guardado());

		campo(t).setText("2");
		t.findViewById(R.id.bmenos).performClick();
		assertEquals(1, guardado());
		t.findViewById(R.id.bmenos).performClick();
		assertEquals("1", campo(t).getText().toString());
		assertEquals(1, guardado());
	}

	@Test
	public void aceptarGuardaLoEscritoYVacioGuarda60() {
		tiempo t = pantalla();
		campo(t).setText("45");
		t.findViewById(R.id.aceptar).performClick();
		assertEquals(45, guardado());
		assertTrue(t.isFinishing());

		t = pantalla();
		// A new screen reads the stored 45 back into the field.
		assertEquals("45", campo(t).getText().toString());
		campo(t).setText("");
		t.findViewById(R.id.aceptar).performClick();
		assertEquals(60, guardado());
	}

	@Test
	public void laPantallaQueVuelveUsaLaNuevaBase() {
		ShadowChoreographer.setPaused(true);
		ActivityController<Main> controlador = Robolectric.buildActivity(Main.class).setup();
		Main main = controlador.get();
		main.findViewById(R.id.menu).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.menu4).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Main is stopped, as it would be under the setting screen, so its later restart and
		// resume must pick up the new base.
		controlador.pause().stop();

		tiempo t = Robolectric.buildActivity(tiempo.class, intent).setup().get();
		campo(t).setText("30");
		t.findViewById(R.id.aceptar).performClick();
		controlador.restart().start().resume();

		main.findViewById(R.id.start).performClick();
		// Trace: by the dial's formula, a base of 30 makes one shown second last 30*1000/60 = 500
		// ms. So 30000 ms of count is 30000/(500*60) = 1 shown minute, and both the dial and lap
		// #1 read 0:01:00.00.
		espera(30000);
		main.findViewById(R.id.start).performClick();
		assertEquals("0:01:00.00", texto(main, R.id.tiempo));
		assertEquals("0:01:00.00", celda(main.findViewById(R.id.tablalaps), 1, 1));
	}
}

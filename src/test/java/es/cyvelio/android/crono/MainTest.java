/*
 * Tests Main's stopwatch by clicks. Start begins the count with a 100 ms vibration and then takes
 * laps into a table with an average; stop pauses, and a second stop resets. The static helpers
 * read a view's text, read a table cell by row and column, and move the main looper's clock by an
 * exact number of milliseconds; Main2Test and TiempoTest import them. The second test checks that
 * the ad area holds one banner across a stop and restart.
 */
package es.cyvelio.android.crono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Vibrator;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/** Main, the stopwatch that lists its laps in a table. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/** Frames come only as the clock moves, so that they don't move it: each wait is exact. */
	@Before
	public void relojExacto() {
		ShadowChoreographer.setPaused(true);
	}

	static String texto(android.app.Activity actividad, int id) {
		return ((TextView) actividad.findViewById(id)).getText().toString();
	}

	/**
	 * Moves the main looper's clock forward by ms and runs each task that falls due on the way,
	 * such as the dial's refresh.
	 */
	static void espera(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Row 0 of the table is its header, so the first lap is row 1. The columns are lap number,
	 * cumulative count and split.
	 */
	static String celda(TableLayout tabla, int fila, int columna) {
		return ((TextView) ((TableRow) tabla.getChildAt(fila)).getChildAt(columna)).getText().toString();
	}

	@Test
	public void cuentaParcialesPausaYBorra() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		TableLayout tabla = main.findViewById(R.id.tablalaps);

		main.findViewById(R.id.start).performClick();
		Vibrator vibrador = main.getSystemService(Vibrator.class);
		assertTrue(shadowOf(vibrador).isVibrating());
		assertEquals(100, shadowOf(vibrador).getMilliseconds());
		assertEquals("lap", texto(main, R.id.start));
		assertEquals("stop", texto(main, R.id.stop));

		// Trace: laps at 1450 ms and 3450 ms give splits of 1.45 and 2.00. The average, 3450/2 =
		// 1725 ms, shows as 0:00:01.72 because the hundredths are truncated, not rounded.
		espera(1450);
		main.findViewById(R.id.start).performClick();
		espera(2000);
		main.findViewById(R.id.start).performClick();
		assertEquals(3, tabla.getChildCount());
		assertEquals("#1", celda(tabla, 1, 0));
		assertEquals("0:00:01.45", celda(tabla, 1, 1));
		assertEquals("0:00:01.45", celda(tabla, 1, 2));
		assertEquals("#2", celda(tabla, 2, 0));
		assertEquals("0:00:03.45", celda(tabla, 2, 1));
		assertEquals("0:00:02.00", celda(tabla, 2, 2));
		assertEquals("Average: 0:00:01.72", texto(main, R.id.tmpmedio));

		main.findViewById(R.id.stop).performClick();
		// While paused, a five-second wait must not move the dial, which keeps the last count.
		espera(5000);
		assertEquals("0:00:03.45", texto(main, R.id.tiempo));
		assertEquals("start", texto(main, R.id.start));
		assertEquals("reset", texto(main, R.id.stop));

		main.findViewById(R.id.start).performClick();
		// Resuming from 3450 ms and waiting 550 ms reaches 4000 ms, so the count continues from
		// the paused value instead of starting again from zero.
		espera(550);
		assertEquals("0:00:04.00", texto(main, R.id.tiempo));
		// Two stops in a row first pause and then reset, and the reset leaves only the header row.
		main.findViewById(R.id.stop).performClick();
		main.findViewById(R.id.stop).performClick();
		assertEquals("0:00:00.00", texto(main, R.id.tiempo));
		assertEquals(1, tabla.getChildCount());
	}

	@Test
	public void unSoloBannerTrasVolverDeOtraPantalla() {
		// The banner goes into the publi area on the first start; a restart after a stop must not
		// add a second view.
		ActivityController<Main> controlador = Robolectric.buildActivity(Main.class).setup();
		LinearLayout publi = controlador.get().findViewById(R.id.publi);
		assertEquals(1, publi.getChildCount());
		controlador.pause().stop().restart().start().resume();
		assertEquals(1, publi.getChildCount());
	}
}

/*
 * Drives Main2 by clicks. The start button starts the count and then takes laps; the stop button
 * first pauses and then resets. The times button and the dial both open the lap dialog, whose
 * table, lap count and mean are read by id. The MainTest helpers supply the waits and the cell
 * reads.
 */
package es.cyvelio.android.crono;

import static es.cyvelio.android.crono.MainTest.celda;
import static es.cyvelio.android.crono.MainTest.espera;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** Main2, the stopwatch with image buttons and its lap dialog. */
@RunWith(RobolectricTestRunner.class)
public class Main2Test {

	private Main2 main2;

	@Before
	public void arranca() {
		// Paused before the activity is built, so frame callbacks do not move the clock and each
		// wait lasts exactly its milliseconds.
		ShadowChoreographer.setPaused(true);
		main2 = Robolectric.buildActivity(Main2.class).setup().get();
	}

	/**
	 * Clicks the view with this id in Main2 and returns the newest dialog, failing unless it is
	 * showing.
	 */
	private Dialog abreDialogo(int id) {
		main2.findViewById(id).performClick();
		Dialog dialogo = ShadowDialog.getLatestDialog();
		assertEquals(true, dialogo.isShowing());
		return dialogo;
	}

	private static String texto(Dialog dialogo, int id) {
		return ((TextView) dialogo.findViewById(id)).getText().toString();
	}

	@Test
	public void elDialogoListaCadaParcialUnaVez() {
		// Trace: laps are taken at 1000 ms and 2500 ms of count. Lap #1 is 1.00 with a split of
		// 1.00, and lap #2 is 2.50 with a split of 1.50. The mean is 2500/2 = 1250 ms, shown as
		// 0:00:01.25.
		View times = main2.findViewById(R.id.times);
		main2.findViewById(R.id.start).performClick();
		espera(1000);
		main2.findViewById(R.id.start).performClick();
		espera(1500);
		main2.findViewById(R.id.start).performClick();
		// While the count runs, the times button stays hidden; the first stop pauses and shows it.
		assertEquals(View.INVISIBLE, times.getVisibility());
		main2.findViewById(R.id.stop).performClick();
		assertEquals(View.VISIBLE, times.getVisibility());

		// Opening the dialog twice must give the same three rows, a header plus one per lap, so
		// showing it again does not add the laps a second time.
		for (int vez = 0; vez < 2; vez++) {
			Dialog dialogo = abreDialogo(R.id.times);
			TableLayout tabla = dialogo.findViewById(R.id.tparciales);
			assertEquals(3, tabla.getChildCount());
			assertEquals("#1", celda(tabla, 1, 0));
			assertEquals("0:00:01.00", celda(tabla, 1, 1));
			assertEquals("0:00:01.00", celda(tabla, 1, 2));
			assertEquals("#2", celda(tabla, 2, 0));
			assertEquals("0:00:02.50", celda(tabla, 2, 1));
			assertEquals("0:00:01.50", celda(tabla, 2, 2));
			assertEquals("60 s/min", texto(dialogo, R.id.txtlap2));
			assertEquals("2", texto(dialogo, R.id.txtlap4));
			assertEquals("0:00:01.25", texto(dialogo, R.id.txtlap6));
			dialogo.dismiss();
		}

		// The second stop resets: the times button hides, the dial returns to zero and the dialog
		// counts no laps.
		main2.findViewById(R.id.stop).performClick();
		assertEquals(View.INVISIBLE, times.getVisibility());
		assertEquals("0:00:00.00", ((TextView) main2.findViewById(R.id.tiempo)).getText().toString());
		assertEquals("0", texto(abreDialogo(R.id.tiempo), R.id.txtlap4));
	}

	@Test
	public void laEsferaSinParcialesMuestraCeroParciales() {
		Dialog dialogo = abreDialogo(R.id.tiempo);
		assertEquals("0", texto(dialogo, R.id.txtlap4));
		assertEquals("0:00:00.00", texto(dialogo, R.id.txtlap6));
		assertEquals(1, ((TableLayout) dialogo.findViewById(R.id.tparciales)).getChildCount());
	}
}

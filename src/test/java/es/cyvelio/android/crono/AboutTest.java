/*
 * Builds the About activity through its whole lifecycle, clicks the close image and checks that
 * the activity is then finishing.
 */
package es.cyvelio.android.crono;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** About: the close image finishes it. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Test
	public void laImagenDeCerrarLaTermina() {
		About about = Robolectric.buildActivity(About.class).setup().get();
		about.findViewById(R.id.btn_cerrar).performClick();
		assertTrue(about.isFinishing());
	}
}

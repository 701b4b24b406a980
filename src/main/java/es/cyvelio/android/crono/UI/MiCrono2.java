package es.cyvelio.android.crono.UI;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Dial of the lap list screen: adds the mean lap time, the last lap's count over the number of laps.
 */
public class MiCrono2 extends MiCrono {

	public MiCrono2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public long Tiempomedio()
	{
		return laps.get(laps.size()-1)/laps.size();
	}
}

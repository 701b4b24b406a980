package es.cyvelio.android.crono.UI;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Stopwatch dial. It counts real milliseconds and shows them as h:mm:ss.cc, where one shown minute
 * lasts tiempominuto real seconds (60 is a plain stopwatch). Laps hold the cumulative count in real
 * milliseconds.
 */
public class MiCrono extends TextView {

	private long inicio=0,cuenta=0;
	private boolean enmarcha=false;
	private int tiempominuto=60;
	protected ArrayList<Long> laps=new ArrayList<Long>();

	private Runnable refresco=new Runnable() {
		public void run() {
			if(enmarcha)
			{
				muestra();
				// Longer than a frame (Robolectric's frames move its clock 15 ms), so an idle looper ends.
				postDelayed(this, 30);
			}
		}
	};

	public MiCrono(Context context, AttributeSet attrs) {
		super(context, attrs);
		muestra();
	}

	public void start()
	{
		if(!enmarcha)
		{
			inicio=SystemClock.elapsedRealtime()-cuenta;
			enmarcha=true;
			post(refresco);
		}
	}

	public void pause()
	{
		cuenta=getCuenta();
		enmarcha=false;
		muestra();
	}

	public void clear()
	{
		enmarcha=false;
		cuenta=0;
		laps.clear();
		muestra();
	}

	/**
	 * Records the count so far and returns {count, count less the previous lap}.
	 */
	public long[] lap()
	{
		long t=getCuenta();
		long anterior=laps.isEmpty() ? 0 : laps.get(laps.size()-1);
		laps.add(t);
		return new long[]{t, t-anterior};
	}

	public ArrayList<Long> getLaptimes()
	{
		return laps;
	}

	public void setTBase(int n)
	{
		tiempominuto=n;
		muestra();
	}

	private long getCuenta()
	{
		return enmarcha ? SystemClock.elapsedRealtime()-inicio : cuenta;
	}

	private void muestra()
	{
		DecimalFormat df2=new DecimalFormat("00");
		// At least 1, so that a stored base of 0 does not stop the dial with a division by zero.
		long segundos=Math.max(1, (tiempominuto*1000)/60);
		long t=getCuenta();
		long decimales=t%(segundos*60);
		setText(t/(segundos*3600)+":"+df2.format(t%(segundos*3600)/(segundos*60))+":"
				+df2.format(decimales/segundos)+"."+df2.format(decimales%segundos*100/segundos));
	}
}

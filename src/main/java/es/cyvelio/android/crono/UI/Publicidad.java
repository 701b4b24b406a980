package es.cyvelio.android.crono.UI;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Ad banner. It is made once per activity and put into the ad area on the first onStart; every
 * onStart asks it to load an ad.
 */
public class Publicidad {

	// The ad SDK's documented test unit for banners.
	private static final String BLOQUE="ca-app-pub-3940256099942544/6300978111";

	private Activity actividad;
	private AdView banner;

	public Publicidad(Activity actividad)
	{
		this.actividad=actividad;
	}

	public void insertaPubli(LinearLayout zona)
	{
		if(banner==null)
		{
			banner=new AdView(actividad);
			banner.setAdSize(AdSize.BANNER);
			banner.setAdUnitId(BLOQUE);
			zona.addView(banner);
		}
		banner.loadAd(new AdRequest.Builder().build());
	}
}

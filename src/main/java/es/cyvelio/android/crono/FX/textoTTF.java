package es.cyvelio.android.crono.FX;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * The app's TrueType fonts, loaded from assets. asignaFuente sets font number font with the given
 * style on the view and returns it.
 */
public class textoTTF {

	public static final int NORMAL=Typeface.NORMAL;

	private Typeface[] fuentes;

	public textoTTF(Context contexto)
	{
		fuentes=new Typeface[]{Typeface.createFromAsset(contexto.getAssets(), "fuente.ttf")};
	}

	public TextView asignaFuente(TextView texto, int font, int style)
	{
		texto.setTypeface(fuentes[font], style);
		return texto;
	}
}

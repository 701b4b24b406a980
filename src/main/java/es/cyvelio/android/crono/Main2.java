/*
 * Runs a stopwatch on a MiCrono view with image buttons for start, stop and lap times, plus the
 * same dropdown menu as Main. The contando flag picks what each control does: while running, start
 * records a lap and stop pauses; while stopped, start calls microno.start again and stop clears.
 * Laps are kept inside the clock. Once it is paused with laps taken, tapping the clock or the
 * times image builds a dialog from getLaptimes, with each value, its difference from the previous
 * one, the lap count and the mean. The stored "tiempo" preference is read on create and on resume,
 * then used by the clock and the formatting.
 */
package es.cyvelio.android.crono;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import es.cyvelio.android.crono.FX.Fx;
import es.cyvelio.android.crono.FX.textoTTF;
import es.cyvelio.android.crono.UI.MiCrono;
import es.cyvelio.android.crono.UI.Publicidad;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class Main2 extends Activity implements OnClickListener{

	private SharedPreferences prefs;
	private Editor editor;
	private ImageView Menu;
	private LayoutInflater inflater;

	private ScrollView layoutTiempos;
	private LinearLayout layoutPre;
	private PopupWindow popUp;
	private Dialog popTiempos;
	private textoTTF textoFX;
	private boolean contando=false,click=true,hayparciales=false;
	
	private MiCrono microno;
	private ImageView start,stop,tiempos;
	private int tiempominuto;
	private Publicidad publi;
	
	/**
	 * Returns true when the package manager finds packName and false when it throws
	 * NameNotFoundException.
	 */
	private boolean hayPropina(String packName){
		PackageManager pm = getPackageManager();
		boolean app_instalada = false;
		try {
			pm.getPackageInfo(packName, PackageManager.GET_ACTIVITIES);
			app_instalada=true;
		}
		catch (NameNotFoundException e) {
			app_instalada=false;
		}
		return app_instalada ;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		textoFX=new textoTTF(this);
		publi=new Publicidad(this);
		
		setContentView(R.layout.main);
		microno=(MiCrono) findViewById(R.id.tiempo);
		obtenPrefs();
		// The clock is looked up before obtenPrefs so it can take the stored base at once. It is
		// also made clickable so a tap while stopped opens the lap list.
		microno.setTBase(tiempominuto);
		microno.setOnClickListener(this);
		
		start=(ImageView) findViewById(R.id.start);
		start.setOnClickListener(this);
		stop=(ImageView) findViewById(R.id.stop);
		stop.setOnClickListener(this);
		// Shown only after a pause that follows at least one lap, and hidden again on clear.
		tiempos=(ImageView) findViewById(R.id.times);
		tiempos.setOnClickListener(this);

		inflater = (LayoutInflater)getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutPre 	  = (LinearLayout) inflater.inflate(R.layout.pre, null);
		layoutTiempos = (ScrollView)   inflater.inflate(R.layout.lapview, null);
		
		Menu=(ImageView) findViewById(R.id.menu); 
		popUp = new PopupWindow(layoutPre, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popTiempos=new Dialog(this);
		popTiempos.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popTiempos.setCanceledOnTouchOutside(true);

		Menu.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// click is true while the menu is closed. Each tap opens or dismisses the menu and
				// flips the flag.
				if(click)
				{
					popUp.setAnimationStyle(R.style.AnimationPopup);
					popUp.showAsDropDown(Menu);

					float ancho=getResources().getDimension(R.dimen.anchomenu);
					float alto=getResources().getDimension(R.dimen.altomenu);

					// Called after showAsDropDown because PopupWindow.update has no effect while
					// the popup is hidden.
					popUp.update(Math.round(ancho), Math.round(alto));
					click=false;
				}
				else
				{
					popUp.dismiss();
					click=true;
				}
			}
		});

		popUp.setContentView(layoutPre);

		((FrameLayout)layoutPre.findViewById(R.id.menu1)).setOnClickListener(this);
		((FrameLayout)layoutPre.findViewById(R.id.menu2)).setOnClickListener(this);
		((FrameLayout)layoutPre.findViewById(R.id.menu3)).setOnClickListener(this);
		((FrameLayout)layoutPre.findViewById(R.id.menu4)).setOnClickListener(this);
		((FrameLayout)layoutPre.findViewById(R.id.menu5)).setOnClickListener(this);
		

	}
	
	@Override
	public void onStart() {
		super.onStart();
		publi.insertaPubli(((LinearLayout) findViewById(R.id.publi)));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading here makes a "tiempo" value changed in another activity apply when this one
		// comes back.
		obtenPrefs();
		microno.setTBase(tiempominuto);
	}
	
	/**
	 * On first run, tiempominuto is 60 and the defaults are put into the editor. After that, the
	 * stored value is read, with 60 as the fallback.
	 */
	public void obtenPrefs(){
		prefs = getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
		editor = prefs.edit();
		//Definiendo variables de usuario por defecto
		boolean initialized = prefs.getBoolean("initialized", false);
		if(!initialized)
		{
			editor.putInt("tiempo", 60);
			editor.putBoolean("initialized", true);
			tiempominuto=60;
		}
		else
		{ tiempominuto= prefs.getInt("tiempo", 60);}
	}


	@Override
	public void onClick(View v) {
		// Menu ids only act while the popup is open. menu1 and menu2 finish this activity; menu4
		// and menu5 keep it and close the menu.
		if(!click)
		{
			switch (v.getId())
			{
			case R.id.menu1:
				Fx.vibra(30, this);
				startActivity( new Intent(this,Main.class));
				finish();
				break;

			case R.id.menu2:
				Fx.vibra(30, this);
				startActivity( new Intent(this,Main2.class));
				finish();
				break;
			case R.id.menu3:
				break;
				
			case R.id.menu4:
				Fx.vibra(30, this);
				startActivity( new Intent(this,tiempo.class));
				popUp.dismiss();
				click=true;
				break;
				
			case R.id.menu5:
				Fx.vibra(30, this);
				startActivity( new Intent(this,About.class));
				popUp.dismiss();
				click=true;
				break;
			}
		}


		// Clock and times taps are only listed here, so while running they do nothing.
		if(!contando)
		{
			switch (v.getId())
			{
			case R.id.start:
				Fx.vibra(100, this);
				microno.start();
				contando=true;
				layoutTiempos = (ScrollView)   inflater.inflate(R.layout.lapview, null);
				stop.setImageResource(R.drawable.l3i);
				start.setImageResource(R.drawable.l3d2);
				break;
				
			case R.id.stop:
				Fx.vibra(100, this);
				// Stop while paused resets the clock and the lap flag, and hides the times image.
				microno.clear();
				stop.setImageResource(R.drawable.l3i);
				contando=false;
				hayparciales=false;
				tiempos.setVisibility(View.INVISIBLE);
				break;			
			
			case R.id.tiempo:
				InsertaTiempo(microno.getLaptimes());
				break;
			case R.id.times:
				InsertaTiempo(microno.getLaptimes());
				break;
			}
		}
		else // si estoy en marcha
		{
			switch (v.getId())
			{
			case R.id.start:
				Fx.vibra(100, this);
				// The lap is stored in the clock only; no table is updated until the list is
				// opened.
				microno.lap();
				hayparciales=true;
				break;
				
			case R.id.stop:
				Fx.vibra(100, this);
				// Pausing swaps both images back and reveals the times image only if a lap was
				// taken since the last clear.
				microno.pause();
				stop.setImageResource(R.drawable.l3i2);
				start.setImageResource(R.drawable.l3d);
				contando=false;
				if(hayparciales)
					tiempos.setVisibility(View.VISIBLE);
				break;				
			}
		}
	}


	private void InsertaTiempo(ArrayList<Long> laps)
	{
		TableRow fila; //fila temporal para cada tiempo parcial
		TextView txt; // textview temporal para cada tiempo parcial
		int color=getResources().getColor(R.color.textoS);

		long Total=0,m,medio;
		int tamanio=laps.size();
		// A fresh layout each time, so a dialog opened again lists each lap once.
		layoutTiempos = (ScrollView)   inflater.inflate(R.layout.lapview, null);

		textoFX.asignaFuente((TextView) layoutTiempos.findViewById(R.id.txtlap1), 0, textoTTF.NORMAL);

		txt=((TextView) layoutTiempos.findViewById(R.id.txtlap2));
		txt=textoFX.asignaFuente(txt, 0, textoTTF.NORMAL);
		// Shows the current time base next to the laptxt0 string, e.g. "60 " followed by that
		// text.
		txt.setText(tiempominuto+" "+getResources().getString(R.string.laptxt0));


		textoFX.asignaFuente((TextView) layoutTiempos.findViewById(R.id.txtlap3), 0, textoTTF.NORMAL);

		txt=textoFX.asignaFuente((TextView) layoutTiempos.findViewById(R.id.txtlap4), 0, textoTTF.NORMAL);
		// The lap count shown is the list size before any zero guard.
		txt.setText(""+tamanio);


		textoFX.asignaFuente((TextView) layoutTiempos.findViewById(R.id.txtlap5), 0, textoTTF.NORMAL);

		TextView time_media=textoFX.asignaFuente((TextView) layoutTiempos.findViewById(R.id.txtlap6), 0, textoTTF.NORMAL);

		textoFX.asignaFuente((TextView) layoutTiempos.findViewById(R.id.txtlap7), 0, textoTTF.NORMAL);
		textoFX.asignaFuente((TextView) layoutTiempos.findViewById(R.id.txtlap8), 0, textoTTF.NORMAL);
		textoFX.asignaFuente((TextView) layoutTiempos.findViewById(R.id.txtlap9), 0, textoTTF.NORMAL);

		TableLayout tablaParciales = (TableLayout) layoutTiempos.findViewById(R.id.tparciales);

		for(int a=0;a<tamanio;a++)
		{
			fila= new TableRow(this);

			txt=textoFX.asignaFuente(new TextView(this), 0, textoFX.NORMAL);			
			txt.setText("#"+(a+1));
			txt.setTextColor(color);
			txt.setGravity(Gravity.CENTER);
			fila.addView(txt);

			Long tiempo=laps.get(a);
			txt=textoFX.asignaFuente(new TextView(this), 0, textoFX.NORMAL);
			txt.setText(tiempoToString(tiempo));
			txt.setTextColor(color);
			txt.setGravity(Gravity.LEFT);
			fila.addView(txt);

			// Each stored value is treated as cumulative and the split is its difference from the
			// previous one: for laps 5000, 12000, 20000 the splits are 5000, 7000 and 8000, and
			// Total is 20000.
			if(a==0)
				m=0;
			else
				m=laps.get(a-1);

			long tiempo2=tiempo-m;
			Total+=tiempo2;

			txt=textoFX.asignaFuente(new TextView(this), 0, textoFX.NORMAL);
			txt.setText(tiempoToString(tiempo2));
			txt.setTextColor(color);
			txt.setGravity(Gravity.LEFT);
			fila.addView(txt);

			tablaParciales.addView(fila);
		}

		// With no laps, the divisor becomes 1 so the mean is 0 instead of a division by zero. In
		// the example above, the mean is 20000/3 = 6666 after integer truncation.
		if(tamanio==0)
			tamanio=1;
		
		medio=Total/tamanio;
		time_media.setText(tiempoToString(medio));

		// The dialog gets the newly inflated layout each time, so its rows reflect the current
		// list.
		popTiempos.setContentView(layoutTiempos);
		popTiempos.show();
	}


	private String tiempoToString(long tiempo)
	{
		
		//formato de formateo 
		DecimalFormat df2 = new DecimalFormat( "00" );
		DecimalFormat df1= new DecimalFormat( "0" );
		DecimalFormat dfx= new DecimalFormat( "00" );
		String salida="";
		// muestro el tiempo:
		long base=(tiempominuto*1000)/60;
		long horas=base*3600;
		long minutos=base*60;
		long segundos=base;
					
		int hrs= (int)(tiempo / horas);
			
		int min= (int)(tiempo % horas)/(int)minutos;
		int decimales2=(int)(tiempo % horas)%(int)minutos;
			
		int seg= decimales2/(int)segundos;
		int decimales3=decimales2%(int)segundos;	
		
		int cs=decimales3*100/(int)segundos;
			
		 salida=salida+
		 	df1.format(hrs)+
			":"+
			df2.format(min)+
			":"+
			df2.format(seg)+
			"."+
			dfx.format(cs);
		 
		 return salida;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// A popup still showing at destroy would leak its window, so it is dismissed first.
		if(!click)
		{
			popUp.dismiss();
		}
		
	}
	
	//reintercepto el boton atrás
	@Override
	public void onBackPressed() 
	{
		// Back first closes an open menu, and only a later press finishes.
		if(!click)
		{
			popUp.dismiss();
			click=true;
		}
		else
		{
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_MENU) 
		{
			if(click)
			{
				popUp.setAnimationStyle(R.style.AnimationPopup);
				popUp.showAsDropDown(Menu);
				// The menu key opens the popup at a fixed 200 by 300 pixels, not the dimension
				// resources the Menu image uses.
				popUp.update(200, 300);
				click=false;
			}
			else
			{
				popUp.dismiss();
				click=true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}


}

/*
 * Runs a stopwatch on a MiCrono2 view with two text buttons, a lap table and a mean-time line. The
 * contando flag picks what each button does: while running, start records a lap and stop pauses;
 * while stopped, start calls microno.start and stop clears everything. The click flag is true
 * while the dropdown menu is closed, and the Menu image, the hardware menu key, back and onDestroy
 * all read it. The menu switches between this activity and Main2, or opens tiempo or About. The
 * stored "tiempo" preference is read on create and on resume, then fed to the clock and to the
 * time formatting.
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
import android.util.Log;
import android.util.TypedValue;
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
import es.cyvelio.android.crono.UI.MiCrono2;
import es.cyvelio.android.crono.UI.Publicidad;

import java.text.DecimalFormat;

public class Main extends Activity implements OnClickListener{
	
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
	private static String TextoTiempoMedio;

	private MiCrono2 microno;
	private TextView boton1,boton2,tiempomedio;
	private TableLayout TablaTiempos;
	private ScrollView tiempos;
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
		// Stored with a trailing space so the lap handler can append the formatted mean straight
		// after it.
		TextoTiempoMedio=getResources().getString(R.string.laptxt3)+" ";
		publi=new Publicidad(this);
		setContentView(R.layout.main2);
		obtenPrefs();

		inflater = (LayoutInflater)getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent because it becomes the content of the PopupWindow, not part of
		// the activity layout.
		layoutPre 	  = (LinearLayout) inflater.inflate(R.layout.pre, null);
		
		Menu=(ImageView) findViewById(R.id.menu); 

		TablaTiempos=(TableLayout) findViewById(R.id.tablalaps);
		tiempos=(ScrollView) findViewById(R.id.milaps);
		// Hidden until the first lap, and hidden again when the stopwatch is cleared.
		tiempos.setVisibility(View.GONE);
		popUp = new PopupWindow(layoutPre, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popTiempos=new Dialog(this);
		popTiempos.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popTiempos.setCanceledOnTouchOutside(true);

		Menu.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A closed menu opens below the Menu image, and an open one is dismissed; click
				// records which of these happened.
				if(click)
				{
					popUp.setAnimationStyle(R.style.AnimationPopup);
					popUp.showAsDropDown(Menu);

					float ancho=getResources().getDimension(R.dimen.anchomenu);
					float alto=getResources().getDimension(R.dimen.altomenu);

					// Called after showAsDropDown because PopupWindow.update does nothing while
					// the popup is not showing; the sizes are dimension pixels rounded to ints.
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
		
		microno=(MiCrono2) findViewById(R.id.tiempo);
		
		// Must run after findViewById so the clock has the stored time base before it is first
		// started.
		microno.setTBase(tiempominuto);
              
        boton1=(TextView) findViewById(R.id.start);
        boton1=textoFX.asignaFuente(boton1, 0, textoFX.NORMAL);
        
        boton2=(TextView) findViewById(R.id.stop);
        boton2=textoFX.asignaFuente(boton2, 0, textoFX.NORMAL);
        
        tiempomedio=(TextView) findViewById(R.id.tmpmedio);
        tiempomedio=textoFX.asignaFuente(tiempomedio, 0, textoFX.NORMAL);
        // getDimension already returns pixels, so the text sizes below use COMPLEX_UNIT_PX to keep
        // them from being scaled twice.
        float tamanioTiempos=getResources().getDimension(R.dimen.tiemposICS);
        
        TextView 
        textoX=(TextView) findViewById(R.id.hnlap);
        textoX=textoFX.asignaFuente(textoX, 0, textoFX.NORMAL);
        
        textoX=(TextView) findViewById(R.id.htbase);
        textoX=textoFX.asignaFuente(textoX, 0, textoFX.NORMAL);
        
        textoX=(TextView) findViewById(R.id.hdiff);
        textoX=textoFX.asignaFuente(textoX, 0, textoFX.NORMAL);
        
        ((TextView)findViewById(R.id.hnlap)).setTextSize(TypedValue.COMPLEX_UNIT_PX, tamanioTiempos);
        ((TextView)findViewById(R.id.htbase)).setTextSize(TypedValue.COMPLEX_UNIT_PX, tamanioTiempos);
        ((TextView)findViewById(R.id.hdiff)).setTextSize(TypedValue.COMPLEX_UNIT_PX, tamanioTiempos);
        
        boton1.setOnClickListener(this);
        boton2.setOnClickListener(this);
        
        tiempomedio.setVisibility(View.GONE);
        tiempomedio.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tiemposICS));

		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		publi.insertaPubli(((LinearLayout) findViewById(R.id.publi)));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading here lets a "tiempo" value changed while another activity was in front apply
		// on return, both to the clock and to tiempoToString.
		obtenPrefs();
		microno.setTBase(tiempominuto);
	}
	
	/**
	 * On first run, initialized is false: tiempominuto becomes 60, and 60 and the flag are put
	 * into the editor. Otherwise the stored value is read, with 60 when it is absent.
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
		// Menu entries only act while the popup is open; start and stop ids never match these
		// cases, so they pass on to the stopwatch switch below.
		if(!click)
		{
			switch (v.getId())
			{
			case R.id.menu1:

				Fx.vibra(30, this);
				// menu1 and menu2 finish this activity after starting the target, so going back
				// does not return here.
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
				// menu4 and menu5 keep this activity underneath and close the menu, resetting
				// click so the next Menu tap opens it again.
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


		if(!contando)
		{
			switch (v.getId())
			{
			case R.id.start:
				Fx.vibra(100, this);
				boton1.setText(R.string.ctxt2_2);
				boton2.setText(R.string.ctxt2_3);
				microno.start();
				contando=true;
				break;
				
			case R.id.stop:
				Fx.vibra(100, this);
				// Stopping while already paused resets the clock, hides the table and the mean
				// line, and removes every lap row.
				microno.clear();
				contando=false;
				tiempos.setVisibility(View.GONE);
				tiempomedio.setVisibility(View.GONE);
				borraTabla();
				hayparciales=false;
				break;			
			}

		}
		else // si estoy en marcha
		{
			switch (v.getId())
			{
			case R.id.start:
				Fx.vibra(100, this);
				
				// Each lap adds a row, reveals the table and refreshes the mean from
				// microno.Tiempomedio.
				InsertaTiempo(microno.lap());
				hayparciales=true;
				tiempos.setVisibility(View.VISIBLE);
				tiempomedio.setVisibility(View.VISIBLE);
				tiempomedio.setText(TextoTiempoMedio+tiempoToString(microno.Tiempomedio()));
				
				break;
				
			case R.id.stop:
				Fx.vibra(100, this);
				// After a pause, contando is false, so a later start calls microno.start again and
				// a later stop clears.
				microno.pause();
				boton1.setText(R.string.ctxt2_1);
				boton2.setText(R.string.ctxt2_4);
				contando=false;
				break;		
				
			}


		}

	}

	private void borraTabla()
	{
		// Child 0 is kept, and the rest are removed from the end so the remaining indices do not
		// shift. With zero or one child the loop does not run.
		int a=TablaTiempos.getChildCount()-1;
		while(a>0)
		{
			Log.d("borro",""+a);
			TablaTiempos.removeViewAt(a);
			a--;
		}
	}
	
	private void InsertaTiempo(long[] t)
	{
		int color=getResources().getColor(R.color.textoICS);
		float tamanioTiempos=getResources().getDimension(R.dimen.tiemposICS);

		TableRow fila= new TableRow(this);
		TextView txt1=new TextView(this);
		txt1=textoFX.asignaFuente(txt1, 0, textoFX.NORMAL);
		// Child 0 is kept, so the child count before adding gives the lap number: with only that
		// child present, the first lap shows "#1".
		txt1.setText("#"+TablaTiempos.getChildCount());
		txt1.setTextColor(color);
		txt1.setTextSize(TypedValue.COMPLEX_UNIT_PX, tamanioTiempos);
		txt1.setGravity(Gravity.CENTER);
		fila.addView(txt1);
		
		
		TextView txt2=new TextView(this);
		txt2=textoFX.asignaFuente(txt2, 0, textoFX.NORMAL);
		// Reads t[0] and t[1], so lap() must return at least two values.
		txt2.setText(tiempoToString(t[0]));
		txt2.setTextColor(color);
		txt2.setTextSize(TypedValue.COMPLEX_UNIT_PX, tamanioTiempos);
		txt2.setGravity(Gravity.LEFT);
		fila.addView(txt2);

		TextView txt3=new TextView(this);
		txt3=textoFX.asignaFuente(txt3, 0, textoFX.NORMAL);
		txt3.setText(tiempoToString(t[1]));
		txt3.setTextColor(color);
		txt3.setTextSize(TypedValue.COMPLEX_UNIT_PX, tamanioTiempos);
		txt3.setGravity(Gravity.LEFT);
		
		fila.addView(txt3);
		
		TablaTiempos.addView(fila);
		
	}

	/**
	 * Formats a time value as h:mm:ss.cc, where one displayed second lasts tiempominuto*1000/60
	 * units. With tiempominuto 60: base is 1000, minutos 60000 and horas 3600000. 3723450 then
	 * gives 1:02:03, and cs = 450 * 100 / 1000 = 45. A tiempominuto of 0 makes horas 0, and the division
	 * throws ArithmeticException.
	 */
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
		// A popup still showing when the activity is destroyed would leak its window, so it is
		// dismissed here.
		if(!click)
		{
			popUp.dismiss();
		}
		
	}
	
	//reintercepto el boton atrás
	@Override
	public void onBackPressed() 
	{
		// The first back press only closes an open menu; a second one finishes the activity.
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
				// Unlike the Menu image, the key path uses a fixed 200 by 300 pixels instead of
				// the dimension resources.
				popUp.update(200, 300);
				click=false;
			}
			else
			{
				popUp.dismiss();
				click=true;
			}
		}
		// Passing the event on keeps default key handling for every key, including menu.
		return super.onKeyDown(keyCode, event);
	}


}

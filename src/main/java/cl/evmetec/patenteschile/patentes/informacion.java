package cl.evmetec.patenteschile.patentes;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows the vehicle data for the plate held in the application object, filled from the web service
 * reply. Banner and interstitial ads are shown unless compro.txt records a purchase.
 */
public class informacion extends ActionBarActivity {

	 TextView patente; //valor de la patente (Se rellena)
	  TextView TipoDeVehiculo; //(Se rellena)
	 TextView Marca;  //(Se rellena)
	 TextView  Modelo; //(Se rellena)
	 TextView   AnioFabricacion; //(Se rellena)
	 TextView Color;  //(Se rellena)
	 TextView   Vencimiento; //(Se rellena)
	 TextView   Estado; //(Se rellena)
	 TextView   cantidadDuenos;
	 TextView   duenoActual;
	 AdView adView;
	 AdRequest adRequest;
	 AdRequest adRequest2;
	
	 ProgressBar  ctrlActivityIndicator;
	 ProgressBar  ctrlActivityIndicator2;
	 RelativeLayout relativeDos;
	 private InterstitialAd interstitial;
	 int compro=0;
	 int nomas=0;
	 
	  String[] imageArray = new String []{"nissan","ace","acura","alfaromeo","amazon","astonmartin","atlas","audi","beijing","bentley",
				"bertone","bmw","bobcat","buick","cadillac","caseimage","caterpillar","chereau","chery","chevrolet","citroen",
				"class","daewoo","daf","daihatsu","datsun","deutz","dodge","dongfeng","faw","ferrari","fiat","ford","foton",
				"fruehauf","generalmotors", "gmc","greatwall","greightlinder","harleydavidson","hitachi","holden","honda",
				"hyundai","international","isuzu","iveco","jac","jaguar","jeep","johndeere","kato","kelberg","kia","kogel",
				"komatsu","krone","Lamborghini","lancia","landrover","lemken","lexus","liebherr","linde","mahindra","man",
				"marcopolo","masseyferguson","maz","mazda","mercedesbenz","mg","mini","mitsubishi","morgan","newholland",
				"nissan","opel","pacton","palfinger","peugeot","pontiac","porsche","Renault","rollsroyce","saab","samsung",
				"saturn","scania","seat","setra","skoda","ssangyong","subaru","suzuki","tadano","tata","terex","toyota","volkswagen","volvo","yale"};

  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Below API 13 the support action bar is hidden for this screen.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2){  
			getSupportActionBar().hide();
		    }
		setContentView(R.layout.activity_informacion);
		
		 Button btnvolver = (Button) findViewById(R.id.btnvolver);
		 variables globalVariable = (variables) getApplicationContext();
		 ctrlActivityIndicator2=(ProgressBar) findViewById(R.id.ctrlActivityIndicator2);
		 relativeDos=(RelativeLayout) findViewById(R.id.relativeDos);
		 patente=(TextView) findViewById(R.id.patente);
		 // The plate comes from the application object, and cargarHTML later reads it back from
		 // this field to build the request body.
		 patente.setText(globalVariable.getPatente());
		 imagenMarca=(ImageView) findViewById(R.id.imagenMarca);
		 TipoDeVehiculo=(TextView) findViewById(R.id.TipoDeVehiculo);
		 Marca=(TextView) findViewById(R.id.Marca);
		 Modelo=(TextView) findViewById(R.id.Modelo);
		 AnioFabricacion=(TextView) findViewById(R.id.AnioFabricacion);
		 Color=(TextView) findViewById(R.id.Color);
		 Vencimiento=(TextView) findViewById(R.id.Vencimiento);
		 Estado=(TextView) findViewById(R.id.Estado);
		 cantidadDuenos = (TextView) findViewById(R.id.cantidadDuenos);
		 //va hacia duenos.
		 cantidadDuenos.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 // aqui mandar a la lista duenos
					VerDuenos();
				}
			});
		 duenoActual=(TextView) findViewById(R.id.duenoActual);
		 //nombre dueno actual, va hacia dueno actual
		 duenoActual.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 // aqui va hacia dueno actual
					VerDuenoActual();
				}
			});
		    btnvolver.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					volver();
				}
			});

		      //request ads
			 adView = (AdView) findViewById(R.id.adView);
		    	  adRequest = new AdRequest.Builder()
		              .build();
		    	  
					// Prepare the Interstitial Ad Activity
					interstitial = new InterstitialAd(informacion.this);

					// Insert the Ad Unit ID
					interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

				   ctrlActivityIndicator = (ProgressBar) findViewById(R.id.ctrlActivityIndicator);
				   relativeDos=(RelativeLayout) findViewById(R.id.relativeDos);
					// Call the cargarHTML to create  an HttpUrlConnection
					// to receive data; the request runs on this thread, so network use is allowed here
		 StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(StrictMode.getThreadPolicy()).permitNetwork().build());
		 cargarHTML();
	}
	
	
	
	/*revisar si existe el fichero que significa si ya compro.
	 * si ya compro no muestra ad
	 * */
      public void comprobarCompra(){
    	  int i=0;
      	File f;	
      	BufferedReader br=null;	
      // Lists only the files in this app's private storage.
      String archivos[]  =	 this.fileList();
      for ( String file : archivos )
          {
      	   // file contiene el nombre de cada uno
      	 System.out.println("archivos "+file);
      	  if (file.equals("compro.txt")){
      		  
      		  // i counts every listed file, including non-matching ones, so it always
      		  // equals the position of file in archivos and picks the same name.
      		  f = new File(this.getFilesDir(),archivos[i]);
      		  
      		 System.out.println("path "+f.getAbsolutePath()); 
      		  try
      	 		{
      	 			br = new BufferedReader(new FileReader(f));
      	 			String line = br.readLine();
      	 			while (line != null) 
      	 			{
      	 				 System.out.println("los archivos existen valor achivo "+line);
      	 				 // Ads are turned off only if some line equals "1" (case ignored); an
      	 				 // empty file or any other content leaves compro at 0.
      	 				 if (line.equalsIgnoreCase("1")){
      	 					 compro=1;
      	 					break;
      	 				 }
      	 				 line = br.readLine();
      	 			}
      	 			br.close();
      	 		}catch(Exception e){System.out.println("crearArchivos  if (file.equals(\"acepto\")) { "+e);}
      	 	}
        
      	  	i=i+1;
          }
      //no ha comprado por lo que muestro su respectivo ad
     if (compro==0){
    	//loadAd
    	 adView.loadAd(adRequest);
    	 
  		// Prepare an Interstitial Ad Listener
 		 // mostrando progressbar.
    	  ctrlActivityIndicator.setVisibility(View.VISIBLE);
    adRequest2 = new AdRequest.Builder()
          .build();
   
    	  interstitial.loadAd(adRequest2);
  		// The listener shows the ad as soon as it loads, which also removes the progress bars;
  		// without an ad the content is revealed all the same.
  		interstitial.setAdListener(new AdListener() {
  			@Override
  			public void onAdLoaded() {
  				// Call displayInterstitial() function
                displayInterstitial();
  			}
  			@Override
  			public void onAdFailedToLoad(int errorCode) {
  				mostrarResultado();
  			}
  		});
     }else{
    	 // With a purchase recorded, displayInterstitial never runs, so the content must be
    	 // revealed here.
    	 mostrarResultado();
     }
      	}

      /**
       * Hides both progress bars and shows the content panel.
       */
      void mostrarResultado(){
    	//quitando progressbar.
    	 ctrlActivityIndicator.setVisibility(View.GONE);
    	 ctrlActivityIndicator2.setVisibility(View.GONE);
    	 relativeDos.setVisibility(View.VISIBLE);
      }
      

		/**
		 * Sends the plate to the vehicle web service and fills the fields
		 * from the returned lines. Needs the INTERNET permission.
		 */
		private void cargarHTML() {

			try {
	
				URL url = new URL("https://www.prt.cl/infovehiculomttwsNew.asmx/infoVehiculoMTT?ppu=");
				   
				HttpURLConnection httpcon = (HttpURLConnection) url.openConnection();

				httpcon.setDoOutput(true);
				httpcon.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
				httpcon.setRequestMethod("POST");
				httpcon.connect();

				OutputStreamWriter out = new OutputStreamWriter(httpcon.getOutputStream());
				 
		        // The request body is "ppu=" followed by the plate shown on screen.
		        out.write("ppu=" + patente.getText());
				out.flush();
				
				int tipoVehiculo=0,marca=0,color=0,modelo=0,anioFabricacion=0,estado=0,fechaVencimiento=0,duenos=0;
				variables globalVariable = (variables) getApplicationContext();

				// banderas para tomar solo la primera aparicion de cada etiqueta
				BufferedReader in = new BufferedReader(new InputStreamReader(httpcon.getInputStream()));
				String line;
				while ((line = in.readLine()) != null) {

					// Each threshold is the opening tag's length plus four: "<tipoVehiculo>" has
					// 14 characters, so lines of 18 or fewer are skipped even if they hold the
					// tag.
					if (line.length()>18) {
						
						if (tipoVehiculo==0){
							   // Whitespace is removed only from the copy used for matching, so
							   // the text put in the field keeps whatever indentation surrounded
							   // the tags.
							  String sinEspacios = line.replaceAll("\\s","");
							if (sinEspacios.contains("<tipoVehiculo>")) {
								 // Later checks in this loop test the stripped line, which still
								 // works because each tag sits on its own line.
								 line = line.replaceAll("<tipoVehiculo>","");
								 line = line.replaceAll("</tipoVehiculo>","");
								 tipoVehiculo=1;
								  TipoDeVehiculo.setText(line);
								 System.out.println(line);
	
							}
						}

					}
					 // "<marca>" and "<color>" have 7 characters, so lines need more than 11.
					 if (line.length()>11) {
						 if (marca==0){
							  String sinEspacios = line.replaceAll("\\s","");
							if (sinEspacios.contains("<marca>")) {
								 line = line.replaceAll("<marca>","");
								 line = line.replaceAll("</marca>","");
								 marca=1;						
								 Marca.setText(line);
								 System.out.println(line);}
							}
					 }
					 if (line.length()>11) {
						 if (color==0){
							  String sinEspacios = line.replaceAll("\\s","");
							if (sinEspacios.contains("<color>")) {
								 line = line.replaceAll("<color>","");
								 line = line.replaceAll("</color>","");
								 color=1;
								  Color.setText(line);
								 System.out.println(line);
							}
						 }
					 }
					 // "<modelo>", "<estado>" and "<nombre>" have 8 characters, so lines need more
					 // than 12.
					 if (line.length()>12) {
						 if (modelo==0){
							  String sinEspacios = line.replaceAll("\\s","");
								System.out.println(sinEspacios);
							if (sinEspacios.contains("<modelo>")) {
								 line = line.replaceAll("<modelo>","");
								 line = line.replaceAll("</modelo>","");
								 modelo=1;
								  Modelo.setText(line);
								 System.out.println(line);
							}
						 }
					 }
					 // "<anioFabricacion>" has 17 characters, so lines need more than 21.
					 if (line.length()>21) {
						 if (anioFabricacion==0){
							  String sinEspacios = line.replaceAll("\\s","");
							if (sinEspacios.contains("<anioFabricacion>")) {
								 line = line.replaceAll("<anioFabricacion>","");
								 line = line.replaceAll("</anioFabricacion>","");
								 anioFabricacion=1;
								 AnioFabricacion.setText(line);
								 System.out.println(line);
							}
						 }
					 }
					 if (line.length()>12) {
						 if (estado==0){
							  String sinEspacios = line.replaceAll("\\s","");
							if (sinEspacios.contains("<estado>")) {
								 line = line.replaceAll("<estado>","");
								 line = line.replaceAll("</estado>","");
								 estado=1;
								 if(line.equalsIgnoreCase("")){
									  Estado.setText("Estado Exento de revisión");
									
								 }else{
								  Estado.setText(line);
								 }
								 System.out.println(line);
							}
						 }
					 }
					 // "<fechaVencimiento>" has 18 characters, so lines need more than 22.
					 if (line.length()>22) {
						 if (fechaVencimiento==0){
							  String sinEspacios = line.replaceAll("\\s","");
							if (sinEspacios.contains("<fechaVencimiento>")) {
								 line = line.replaceAll("<fechaVencimiento>","");
								 line = line.replaceAll("</fechaVencimiento>","");
								 fechaVencimiento=1;
								 if(line.equalsIgnoreCase("")){
									  Vencimiento.setText("Estado Exento de vencimiento");
								 }else{
								  Vencimiento.setText(line);
								 }
								 System.out.println(line);
							}
						 }
					 }
					 if (line.length()>12) {
						 if (duenos==0){
							  String sinEspacios = line.replaceAll("\\s","");
							if (sinEspacios.contains("<nombre>")) {
								 line = line.replaceAll("<nombre>","");
								 line = line.replaceAll("</nombre>","");
								 duenos=1;
								 if(line.equalsIgnoreCase("")){
									 Vencimiento.setText("Estado Exento de vencimiento");
									 globalVariable.setCantidadDuenos("Juan Perez");
								 }else{
									 System.out.println("grava "+line);
								  // Only the first <nombre> line reaches the shared application
								  // object; later owner names are ignored.
								  globalVariable.setCantidadDuenos(line);
								 }
								 System.out.println(line);
							}
						 }
					 }

				}
				

				System.out.println("el dueno es "+globalVariable.getCantidadDuenos());

				 // A tag that never appears in the reply leaves its field with this exemption text
				 // instead of staying blank.
				 if (estado==0){
					 Estado.setText("Estado Exento de revisión");
				 }
				 if (fechaVencimiento==0){
					 Vencimiento.setText("Vencimiento Exento de vencimiento");
				 }
				//revisamos la marca y la comparamos con lista de marcas.
				
				EncontrarMarca(Marca.getText().toString());
				
				out.close();
				in.close();
			} catch (Exception e) {
				System.out.println("Exception " + e);
				e.printStackTrace();
				
				
			}
			
			// This sits outside the try, so the purchase check and ad setup run even when the
			// request or parsing throws.
			comprobarCompra();
		}
		
		
		/**
		 * Closes the screen the same way the system back button does.
		 */
		public void volver(){
			// aqui cierra la activity
		super.onBackPressed();
	
		}
	    ImageView imagenMarca;
		/**
		 * Picks the brand logo; each imageArray entry, lower-cased, is used as a drawable resource
		 * name.
		 */
		public void EncontrarMarca(String MiMarca){
			String imagen="Nada";
			//quitando espacios para poder realizar la busqueda del string
			String marca=MiMarca.trim();
			marca=marca.toLowerCase();
			
			  // After lower-casing and removing spaces, "MERCEDES BENZ" becomes "mercedesbenz",
			  // which matches an entry in imageArray.
			  marca=marca.replaceAll(" ","");
			String candidata=null;
			//Recorriendo marcas
			 for(int i=0;i<imageArray.length;i++) {
				  candidata=imageArray[i];
				  candidata=candidata.toLowerCase();
				 
				  // Entries are lower-cased before the comparison, so "Lamborghini" and "Renault"
				  // resolve to lowercase drawable names.
				  if(marca.equalsIgnoreCase(candidata) ){	
						 imagen=candidata;
						 break;
				  }
				  
				}
			 
			// Any brand not in imageArray falls back to the "sinimagen" drawable.
			if (imagen.equalsIgnoreCase("Nada")){
				// no se encontro marca, pongo imagen sin imagen
				imagenMarca.setImageResource(getResources().getIdentifier("sinimagen", "drawable", getPackageName()));
			}else{
				imagenMarca.setImageResource(this.getResources().getIdentifier(imagen,"drawable",this.getPackageName()));	
			}
			
			
			}
		
		
		public void VerDuenos(){
			 // aqui mandar a la lista duenos(CantidadDuenos.class)
			Intent i = new Intent(getBaseContext(), CantidadDuenos.class);
			startActivity(i);
		}
		
		public void VerDuenoActual(){
			 // aqui mandar al dueno actual(duenoactual.class)
			Intent i = new Intent(getBaseContext(), duenoactual.class);
			startActivity(i);
		}
		
		@Override
		public void onStart() {
		super.onStart();
		 // onCreate has already run comprobarCompra before the first onStart, so compro reflects
		 // the purchase file here.
		 if (compro==0){
		interstitial = new InterstitialAd(informacion.this);
		// Insert the Ad Unit ID
     	interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");


		// Prepare an Interstitial Ad Listener
		AdRequest adRequest = new AdRequest.Builder()
        .build();
 		interstitial.loadAd(adRequest);
 		interstitial.setAdListener(new AdListener() {
 			@Override
 			public void onAdLoaded() {
 				// Call displayInterstitial() function
                displayInterstitial();
 			}
 		});
		}
		}

        public void displayInterstitial() {
			// If Ads are loaded, show Interstitial else show nothing.
        	System.out.println("entra aqui");
			// nomas limits the interstitial to one showing per activity instance, even though
			// onStart loads a fresh one on every restart.
			if (interstitial.isLoaded() && nomas==0) {
				interstitial.show();
		    	 // The content panel appears when an ad is shown here, when none loads, or right
		    	 // away in comprobarCompra when a purchase is recorded.
		    	 mostrarResultado();
		    	 nomas=1;
			}
		}
}

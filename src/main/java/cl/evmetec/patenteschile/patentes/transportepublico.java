/*
 * Looks up a licence plate in the public-transport registry web form and shows what the reply
 * says, with ads unless a purchase flag is stored. onCreate binds the views, takes the plate from
 * the shared application object, hashes the signing certificates, and then calls cargarHTML.
 * cargarHTML reads the form page to collect its hidden state fields, posts them back with the
 * plate, and fills the text views from fixed line offsets in the reply. It then calls
 * comprobarCompra, which either shows the result at once or loads banner and interstitial ads and
 * shows it through mostrarResultado. The fields encontro and compro carry the outcome between
 * these steps.
 */
package cl.evmetec.patenteschile.patentes;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBarActivity;
import android.util.Base64;
import android.util.JsonReader;
import android.view.View;
import android.widget.Button;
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
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class transportepublico extends ActionBarActivity {
    /**
     * Both are set in onCreate from the signing-certificate digest; nothing else in this class
     * reads them.
     */
    String key = null;
    String key2 = null;
    private AdView adView;
    AdRequest adRequest, adRequest2;
    TextView multasTextView;
    ProgressBar ctrlActivityIndicator;
    JsonReader reader;
    RelativeLayout relativeDos, relativeTres;
    ProgressBar ctrlActivityIndicator2;
    private InterstitialAd interstitial;
    /**
     * compro becomes 1 when compro.txt holds a line "1". encontro stays 0 until the reply is
     * parsed, becomes 1 on the not-in-registry message, and becomes 2 once the responsible-party
     * line is reached.
     */
    int compro = 0,encontro=0;
    TextView patente,TipoDeVehiculo,Capacidad,Estado,Region,CinturonDeSeguridad,FolioDeServicio,Flota,Responsable;
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API levels below HONEYCOMB_MR2 (13) the action bar is hidden.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2){
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_transportepublico);
        ctrlActivityIndicator2 = (ProgressBar) findViewById(R.id.ctrlActivityIndicator2);
        relativeTres = (RelativeLayout) findViewById(R.id.relativeTres);
        Button btnvolver = (Button) findViewById(R.id.btnvolver);
        btnvolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            volver();
            }
        });
        // The cast succeeds only if variables is the app's Application class; otherwise it throws
        // ClassCastException.
        variables globalVariable = (variables) getApplicationContext();

        patente = (TextView) findViewById(R.id.patente);
        patente.setText(globalVariable.getPatente());

        multasTextView = (TextView) findViewById(R.id.multasTextView);
        TipoDeVehiculo = (TextView) findViewById(R.id.TipoDeVehiculo);
        Capacidad = (TextView) findViewById(R.id.Capacidad);
        Estado =(TextView) findViewById(R.id.Estado);
        Region =(TextView) findViewById(R.id.Region);
        CinturonDeSeguridad =(TextView) findViewById(R.id.CinturonDeSeguridad);
        FolioDeServicio =(TextView) findViewById(R.id.FolioDeServicio);
        Flota =(TextView) findViewById(R.id.Flota);
        Responsable =(TextView) findViewById(R.id.Responsable);
        Responsable.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                VerResponsableActual();
            }
        });
        adView = (AdView) findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adRequest2 = new AdRequest.Builder()
                .build();
        //hash de la apps
        try {
            PackageInfo info = getPackageManager().getPackageInfo("cl.evmetec.patenteschile.patentes", PackageManager.GET_SIGNATURES);
            // With several signatures, key ends up holding the hash of the last one.
            // Base64.DEFAULT also appends a trailing newline to the encoded text.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                key2 = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                System.out.println("Hash key " + key);
                System.out.println("Hash " + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e1) {
            System.out.println("Name not found" + e1.toString());
        } catch (NoSuchAlgorithmException e) {
            System.out.println("No such an algorithm" + e.toString());
        } catch (Exception e) {
            System.out.println("Exception" + e.toString());
        }
        ctrlActivityIndicator = (ProgressBar) findViewById(R.id.ctrlActivityIndicator);
        relativeDos = (RelativeLayout) findViewById(R.id.relativeDos);
        // Must run last: cargarHTML writes into every view bound above, and comprobarCompra uses
        // the ad objects. Its requests run on this thread, so network use is allowed here.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(StrictMode.getThreadPolicy()).permitNetwork().build());
        cargarHTML();
    }
    /**
     * Scans the app's private files for compro.txt; i moves in step with the loop, so files[i] is
     * the same name as file. Any other content, or a missing file, leaves compro at 0. A read
     * error is logged and the scan goes on to the next file.
     */
    public void comprobarCompra(){
        String[] files = fileList();
        int i=0;
        for (String file : files){
            System.out.println("archivos "+file);
            try {
                if (file.equals("compro.txt")) {
                    File f = new File(getFilesDir(), files[i]);
                    System.out.println("path " + f.getAbsolutePath());
                    BufferedReader br = new BufferedReader(new FileReader(f));
                    String line;
                    while ((line = br.readLine()) != null) {
                        System.out.println("los archivos existen valor achivo " + line);
                        if (line.equalsIgnoreCase("1")) {
                            compro=1;
                            // This break leaves only the while loop, so br.close still runs.
                            break;
                        }
                    }
                    br.close();
                }}catch (Exception e){
                System.out.println("crearArchivos  if (file.equals(\"acepto\")) { " + e);
            }
            i++;
        }
        // Without a purchase the results stay hidden until displayInterstitial reveals them when
        // the interstitial has loaded, or the listener does when none loads.
        if (compro==0) {
            adView.loadAd(adRequest);
            ctrlActivityIndicator.setVisibility(View.VISIBLE);
            adRequest2 = new AdRequest.Builder()
                    .build();
            interstitial.loadAd(adRequest2);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    displayInterstitial();
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    mostrarResultado();
                }
            });
        }else{
            mostrarResultado();
        }
    }
    /**
     * Hides both progress bars and shows the not-in-registry message or the detail panel.
     */
    void mostrarResultado(){
        ctrlActivityIndicator.setVisibility(View.GONE);
        // encontro 0, when nothing matched, falls into the else branch just like 2, so
        // relativeTres is shown.
        if ( encontro == 1) {
            multasTextView.setVisibility(View.VISIBLE);
        }else{
            relativeTres.setVisibility(View.VISIBLE);
        }
        ctrlActivityIndicator2.setVisibility(View.GONE);
    }
    public void volver(){
        // Calls the default back behaviour directly, which closes this screen.
        super.onBackPressed();
    }
    /**
     * Runs on the UI thread. The first connection only reads the page, so the hidden ASP.NET
     * fields can be echoed back. If it fails, viewState and eventValidation stay empty and the
     * second request is still sent.
     */
    public void cargarHTML(){
        ArrayList<String> resultado= new ArrayList<String>();
        URL url = null;
        HttpURLConnection httpcon=null;
        String viewState="";
        String eventValidation="";
        try {
            url = new URL("http://apps.mtt.cl/consultaweb/default.aspx");
            httpcon = (HttpURLConnection) url.openConnection();
            httpcon.setDoOutput(true);
            httpcon.connect();
            OutputStreamWriter os = new OutputStreamWriter(httpcon.getOutputStream());
            os.flush();
            BufferedReader in = new BufferedReader(new InputStreamReader(httpcon.getInputStream()));
            String decodedString;
            // linea counts lines after the form tag: line 1 holds __VIEWSTATE, line 3 __EVENTVALIDATION
            int linea=0;
            while ((decodedString = in.readLine()) != null) {
                if (linea==3){
                    // Strips the hidden-input markup to leave only the value, then URL-encodes it,
                    // because it goes into a form-urlencoded body. Characters such as + / = in the
                    // state would otherwise be misread by the server.
                    decodedString =    URLEncoder.encode(decodedString.replaceAll("<input type=\"hidden\" name=\"__EVENTVALIDATION\" id=\"__EVENTVALIDATION\" value=\"","").replaceAll("\" />",""),"ISO-8859-1");
                    eventValidation=decodedString;
                    System.out.println(decodedString);
                }
                if (linea==1){
                    decodedString= URLEncoder.encode(decodedString.replaceAll("<input type=\"hidden\" name=\"__VIEWSTATE\" id=\"__VIEWSTATE\" value=\"","").replaceAll("\" />",""),"ISO-8859-1");
                    viewState=decodedString;
                    System.out.println(decodedString);
                }
                // The counter only moves once the form tag has been seen. The tag check comes
                // after the increment: the tag line sets linea to 1, the next line is read as 1
                // (__VIEWSTATE) and bumps it to 2, and the one after is read as 2 and bumps it to
                // 3.
                if (linea!=0) {
                    linea++;
                }
                // This is an exact match, including both leading tabs. If the markup changes,
                // linea stays 0 and both state fields stay empty.
                if (decodedString.equalsIgnoreCase("\t\t<form method=\"post\" action=\"default.aspx\" id=\"ctl01\">")){
                    linea=1;
                }
            }
            os.close();
            in.close();
        } catch (Exception e) {
            System.out.println("Exception " + e);
            e.printStackTrace();
        }
        try {
            url = new URL("http://apps.mtt.cl/consultaweb/default.aspx");
            httpcon = (HttpURLConnection) url.openConnection();
            httpcon.setDoOutput(true);
            httpcon.setRequestProperty("Content-Type", "application/x-www-form-urlencoded" );
            httpcon.setRequestMethod( "POST" );
            httpcon.connect();
            OutputStreamWriter os = new OutputStreamWriter(httpcon.getOutputStream());
            // The body is built by hand. Both state values are already encoded, and only the plate
            // is encoded here. %24 is the encoded "$" in the server's control name
            // ctl00$MainContent$ppu.
            String value="__VIEWSTATE="+viewState +"&__EVENTVALIDATION="+eventValidation+"&ctl00%24MainContent%24ppu="+URLEncoder.encode(patente.getText().toString(),"ISO-8859-1");
            os.write(value);
            os.flush();
            variables globalVariable = (variables) getApplicationContext();
            // The reply is read line by line. The fields are filled in the order their lines
            // arrive, not in the order of the checks below.
            BufferedReader in = new BufferedReader(new InputStreamReader(httpcon.getInputStream()));
            // linea counts lines after the "Tipo de Servicio" label; each field sits at a fixed offset
            String decodedString; int linea=0;
            while ((decodedString = in.readLine()) != null) {
                // Matches the whole not-in-registry line exactly. The break stops reading, so no
                // detail views are filled and encontro stays 1.
                if (decodedString.equalsIgnoreCase("    <span id=\"MainContent_msg\" style=\"color:red\"><img src='http://apps.mtt.cl/www/imgs/placa_lupa.png' /><br /><strong>El vehículo en consulta no pertenece al Registro Nacional de Servicios de Transporte Público de Pasajeros ni al Registro Nacional de Servicios de Transporte Remunerado de Escolares</strong></span>")) {
                    System.out.println("NO ES");
                    encontro = 1;
                    break;
                }
                // The label line sets linea to 1, so the offsets run from the line after it: 1
                // service type, 5 capacity, 9 status, 13 region, 21 seat belt, 40 folio, 44 fleet,
                // 48 responsible. This last line is the only place encontro becomes 2.
                if(linea==48){
                    encontro = 2;
                    // The responsible party is stored on the application object, not shown here.
                    // Tapping Responsable opens another screen.
                    decodedString = decodedString.replaceAll("\t\t<td><span id=\"MainContent_responsable_servicio\">","").replaceAll("</span></td>","");
                    System.out.println(decodedString);//ResponsablServicio
                    globalVariable.setResponsablServicio(decodedString);
                }
                if(linea==44){
                    // Each replaceAll removes the opening span and closing tags to leave only the
                    // value. If the markup differs, the raw HTML line ends up in the view.
                    decodedString = decodedString.replaceAll("\t\t<td><span id=\"MainContent_flota_servicio\">","").replaceAll("</span></td>","");
                    System.out.println(decodedString);
                    Flota.setText("Flota Asociada al Servicio " + decodedString);
                }
                if(linea==40){
                    decodedString = decodedString.replaceAll("\t\t<td><span id=\"MainContent_folio_servicio\">","").replaceAll("</span></td>","");
                    System.out.println(decodedString);
                    FolioDeServicio.setText("Folio de Servicio "+decodedString);
                }
                if(linea==21){
                    decodedString = decodedString.replaceAll("\t\t<td><span id=\"MainContent_cinturon\">","").replaceAll("</span></td>","");
                    System.out.println(decodedString);
                    CinturonDeSeguridad.setText("Cinturón de seguridad obligatorio(*)  "+decodedString);
                }
                if(linea==13){
                    decodedString = decodedString.replaceAll("\t\t<td><span id=\"MainContent_region\">","").replaceAll("</span></td>","");
                    System.out.println(decodedString);
                    Region.setText("Región  perteneciente  "+decodedString);
                }
                if(linea==9){
                    decodedString = decodedString.replaceAll("\t\t<td><span id=\"MainContent_estado_vehiculo\">","").replaceAll("</span></td>","");
                    System.out.println(decodedString);
                    Estado.setText("Estado de Vehículo "+decodedString);
                }
                if(linea==5){
                    decodedString = decodedString.replaceAll("\t\t<td><span id=\"MainContent_capacidad\">","").replaceAll("</span></td>","");
                    System.out.println(decodedString);
                    Capacidad.setText("Capacidad "+decodedString);
                }
                if(linea==1){
                    decodedString = decodedString.replaceAll("\t\t<td><span id=\"MainContent_tipo_servicio\">","").replaceAll("</span></td>","");
                    System.out.println(decodedString);
                    TipoDeVehiculo.setText("Tipo de Servicio "+decodedString);

                }
                if (linea!=0) {
                    linea++;
                }
                // The label is matched exactly, so a change in spacing or markup leaves every
                // field with its layout text.
                if (decodedString.equalsIgnoreCase("\t\t<td class=\"label\">Tipo de Servicio</td>")){
                    linea=1;
                }

            }
            os.close();
            in.close();
        } catch (Exception e) {
            System.out.println("Exception " + e);
        }
      // Called after both requests whatever their outcome, so the ad and result step sees the
      // final encontro.
      comprobarCompra();
    }

    /**
     * Called from the ad listener. It shows the result and then the interstitial, but only when
     * the ad is loaded and encontro is not 0.
     */
    public void displayInterstitial() {
        System.out.println("entra aqui");
       if (interstitial.isLoaded()) {
           if (encontro != 0) {
               mostrarResultado();
               interstitial.show();
           }
       }
    }
    /**
     * Opens responsableactual. The name that cargarHTML stored sits on the shared application
     * object.
     */
    public void VerResponsableActual(){
        Intent i = new Intent(getBaseContext(), responsableactual.class);
        startActivity(i);
    }
}

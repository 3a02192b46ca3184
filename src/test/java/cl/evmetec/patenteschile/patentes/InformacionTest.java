/*
 * Drives informacion under Robolectric with plates from the vehicle service and checks the two
 * ways the screen behaves. When compro.txt holds a purchase record, the results are visible right
 * after create and no banner loads. Without it, the banner loads and the results stay hidden until
 * the main looper is idled. The static helpers are also used by TransportepublicoTest.
 */
package cl.evmetec.patenteschile.patentes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;

/** informacion on the vehicle service's stand-in (stubs/prt.tsv). */
@RunWith(RobolectricTestRunner.class)
public class InformacionTest {
    /**
     * Puts the plate into the application Robolectric made for this test. It must run before the
     * activity is created, since with a purchase the screen is already filled during create.
     */
    static variables aplicacion(String patente) {
        variables globalVariable = (variables) RuntimeEnvironment.getApplication();
        globalVariable.setPatente(patente);
        return globalVariable;
    }

    /** The purchase record that nothing in the app writes. */
    static void comprar() throws IOException {
        try (FileOutputStream f = RuntimeEnvironment.getApplication().openFileOutput("compro.txt", Context.MODE_PRIVATE)) {
            f.write("1\n".getBytes());
        }
    }

    /**
     * Clicks a view of pantalla, asserts that the recorded intent names esperada, builds that
     * screen from the intent and returns its trimmed valor text. A click that started nothing
     * makes the intent null and fails on getComponent. An activity outside CantidadDuenos and its
     * subclasses fails the cast.
     */
    static String abrirDesde(android.app.Activity pantalla, int vista, Class<?> esperada) {
        pantalla.findViewById(vista).performClick();
        Intent intent = shadowOf(pantalla).getNextStartedActivity();
        assertEquals(esperada.getName(), intent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        CantidadDuenos abierta = Robolectric.buildActivity((Class<CantidadDuenos>) esperada, intent).setup().get();
        return ((android.widget.TextView) abierta.findViewById(R.id.valor)).getText().toString().trim();
    }

    @Test
    public void conCompraMuestraElVehiculoAlInstanteYSusDuenos() throws IOException {
        comprar();
        variables globalVariable = aplicacion("HKTR45");
        informacion pantalla = Robolectric.buildActivity(informacion.class).create().get();

        assertEquals(View.VISIBLE, pantalla.relativeDos.getVisibility());
        assertEquals(View.GONE, pantalla.ctrlActivityIndicator2.getVisibility());
        // Empty banner text shows that its loadAd never ran, since that call sets Anuncio.
        assertEquals("", pantalla.adView.getText().toString());
        assertEquals("TAXI COLECTIVO", pantalla.TipoDeVehiculo.getText().toString().trim());
        assertEquals("MERCEDES BENZ", pantalla.Marca.getText().toString().trim());
        assertEquals("SPRINTER", pantalla.Modelo.getText().toString().trim());
        assertEquals("2019", pantalla.AnioFabricacion.getText().toString().trim());
        assertEquals("BLANCO", pantalla.Color.getText().toString().trim());
        assertEquals("VIGENTE", pantalla.Estado.getText().toString().trim());
        assertEquals("2027-08-31", pantalla.Vencimiento.getText().toString().trim());
        assertEquals(R.drawable.mercedesbenz, shadowOf(pantalla.imagenMarca.getDrawable()).getCreatedFromResId());
        // informacion has already stored the owner, which both owner screens below read back, so
        // they show the same name.
        assertEquals("TRANSPORTES SUR LTDA", globalVariable.getCantidadDuenos().trim());

        assertEquals("TRANSPORTES SUR LTDA", abrirDesde(pantalla, R.id.cantidadDuenos, CantidadDuenos.class));
        assertEquals("TRANSPORTES SUR LTDA", abrirDesde(pantalla, R.id.duenoActual, duenoactual.class));
        pantalla.findViewById(R.id.btnvolver).performClick();
        assertTrue(pantalla.isFinishing());
    }

    @Test
    public void sinCompraCargaAnunciosYMuestraLasExenciones() {
        aplicacion("FZXP88");
        informacion pantalla = Robolectric.buildActivity(informacion.class).create().get();

        // The banner loaded during create, while the results stay hidden until the work posted to
        // the main looper runs.
        assertEquals("Anuncio", pantalla.adView.getText().toString());
        assertEquals(View.GONE, pantalla.relativeDos.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, pantalla.relativeDos.getVisibility());
        assertEquals("Estado Exento de revisión", pantalla.Estado.getText().toString());
        assertEquals("Vencimiento Exento de vencimiento", pantalla.Vencimiento.getText().toString());
        assertEquals(R.drawable.sinimagen, shadowOf(pantalla.imagenMarca.getDrawable()).getCreatedFromResId());
    }

    /** Both lookup screens show their results even when no interstitial loads. */
    @Test
    public void sinAnuncioMuestraLosResultadosIgual() {
        aplicacion("GJWB17");
        // The flag is static and outlives this test, so finally resets it for the tests that
        // expect a loaded ad.
        InterstitialAd.sinAnuncio = true;
        try {
            informacion vehiculo = Robolectric.buildActivity(informacion.class).setup().get();
            transportepublico servicio = Robolectric.buildActivity(transportepublico.class).setup().get();
            // A single idle runs the work both screens posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, vehiculo.relativeDos.getVisibility());
            assertEquals(View.GONE, vehiculo.ctrlActivityIndicator2.getVisibility());
            assertEquals(View.VISIBLE, servicio.relativeTres.getVisibility());
            assertEquals(View.GONE, servicio.ctrlActivityIndicator2.getVisibility());
        } finally {
            InterstitialAd.sinAnuncio = false;
        }
    }
}

/*
 * Drives transportepublico under Robolectric through InformacionTest's helpers. Without a purchase
 * record, the screen loads a banner and shows the registered service only after the main looper is
 * idled. With one, it answers during create, here with the notice for a plate the registry lacks.
 */
package cl.evmetec.patenteschile.patentes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/** transportepublico on the transport registry's stand-in (stubs/mtt.tsv). */
@RunWith(RobolectricTestRunner.class)
public class TransportepublicoTest {
    /**
     * Returns the view's text untrimmed, so expectations must match each label and its spacing
     * exactly, double spaces included.
     */
    private static String texto(transportepublico pantalla, int vista) {
        return ((TextView) pantalla.findViewById(vista)).getText().toString();
    }

    @Test
    public void sinCompraMuestraElServicioCuandoCargaElAnuncio() {
        variables globalVariable = InformacionTest.aplicacion("GJWB17");
        transportepublico pantalla = Robolectric.buildActivity(transportepublico.class).create().get();

        assertEquals("Anuncio", texto(pantalla, R.id.adView));
        assertEquals(View.GONE, pantalla.relativeTres.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, pantalla.relativeTres.getVisibility());
        // The not-registered notice stays hidden for a registered plate.
        assertEquals(View.GONE, pantalla.multasTextView.getVisibility());
        assertEquals("Tipo de Servicio BUS URBANO", texto(pantalla, R.id.TipoDeVehiculo));
        assertEquals("Capacidad 40", texto(pantalla, R.id.Capacidad));
        assertEquals("Estado de Vehículo VIGENTE", texto(pantalla, R.id.Estado));
        assertEquals("Región  perteneciente  VALPARAISO", texto(pantalla, R.id.Region));
        assertEquals("Cinturón de seguridad obligatorio(*)  NO", texto(pantalla, R.id.CinturonDeSeguridad));
        assertEquals("Folio de Servicio 654321", texto(pantalla, R.id.FolioDeServicio));
        assertEquals("Flota Asociada al Servicio 35", texto(pantalla, R.id.Flota));
        // The screen stored the responsible in the application object, where responsableactual
        // reads it back through abrirDesde.
        assertEquals("BUSES COSTA SPA", globalVariable.getResponsablServicio());

        assertEquals("BUSES COSTA SPA", InformacionTest.abrirDesde(pantalla, R.id.Responsable, responsableactual.class));
        pantalla.findViewById(R.id.btnvolver).performClick();
        assertTrue(pantalla.isFinishing());
    }

    @Test
    public void conCompraAvisaAlInstanteQueNoEstaEnElRegistro() throws IOException {
        InformacionTest.comprar();
        InformacionTest.aplicacion("BBCL21");
        transportepublico pantalla = Robolectric.buildActivity(transportepublico.class).create().get();

        // No idle is needed: the notice is visible straight after create.
        assertEquals(View.VISIBLE, pantalla.multasTextView.getVisibility());
        assertEquals(View.GONE, pantalla.relativeTres.getVisibility());
        // Empty banner text shows that loadAd never ran on it when a purchase record exists.
        assertEquals("", texto(pantalla, R.id.adView));
    }
}

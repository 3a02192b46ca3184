/*
 * Checks that each launcher button starts its own lookup with the typed plate. The button at index
 * i must open the class at the same index in consultas, so the two arrays must stay in step. The
 * opened screen's patente view must then show the plate.
 */
package cl.evmetec.patenteschile.patentes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrincipalTest {
    @Test
    public void cadaBotonAbreSuConsultaConLaPatenteEscrita() {
        principal inicio = Robolectric.buildActivity(principal.class).setup().get();
        inicio.patente.setText("HKTR45");
        int[] botones = {R.id.btninformacion, R.id.btntransporte};
        Class<?>[] consultas = {informacion.class, transportepublico.class};
        for (int i = 0; i < botones.length; i++) {
            // The plate is typed only once, so the second click depends on the field keeping its
            // text.
            inicio.findViewById(botones[i]).performClick();
            Intent intent = shadowOf(inicio).getNextStartedActivity();
            assertEquals(consultas[i].getName(), intent.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity consulta = Robolectric.buildActivity((Class<Activity>) consultas[i], intent).setup().get();
            assertEquals("HKTR45", ((TextView) consulta.findViewById(R.id.patente)).getText().toString());
        }
    }
}

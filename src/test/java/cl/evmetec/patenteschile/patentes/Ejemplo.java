/*
 * Runs the launcher-to-lookup path in one Robolectric test. The click on principal is only
 * recorded as an intent, so iniciar builds the named activity from that intent. It then idles the
 * main looper so that posted work, such as ad loads, runs, and finally walks the whole view tree,
 * printing what it finds.
 */
package cl.evmetec.patenteschile.patentes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: does the host's part under Robolectric. Opens the launcher, types the plate
 * -Dpatente, taps the lookup -Dconsulta (informacion or transportepublico) and prints each text
 * that the screen then shows. Not one of the tests: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
public class Ejemplo {
    @Test
    public void iniciar() throws Exception {
        principal inicio = Robolectric.buildActivity(principal.class).setup().get();
        inicio.patente.setText(System.getProperty("patente"));
        // Any other consulta value, including an unset property, presses btninformacion.
        inicio.findViewById("transportepublico".equals(System.getProperty("consulta"))
                ? R.id.btntransporte : R.id.btninformacion).performClick();
        Intent intent = shadowOf(inicio).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<Activity> pantalla = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        // Building from the recorded intent hands the screen the same intent a real start would
        // give it.
        Activity consulta = Robolectric.buildActivity(pantalla, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        mostrar(consulta.getWindow().getDecorView());
    }

    private static void mostrar(View vista) {
        // Only visible, non-empty TextViews print, trimmed; every ViewGroup is then searched child
        // by child, so the output follows the layout in depth-first order.
        if (vista instanceof TextView && vista.isShown() && ((TextView) vista).getText().length() > 0) {
            System.out.println("pantalla: " + ((TextView) vista).getText().toString().trim());
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                mostrar(((ViewGroup) vista).getChildAt(i));
            }
        }
    }
}

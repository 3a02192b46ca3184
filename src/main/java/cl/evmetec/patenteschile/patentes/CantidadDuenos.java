/*
 * Shows one string from the shared application object in the valor view of activity_valor.
 * onCreate calls valor after setContentView, so a subclass changes only the shown text by
 * overriding valor; this class shows getCantidadDuenos.
 */
package cl.evmetec.patenteschile.patentes;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;

/**
 * Shows the owner data that informacion keeps in the application object.
 */
public class CantidadDuenos extends ActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_valor);
        variables globalVariable = (variables) getApplicationContext();
        TextView valor = (TextView) findViewById(R.id.valor);
        valor.setText(valor(globalVariable));
    }

    String valor(variables globalVariable) {
        return globalVariable.getCantidadDuenos();
    }
}

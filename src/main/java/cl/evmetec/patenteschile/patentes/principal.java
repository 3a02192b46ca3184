/*
 * Launcher screen whose two buttons both go through consultar, each with its own lookup activity
 * class. consultar copies the text typed in patente into the shared variables object and then
 * starts that class with a bare intent. The intent carries no extras, so the lookup must read the
 * plate from the application object.
 */
package cl.evmetec.patenteschile.patentes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;

/**
 * Launcher: keeps the typed plate in the application object and opens the chosen lookup.
 */
public class principal extends ActionBarActivity {
    EditText patente;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal);
        patente = (EditText) findViewById(R.id.patente);
        findViewById(R.id.btninformacion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                consultar(informacion.class);
            }
        });
        findViewById(R.id.btntransporte).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                consultar(transportepublico.class);
            }
        });
    }

    public void consultar(Class<?> pantalla) {
        variables globalVariable = (variables) getApplicationContext();
        // The plate is stored as typed, empty text included; nothing here trims or checks it.
        globalVariable.setPatente(patente.getText().toString());
        Intent i = new Intent(getBaseContext(), pantalla);
        startActivity(i);
    }
}

/*
 * Application subclass that holds strings shared between screens: the plate, three parts, an owner
 * count and the service's responsible party. Each has a plain getter and setter pair. Values start
 * as null and last as long as the process.
 */
package cl.evmetec.patenteschile.patentes;

import android.app.Application;

public class variables extends Application {
    private String patente;
    private String Parte1;
    private String Parte2;
    private String Parte3;
    private String cantidadDuenos;
    /**
     * Written by transportepublico.cargarHTML from the registry reply. It stays null until a
     * lookup reaches that line.
     */
    private  String ResponsablServicio;

    public String getPatente() {
        return patente;
    }

    public void setPatente(String patente) {
        this.patente = patente;
    }

    public String getParte1() {
        return Parte1;
    }

    public void setParte1(String parte1) {
        Parte1 = parte1;
    }

    public String getParte2() {
        return Parte2;
    }

    public void setParte2(String parte2) {
        Parte2 = parte2;
    }

    public String getParte3() {
        return Parte3;
    }

    public void setParte3(String parte3) {
        Parte3 = parte3;
    }

    public String getCantidadDuenos() {
        return cantidadDuenos;
    }

    public void setCantidadDuenos(String cantidadDuenos) {
        this.cantidadDuenos = cantidadDuenos;
    }

    public String getResponsablServicio() {
        return ResponsablServicio;
    }

    public void setResponsablServicio(String responsablServicio) {
        ResponsablServicio = responsablServicio;
    }
}

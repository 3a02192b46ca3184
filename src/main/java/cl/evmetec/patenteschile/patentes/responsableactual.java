/*
 * Same screen as CantidadDuenos, but valor returns getResponsablServicio from the application
 * object.
 */
package cl.evmetec.patenteschile.patentes;

/**
 * Shows the responsible of the service that transportepublico keeps in the application object.
 */
public class responsableactual extends CantidadDuenos {
    @Override
    String valor(variables globalVariable) {
        return globalVariable.getResponsablServicio();
    }
}

package cl.evmetec.patenteschile.patentes;

/**
 * Shows the current owner: the owner name informacion keeps is the only owner data the app has.
 */
public class duenoactual extends CantidadDuenos {
}

// Stand-ins for the two public web services that the lookups call, which can't be reached from
// here. The vehicle service (HTTPS, www.prt.cl) answers from stubs/prt.tsv; the public transport
// registry (HTTP, apps.mtt.cl) from stubs/mtt.tsv. stubs/hosts points both names at this machine
// and stubs/prt.p12 holds the vehicle service's self-signed certificate (see the surefire argLine).
// Surefire starts both as a JUnit listener before the tests run.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Servicios extends RunListener {
    /** Lines after the "Tipo de Servicio" label that hold the registry's columns, in their order. */
    private static final int[] OFFSETS = {1, 5, 9, 13, 21, 40, 44, 48};
    private static final String NO_REGISTRADO = "    <span id=\"MainContent_msg\" style=\"color:red\"><img src='http://apps.mtt.cl/www/imgs/placa_lupa.png' /><br /><strong>El vehículo en consulta no pertenece al Registro Nacional de Servicios de Transporte Público de Pasajeros ni al Registro Nacional de Servicios de Transporte Remunerado de Escolares</strong></span>";
    /** Form state handed out by the registry: __VIEWSTATE to its __EVENTVALIDATION. */
    private static final Map<String, String> ESTADOS = new ConcurrentHashMap<>();
    private static final SecureRandom AZAR = new SecureRandom();

    @Override
    public void testRunStarted(Description description) throws Exception {
        char[] clave = "standin".toCharArray();
        KeyStore almacen = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/prt.p12")) {
            almacen.load(in, clave);
        }
        KeyManagerFactory claves = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        claves.init(almacen, clave);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(claves.getKeyManagers(), null, null);
        HttpsServer prt = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        prt.setHttpsConfigurator(new HttpsConfigurator(tls));
        prt.createContext("/infovehiculomttwsNew.asmx/infoVehiculoMTT", Servicios::vehiculo);
        prt.start();
        HttpServer mtt = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        mtt.createContext("/consultaweb/default.aspx", Servicios::registro);
        mtt.start();
    }

    /** One XML element a line, indented by four spaces; a value the data lacks is left out. */
    static void vehiculo(HttpExchange intercambio) throws IOException {
        Map<String, String> fila = fila("stubs/prt.tsv", formulario(intercambio).get("ppu"));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<infoVehiculo>\n");
        if (fila != null) {
            for (Map.Entry<String, String> campo : fila.entrySet()) {
                if (!campo.getValue().isEmpty()) {
                    xml.append("    <").append(campo.getKey()).append('>').append(campo.getValue())
                            .append("</").append(campo.getKey()).append(">\n");
                }
            }
        }
        responder(intercambio, xml.append("</infoVehiculo>\n").toString());
    }

    /** The form with fresh state, unless the request carries state given here; then the result. */
    static void registro(HttpExchange intercambio) throws IOException {
        Map<String, String> campos = formulario(intercambio);
        String estado = campos.get("__VIEWSTATE");
        if (estado == null || !ESTADOS.getOrDefault(estado, "").equals(campos.get("__EVENTVALIDATION"))
                || !campos.containsKey("ctl00$MainContent$ppu")) {
            estado = ficha();
            String validacion = ficha();
            ESTADOS.put(estado, validacion);
            responder(intercambio, "<html>\n<body>\n\t\t<form method=\"post\" action=\"default.aspx\" id=\"ctl01\">\n"
                    + "<input type=\"hidden\" name=\"__VIEWSTATE\" id=\"__VIEWSTATE\" value=\"" + estado + "\" />\n"
                    + "<div>\n"
                    + "<input type=\"hidden\" name=\"__EVENTVALIDATION\" id=\"__EVENTVALIDATION\" value=\"" + validacion + "\" />\n"
                    + "</div>\n<input name=\"ctl00$MainContent$ppu\" type=\"text\" />\n\t\t</form>\n</body>\n</html>\n");
            return;
        }
        Map<String, String> fila = fila("stubs/mtt.tsv", campos.get("ctl00$MainContent$ppu"));
        if (fila == null) {
            responder(intercambio, "<html>\n<body>\n" + NO_REGISTRADO + "\n</body>\n</html>\n");
            return;
        }
        String[] lineas = new String[OFFSETS[OFFSETS.length - 1] + 1];
        Arrays.fill(lineas, "\t\t<td></td>");
        lineas[0] = "\t\t<td class=\"label\">Tipo de Servicio</td>";
        int i = 0;
        for (Map.Entry<String, String> campo : fila.entrySet()) {
            lineas[OFFSETS[i++]] = "\t\t<td><span id=\"MainContent_" + campo.getKey() + "\">" + campo.getValue() + "</span></td>";
        }
        responder(intercambio, "<html>\n<body>\n<table>\n" + String.join("\n", lineas) + "\n</table>\n</body>\n</html>\n");
    }

    private static String ficha() {
        byte[] bytes = new byte[24];
        AZAR.nextBytes(bytes);
        return Base64.getEncoder().encodeToString(bytes);
    }

    /** The data row of the plate, by column name without the plate itself, or null. */
    private static Map<String, String> fila(String archivo, String patente) throws IOException {
        List<String> lineas = Files.readAllLines(Paths.get(archivo), StandardCharsets.UTF_8);
        String[] columnas = lineas.get(0).split("\t");
        for (String linea : lineas.subList(1, lineas.size())) {
            String[] valores = linea.split("\t", -1);
            if (valores[0].equalsIgnoreCase(patente)) {
                Map<String, String> fila = new LinkedHashMap<>();
                for (int i = 1; i < columnas.length; i++) {
                    fila.put(columnas[i], valores[i]);
                }
                return fila;
            }
        }
        return null;
    }

    private static Map<String, String> formulario(HttpExchange intercambio) throws IOException {
        Map<String, String> campos = new HashMap<>();
        String cuerpo = new String(intercambio.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String par : cuerpo.split("&")) {
            int igual = par.indexOf('=');
            if (igual > 0) {
                campos.put(URLDecoder.decode(par.substring(0, igual), StandardCharsets.ISO_8859_1),
                        URLDecoder.decode(par.substring(igual + 1), StandardCharsets.ISO_8859_1));
            }
        }
        return campos;
    }

    private static void responder(HttpExchange intercambio, String texto) throws IOException {
        byte[] bytes = texto.getBytes(StandardCharsets.UTF_8);
        intercambio.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        intercambio.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = intercambio.getResponseBody()) {
            out.write(bytes);
        }
    }
}

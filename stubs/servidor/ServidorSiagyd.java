/*
 * Sustituto del servicio web de la empresa: atiende las peticiones de consultaTask con stubs/datos.txt
 * (la firma cambia en memoria) y da cada recibo como PDF. El recordatorio sale por consola.
 */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class ServidorSiagyd {

    // El puerto de server_url (src/main/res/values/strings.xml)
    public static final int PUERTO = 8085;

    // Campos de un recibo, en el orden de sus líneas R en datos.txt
    private static final String[] CAMPOS = {"rec_id", "emp_id", "nom_id", "rec_id_ext", "rec_url", "rec_firma",
            "rec_fec_firma", "rec_status", "rec_update"};

    private final List<String[]> empleados = new ArrayList<>();
    private final List<String[]> recibos = new ArrayList<>();

    public static void main(String[] args) throws IOException {

        iniciar(PUERTO, Paths.get("stubs/datos.txt"));
        System.out.println("Servidor sustituto en http://localhost:" + PUERTO + "/");
    }

    public static HttpServer iniciar(int puerto, Path datos) throws IOException {

        ServidorSiagyd s = new ServidorSiagyd();

        for (String linea : Files.readAllLines(datos)) {

            String[] c = linea.split("\\|", -1);
            if (c[0].equals("E")) s.empleados.add(c);
            if (c[0].equals("R")) s.recibos.add(c);
        }

        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", puerto), 0);
        server.createContext("/", s::atender);
        server.start();
        return server;
    }

    private synchronized void atender(HttpExchange ex) throws IOException {

        String respuesta = null;
        String tipo = "application/json; charset=UTF-8";

        if (ex.getRequestMethod().equals("POST")) {

            respuesta = responder(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("\\|", -1));
        }

        for (String[] r : recibos) {

            if (respuesta == null && ex.getRequestURI().getPath().equals("/" + r[5])) {

                respuesta = pdf("Recibo de nomina " + r[4]);
                tipo = "application/pdf";
            }
        }

        byte[] cuerpo = (respuesta == null ? "Peticion no valida" : respuesta).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(respuesta == null ? 400 : 200, cuerpo.length);
        ex.getResponseBody().write(cuerpo);
        ex.close();
    }

    private String responder(String[] p) {

        String[] empleado = null;

        for (String[] e : empleados) {

            if (p.length > 1 && e[2].equalsIgnoreCase(p[1])) empleado = e;
        }

        switch (p[0]) {

            case "101":
                if (empleado == null || p.length < 3 || !empleado[3].equals(p[2])) {

                    return error("login", "RFC o contraseña incorrectos.");
                }
                return "{\"login\":{\"valido\":\"1\",\"usuario\":{\"emp_id\":" + q(empleado[1]) + "}}}";

            case "102":
                if (empleado == null) return error("recordar", "El RFC no está registrado.");

                System.out.println("Correo para " + empleado[4] + ": su contraseña es " + empleado[3]);
                return "{\"recordar\":{\"valido\":\"1\"}}";

            case "103":
                List<String> listado = new ArrayList<>();

                for (String[] r : recibos) {

                    if (p.length < 2 || !r[2].equals(p[1])) continue;

                    List<String> campos = new ArrayList<>();
                    for (int i = 0; i < CAMPOS.length; i++) campos.add(q(CAMPOS[i]) + ":" + q(r[i + 1]));
                    listado.add("{" + String.join(",", campos) + "}");
                }
                return "{\"listado\":[" + String.join(",", listado) + "]}";

            case "201":
                for (String[] r : recibos) {

                    if (p.length > 2 && r[1].equals(p[2]) && r[2].equals(p[1])) {

                        r[6] = "1";
                        r[7] = r[9] = LocalDate.now().toString();
                        return "{\"firmar\":{\"valido\":\"1\"}}";
                    }
                }
                return error("firmar", "El recibo no existe o no es suyo.");
        }
        return null;
    }

    private static String error(String clave, String mensaje) {

        return "{\"" + clave + "\":{\"valido\":\"0\",\"error\":" + q(mensaje) + "}}";
    }

    private static String q(String s) {

        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    // Un PDF de una página con una línea de texto, y su tabla xref
    private static String pdf(String texto) {

        String contenido = "BT /F1 24 Tf 72 700 Td (" + texto + ") Tj ET";
        String[] objetos = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 612 792]/Resources<</Font<</F1 4 0 R>>>>/Contents 5 0 R>>",
                "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>",
                "<</Length " + contenido.length() + ">>stream\n" + contenido + "\nendstream"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");

        for (int i = 0; i < objetos.length; i++) {

            xref.append(String.format("%010d 00000 n \n", sb.length()));
            sb.append(i + 1).append(" 0 obj\n").append(objetos[i]).append("\nendobj\n");
        }
        return sb + xref.toString() + "trailer\n<</Size 6/Root 1 0 R>>\nstartxref\n" + sb.length() + "\n%%EOF\n";
    }
}

/*
 * Builds DetalleActivity with a receipt in the OBJ_RECIBO extra and checks which of two states it
 * shows. A signed receipt is loaded into the WebView through the VISOR prefix, and an unsigned one
 * shows the message panel and loads nothing. The tests also cover signing, a refusal from the
 * server, opening the PDF elsewhere and both close buttons.
 */
package elrania.com.siagydcolaboradores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

import elrania.com.siagydcolaboradores.Model.ReciboModel;

public class DetalleActivityTest extends PruebaBase {

    static final String VISOR = "https://docs.google.com/gview?embedded=true&url=http://localhost:8085/recibos/";

    DetalleActivity detalle(String recId, String firma) {
        sesion("1");
        // Only recId and firma vary. rec_url is built from recId, so recId "1" loads VISOR +
        // "1.pdf". Whether a signature is accepted depends on the served data, which the tests
        // expect to refuse for receipt "4".
        ReciboModel recibo = new ReciboModel(recId, "1", "23", "NOM-2026-23", "recibos/" + recId + ".pdf", firma, "", "1", "");
        return Robolectric.buildActivity(DetalleActivity.class, new Intent().putExtra("OBJ_RECIBO", recibo)).setup().get();
    }

    void muestra(DetalleActivity activity, int mensaje, String url) {
        assertEquals(mensaje, activity.findViewById(R.id.llMensaje).getVisibility());
        // getLastLoadedUrl stays null when the WebView never loaded a page, and that null is how
        // the unsigned state is checked.
        assertEquals(url, shadowOf((WebView)activity.findViewById(R.id.wvWeb)).getLastLoadedUrl());
    }

    @Test
    public void reciboFirmadoYSinFirmar() {
        muestra(detalle("1", "1"), View.GONE, VISOR + "1.pdf");
        muestra(detalle("3", "0"), View.VISIBLE, null);
    }

    @Test
    public void firmarMuestraElRecibo() {
        DetalleActivity activity = detalle("3", "0");
        activity.findViewById(R.id.btnAceptar).performClick();
        // The click starts the signing request, and esperar lets its reply reach the activity
        // before the checks run.
        esperar();
        muestra(activity, View.GONE, VISOR + "3.pdf");
    }

    @Test
    public void firmarReciboAjenoMuestraErrorDelServidor() {
        DetalleActivity activity = detalle("4", "0");
        activity.findViewById(R.id.btnAceptar).performClick();
        esperar();
        assertEquals("El recibo no existe o no es suyo.", mensaje());
        muestra(activity, View.VISIBLE, null);
    }

    @Test
    public void descargarAbreElRecibo() {
        DetalleActivity activity = detalle("1", "1");
        activity.findViewById(R.id.ivDescargar).performClick();
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("http://localhost:8085/recibos/1.pdf", i.getDataString());
    }

    @Test
    public void cerrarTerminaElDetalle() {
        for (int id : new int[]{R.id.ivCerrar, R.id.ivCerrar2}) {
            DetalleActivity activity = detalle("3", "0");
            activity.findViewById(id).performClick();
            assertTrue(activity.isFinishing());
        }
    }
}

/*
 * Checks ListaActivity against the served receipts: the rows for employee "1", the empty-result
 * message for employee "2", opening a receipt, refreshing after a signature, and logout. Every
 * test stores an emp_id through sesion before it builds the activity.
 */
package elrania.com.siagydcolaboradores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import elrania.com.siagydcolaboradores.Utils.Tools;

public class ListaActivityTest extends PruebaBase {

    ListaActivity lista(String empId) {
        sesion(empId);
        ListaActivity activity = Robolectric.buildActivity(ListaActivity.class).setup().get();
        // The rows arrive through consultaTask, so the adapter stays empty until the looper runs.
        esperar();
        return activity;
    }

    String texto(View vista, int id) {
        return ((TextView)vista.findViewById(id)).getText().toString();
    }

    @Test
    public void muestraLosRecibosDelEmpleado() {
        ListView lvLista = lista("1").findViewById(R.id.lvLista);
        assertEquals(3, lvLista.getAdapter().getCount());
        // Position 2 is the third served receipt. Passing null as convertView makes the adapter
        // inflate a fresh row.
        View fila = lvLista.getAdapter().getView(2, null, lvLista);
        assertEquals("Recibo # NOM-2026-23", texto(fila, R.id.tvRecibo));
        assertEquals("Sin firmar", texto(fila, R.id.tvEstado));
    }

    @Test
    public void sinRecibos() {
        lista("2");
        assertEquals("Sin resultados.", mensaje());
    }

    @Test
    public void abrirUnReciboMuestraSuDetalle() {
        ListaActivity activity = lista("1");
        shadowOf((ListView)activity.findViewById(R.id.lvLista)).performItemClick(1);
        // el recibo pasa al detalle en un Parcel, como en el teléfono
        Parcel parcel = Parcel.obtain();
        // Writing the whole Intent and reading it back from position 0 runs
        // ReciboModel.writeToParcel and CREATOR. A field-order mismatch would therefore show as a
        // wrong title.
        shadowOf(activity).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        DetalleActivity detalle = Robolectric.buildActivity(DetalleActivity.class,
                Intent.CREATOR.createFromParcel(parcel)).setup().get();
        assertEquals("Recibo # NOM-2026-22", texto(detalle.getWindow().getDecorView(), R.id.tvTitulo));
    }

    @Test
    public void volverTrasFirmarActualizaLaLista() {
        sesion("1");
        ActivityController<ListaActivity> lista = Robolectric.buildActivity(ListaActivity.class).setup();
        esperar();
        ListView lvLista = lista.get().findViewById(R.id.lvLista);
        shadowOf(lvLista).performItemClick(2);
        // The executor from PruebaBase runs the signing request immediately, so the server already
        // holds the new state before the list restarts. The detail's own reply waits for the later
        // esperar.
        Robolectric.buildActivity(DetalleActivity.class, shadowOf(lista.get()).getNextStartedActivity())
                .setup().get().findViewById(R.id.btnAceptar).performClick();
        // Walks the list through the lifecycle steps an activity takes when it is left and then
        // shown again, so the assertion needs the list to reload during one of them.
        lista.pause().stop().restart().start().resume();
        esperar();
        assertEquals("Firmado", texto(lvLista.getAdapter().getView(2, null, lvLista), R.id.tvEstado));
    }

    @Test
    public void cerrarSesion() {
        ListaActivity activity = lista("1");
        activity.findViewById(R.id.btnLogout).performClick();
        // Logout stores "" instead of removing the key, which would read back as null.
        assertEquals("", Tools.getValueSP(activity, "emp_id"));
        assertTrue(activity.isFinishing());
    }
}

/*
 * Runs LoginActivity against the local server. A correct RFC and password store emp_id and open
 * ListaActivity. Wrong, short or missing input and a stopped server each end in the dialog text
 * read by mensaje(). enviadas counts the tasks given to the executor, so it shows which inputs
 * never reached the server.
 */
package elrania.com.siagydcolaboradores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import elrania.com.siagydcolaboradores.Utils.Tools;

public class LoginActivityTest extends PruebaBase {

    /**
     * Fills in RFC and password, clicks the given view (the login button or the reminder link),
     * then idles the looper so any reply is handled before returning.
     */
    LoginActivity login(String rfc, String psw, int vista) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText)activity.findViewById(R.id.etMail)).setText(rfc);
        ((EditText)activity.findViewById(R.id.etPsw)).setText(psw);
        activity.findViewById(vista).performClick();
        esperar();
        return activity;
    }

    void abreLista(LoginActivity activity) {
        assertEquals(ListaActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void accesoCorrectoGuardaEmpleadoYAbreLista() {
        LoginActivity activity = login("GOPJ800101AB1", "secreta123", R.id.btnLogin);
        assertEquals("1", Tools.getValueSP(activity, "emp_id"));
        abreLista(activity);
    }

    @Test
    public void contrasenaIncorrectaMuestraErrorDelServidor() {
        LoginActivity activity = login("GOPJ800101AB1", "incorrecta", R.id.btnLogin);
        assertEquals("RFC o contraseña incorrectos.", mensaje());
        assertNull(Tools.getValueSP(activity, "emp_id"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void datosCortosNoSeEnvian() {
        login("GOPJ800101AB1", "corta", R.id.btnLogin);
        assertEquals("Favor de colocar datos validos.", mensaje());
        login("GOPJ8001", "secreta123", R.id.btnLogin);
        assertEquals("Favor de colocar datos validos.", mensaje());
        // Both short inputs are rejected in the activity without starting a task: a five-character
        // password, and an RFC of 8 characters where the valid one has 13.
        assertEquals(0, enviadas);
    }

    @Test
    public void recordarContrasena() {
        login("GOPJ800101AB1", "", R.id.tvRec);
        assertEquals("Se ha enviado un mensaje a su correo.", mensaje());
        login("XAXX010101000", "", R.id.tvRec);
        assertEquals("El RFC no está registrado.", mensaje());
        login("", "", R.id.tvRec);
        assertEquals("Introduzca el RFC con el que está registrado.", mensaje());
        // Only the two attempts with an RFC reach the server, and the empty RFC is rejected
        // locally.
        assertEquals(2, enviadas);
    }

    @Test
    public void conSesionGuardadaVaDirectoALaLista() {
        sesion("1");
        abreLista(Robolectric.buildActivity(LoginActivity.class).setup().get());
    }

    @Test
    public void sinRespuestaDelServidor() {
        // With the server stopped before the click, the connection fails and consultaTask delivers
        // null.
        servidor.stop(0);
        login("GOPJ800101AB1", "secreta123", R.id.btnLogin);
        assertEquals("Error de conexión.", mensaje());
    }
}

/*
 * Base class for the Robolectric tests. Before each test it starts ServidorSiagyd on its fixed
 * port with stubs/datos.txt and routes AsyncTask work through a counting executor.
 */
package elrania.com.siagydcolaboradores;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Paths;

import elrania.com.siagydcolaboradores.Utils.Tools;
import servidor.ServidorSiagyd;

// Servidor sustituto nuevo en cada prueba; esperar() entrega la respuesta de consultaTask
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaBase {

    HttpServer servidor;
    int enviadas;

    @Before
    public void iniciar() throws Exception {
        servidor = ServidorSiagyd.iniciar(ServidorSiagyd.PUERTO, Paths.get("stubs/datos.txt"));
        // The executor runs each task immediately on the calling thread and counts it in enviadas.
        // The request therefore finishes within the click, while onPostExecute waits on the main
        // looper.
        ShadowPausedAsyncTask.overrideExecutor(tarea -> {
            enviadas++;
            tarea.run();
        });
    }

    @After
    public void detener() {
        // Stopping releases the fixed port so that the next test's server can bind it.
        servidor.stop(0);
    }

    void esperar() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void sesion(String empId) {
        Tools.setValueSP(RuntimeEnvironment.getApplication(), "emp_id", empId);
    }

    String mensaje() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}

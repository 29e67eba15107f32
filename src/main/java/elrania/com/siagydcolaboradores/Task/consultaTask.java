/*
 * Sends one request body off the main thread and returns the reply on it. params[0] is the body
 * and params[1] a tag, and onPostExecute passes both on so that one delegate can tell replies
 * apart.
 */
package elrania.com.siagydcolaboradores.Task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import elrania.com.siagydcolaboradores.R;

// Envía la petición "código|argumentos" al servicio en server_url; consultaFinish recibe la respuesta, o null si no la hubo
public class consultaTask extends AsyncTask<String, Void, String> {

    public interface AsyncResponse {

        void consultaFinish(String result, String tag);
    }

    private Context context;
    private AsyncResponse delegate;
    private String tag;

    public consultaTask(Context context, AsyncResponse delegate) {

        this.context = context;
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(String... params) {

        // At least two params are required, and this line throws first otherwise. The tag is kept
        // in a field because onPostExecute only receives the result.
        tag = params[1];

        try {

            HttpURLConnection con = (HttpURLConnection) new URL(context.getString(R.string.server_url)).openConnection();
            con.setConnectTimeout(15000);
            con.setReadTimeout(30000);
            con.setDoOutput(true);

            OutputStream os = con.getOutputStream();
            os.write(params[0].getBytes("UTF-8"));
            os.close();

            // \A matches only at the start of the input, so next() returns the whole body as one
            // token. An empty body gives "".
            Scanner s = new Scanner(con.getInputStream(), "UTF-8").useDelimiter("\\A");
            String result = s.hasNext() ? s.next() : "";
            s.close();

            return result;

        } catch (IOException e) {

            Log.e("ERR", "Sin respuesta del servidor", e);

            // Timeouts, an unreachable server and HTTP error statuses all end here as null,
            // because an error status makes getInputStream throw.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {

        delegate.consultaFinish(result, tag);
    }
}

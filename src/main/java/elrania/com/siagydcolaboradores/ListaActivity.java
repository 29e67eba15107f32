/*
 * Lists the signed-in employee's receipts and opens DetalleActivity for the one tapped. The list
 * is requested through consultaTask with the stored emp_id in onCreate and again in onRestart, so
 * coming back from the detail screen shows the server's current data. consultaFinish parses the
 * listado array into ReciboModel objects, binds them to a ListaAdapter and keeps them in
 * listaRecibos, where the item click looks them up by position. Logging out clears emp_id and
 * closes the screen.
 */
package elrania.com.siagydcolaboradores;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import elrania.com.siagydcolaboradores.Adapter.ListaAdapter;
import elrania.com.siagydcolaboradores.Model.ReciboModel;
import elrania.com.siagydcolaboradores.Task.consultaTask;
import elrania.com.siagydcolaboradores.Utils.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListaActivity extends Activity implements consultaTask.AsyncResponse {

    ProgressBar pb;
    /**
     * Raw list of ReciboModel that is rebuilt on every reply; ListView positions index into it.
     */
    ArrayList listaRecibos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //Remove title bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lista);
        Typeface typeFont = Typeface.createFromAsset(getAssets(), "Quicksand-Regular.ttf");

        Button btnLogout = (Button)findViewById(R.id.btnLogout);
        TextView tvTitulo = (TextView)findViewById(R.id.tvTitulo);
        pb = (ProgressBar)findViewById(R.id.pb_wait);

        tvTitulo.setTypeface(typeFont);
        btnLogout.setTypeface(typeFont);

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Writing an empty string is enough to sign out, because LoginActivity only treats
                // a non-empty emp_id as a session.
                Tools.setValueSP(ListaActivity.this, "emp_id", "");
                finish();
            }
        });

        pb.setVisibility(View.VISIBLE);
        // The request string joins an operation code and the stored emp_id with "|"; the reply
        // comes back tagged listado.
        new consultaTask(ListaActivity.this, ListaActivity.this).execute("103|" +
                Tools.getValueSP(ListaActivity.this, "emp_id"), "listado");
    }

    @Override
    protected void onRestart() {

        super.onRestart();

        // onRestart runs when the stopped activity becomes visible again, for example on return
        // from DetalleActivity, so a receipt signed there shows its new state.
        pb.setVisibility(View.VISIBLE);
        new consultaTask(ListaActivity.this, ListaActivity.this).execute("103|" +
                Tools.getValueSP(ListaActivity.this, "emp_id"), "listado");
    }

    @Override
    public void consultaFinish(String result, String tag) {

        pb.setVisibility(View.GONE);

        if(tag.equals("listado")){

            try {

                if (result != null){

                    JSONObject jObj = new JSONObject(result);
                    // getJSONArray throws when listado is missing or is not an array, which ends
                    // in the connection error dialog below.
                    JSONArray array = jObj.getJSONArray("listado");

                    listaRecibos = new ArrayList();

                    // Every field is read with getString, so a single missing key in any element
                    // aborts the whole list through the catch block.
                    for(int i=0; i<array.length(); i++){

                        JSONObject jsonObject = array.getJSONObject(i);

                        String rec_id = jsonObject.getString("rec_id");
                        String emp_id = jsonObject.getString("emp_id");
                        String nom_id = jsonObject.getString("nom_id");
                        String rec_id_ext = jsonObject.getString("rec_id_ext");
                        String rec_url = jsonObject.getString("rec_url");
                        String rec_firma = jsonObject.getString("rec_firma");
                        String rec_fec_firma = jsonObject.getString("rec_fec_firma");
                        String rec_status = jsonObject.getString("rec_status");
                        String rec_update = jsonObject.getString("rec_update");

                        ReciboModel objReciboModel = new ReciboModel(rec_id, emp_id, nom_id, rec_id_ext, rec_url, rec_firma,
                                rec_fec_firma, rec_status, rec_update);

                        listaRecibos.add(objReciboModel);
                    }

                    // An empty listado array leaves the ListView untouched and shows a dialog
                    // instead.
                    if (listaRecibos.size() <= 0) {

                        Tools.showCustomDialog(this, "Sin resultados.");
                    }
                    else {

                        // A new adapter and click listener are installed on every successful
                        // reload, replacing the earlier ones.
                        ListaAdapter listaAdapter = new ListaAdapter(ListaActivity.this, R.layout.activity_lista, listaRecibos);
                        ListView lvLista = (ListView) findViewById(R.id.lvLista);
                        lvLista.setAdapter(listaAdapter);

                        lvLista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                Intent intent = new Intent().setClass(ListaActivity.this, DetalleActivity.class);

                                Bundle b = new Bundle();
                                // The ReciboModel is passed as a Parcelable under OBJ_RECIBO, the
                                // key DetalleActivity reads back.
                                b.putParcelable("OBJ_RECIBO", (ReciboModel)listaRecibos.get(position));

                                intent.putExtras(b);

                                startActivity(intent);
                            }
                        });
                    }
                }
                else{

                    Tools.showCustomDialog(this, "Error de conexión.");
                }

            } catch (JSONException j) {

                Tools.showCustomDialog(this, "Error de conexión.");

                Log.e("ERR", j.getMessage(), j);

                j.printStackTrace();
            }
        }
    }
}

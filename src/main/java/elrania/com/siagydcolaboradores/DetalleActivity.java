/*
 * Shows one receipt handed over by ListaActivity as the OBJ_RECIBO parcelable extra and lets the
 * employee sign it. onCreate wires the buttons and the WebView, then uses rec_firma to decide
 * whether the document can be shown at once. When rec_firma is not "1", a message panel stays up
 * and the accept button sends a request tagged firmar through consultaTask. consultaFinish reads
 * the JSON reply whose top-level key matches the tag and, when valido is "1", hides the panel and
 * loads the document. Every request uses objRecibo, set in onCreate, and the emp_id stored in
 * shared preferences.
 */
package elrania.com.siagydcolaboradores;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import elrania.com.siagydcolaboradores.Model.ReciboModel;
import elrania.com.siagydcolaboradores.Task.consultaTask;
import elrania.com.siagydcolaboradores.Utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class DetalleActivity extends Activity implements consultaTask.AsyncResponse {


    WebView wvWeb;
    ProgressBar pb;
    /**
     * Read from the intent near the end of onCreate; the click handlers only run after onCreate
     * returns, so they see the assigned value.
     */
    ReciboModel objRecibo;
    /**
     * Panel shown while the receipt is unsigned; it is hidden once the receipt is signed or a
     * firmar request succeeds.
     */
    LinearLayout llMensaje;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait, no title bar and full screen are set before setContentView, since
        // requestWindowFeature must be called before content is added.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //Remove title bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_detalle);
        Typeface typeFont = Typeface.createFromAsset(getAssets(), "Quicksand-Regular.ttf");

        Button btnAceptar = (Button) findViewById(R.id.btnAceptar);
        ImageView ivCerrar = (ImageView) findViewById(R.id.ivCerrar);
        ImageView ivCerrar2 = (ImageView) findViewById(R.id.ivCerrar2);
        ImageView ivDescargar = (ImageView) findViewById(R.id.ivDescargar);

        wvWeb = (WebView)findViewById(R.id.wvWeb);
        pb = (ProgressBar)findViewById(R.id.pb_wait);

        TextView tvTitulo = (TextView)findViewById(R.id.tvTitulo);
        TextView tvDesc = (TextView)findViewById(R.id.tvDesc);
        llMensaje = (LinearLayout)findViewById(R.id.llMensaje);

        tvTitulo.setTypeface(typeFont);
        tvDesc.setTypeface(typeFont);
        btnAceptar.setTypeface(typeFont);

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The progress bar stays visible until consultaFinish hides it. The request joins
                // an operation code, the stored emp_id and the receipt id with "|", so emp_id 7
                // and rec_id 15 give "201|7|15".
                pb.setVisibility(View.VISIBLE);
                new consultaTask(DetalleActivity.this, DetalleActivity.this).execute("201|" +
                        Tools.getValueSP(DetalleActivity.this, "emp_id")+"|"+objRecibo.getRec_id(), "firmar");
            }
        });

        ivCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        ivCerrar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        ivDescargar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(Intent.ACTION_VIEW);
                // The receipt path is appended to the server_url resource, and that plain address
                // goes to whatever app handles ACTION_VIEW, without the viewer used in the
                // WebView.
                i.setData(Uri.parse(getResources().getString(R.string.server_url)+objRecibo.getRec_url()));
                startActivity(i);
            }
        });

        wvWeb.getSettings().setJavaScriptEnabled(true);
        wvWeb.getSettings().setLoadWithOverviewMode(true);
        wvWeb.getSettings().setUseWideViewPort(true);
        wvWeb.getSettings().setBuiltInZoomControls(true);
        wvWeb.getSettings().setSupportZoom(true);
        wvWeb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wvWeb.getSettings().setPluginState(WebSettings.PluginState.ON);

        // Links followed inside the page are loaded in this WebView instead of being handed to
        // another app.
        wvWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });

        Intent intent = getIntent();

        // getParcelableExtra returns null when the extra is missing; in that case the title is not
        // set and the message panel keeps its layout visibility.
        objRecibo = intent.getParcelableExtra("OBJ_RECIBO");

        if(objRecibo != null){

            // Only the exact string "1" counts as signed; any other value leaves the message panel
            // visible so the user can sign with btnAceptar.
            if(objRecibo.getRec_firma().equals("1")) {

                llMensaje.setVisibility(View.GONE);

                // The server file is shown through the Google Docs viewer, with the address built
                // from server_url plus rec_url passed as its url parameter.
                wvWeb.loadUrl("https://docs.google.com/gview?embedded=true&url=" + getResources().getString(R.string.server_url) + objRecibo.getRec_url());

                // Replaces the client set above with one that keeps the same in-WebView link
                // handling.
                wvWeb.setWebViewClient(new WebViewClient() {
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);

                        return true;
                    }
                });

                wvWeb.setWebChromeClient(new WebChromeClient() {
                    public void onProgressChanged(WebView view, int progress) {
                    }
                });
            }

            // The title uses the external id rec_id_ext, not the rec_id that is sent in requests.
            tvTitulo.setText("Recibo # "+objRecibo.getRec_id_ext());
        }
    }

    @Override
    public void consultaFinish(String result, String tag) {

        // Hidden first because every outcome (success, server error or parse failure) ends the
        // wait.
        pb.setVisibility(View.GONE);

        // A firmar reply is a JSON object whose firmar member holds valido and, when valido is not
        // "1", an error text shown to the user.
        if(tag.equals("firmar")) {

            try {

                if (result != null){

                    JSONObject jObj = new JSONObject(result);

                    if(jObj.getJSONObject("firmar").getString("valido").equals("1")){

                        llMensaje.setVisibility(View.GONE);

                        // Loads the same viewer address that onCreate uses for an already signed
                        // receipt; objRecibo itself is not changed here.
                        wvWeb.loadUrl("https://docs.google.com/gview?embedded=true&url=" + getResources().getString(R.string.server_url) + objRecibo.getRec_url());
                    }
                    else{

                        Tools.showCustomDialog(this, jObj.getJSONObject("firmar").getString("error"));
                    }
                }
                else{

                    Tools.showCustomDialog(this, "Error de conexión.");
                }

            } catch (JSONException j) {

                // A reply that is not valid JSON or lacks the expected keys is reported as a
                // connection error, just like a null result.
                Tools.showCustomDialog(this, "Error de conexión.");

                Log.e("ERR", j.getMessage(), j);

                j.printStackTrace();
            }
        }
        // Handles tag enviar the same way and shows a confirmation that the receipt was mailed.
        if(tag.equals("enviar")){

            try {

                if (result != null){

                    JSONObject jObj = new JSONObject(result);

                    if(jObj.getJSONObject("enviar").getString("valido").equals("1")){

                        Tools.showCustomDialog(this, "Se ha enviado el recibo a su correo electrónico.");
                    }
                    else{

                        Tools.showCustomDialog(this, jObj.getJSONObject("enviar").getString("error"));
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

/*
 * Signs an employee in, sends password-reminder requests, and hands off to ListaActivity. onCreate
 * wires the login and reminder actions, then skips straight to the list when an emp_id is already
 * stored, so a session lasts until ListaActivity clears it. Both actions go through consultaTask
 * with a tag, and consultaFinish branches on that tag. A successful login stores emp_id in shared
 * preferences, where ListaActivity and DetalleActivity read it to build their requests.
 */
package elrania.com.siagydcolaboradores;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import elrania.com.siagydcolaboradores.Task.consultaTask;
import elrania.com.siagydcolaboradores.Utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements consultaTask.AsyncResponse {

    EditText etMail;
    EditText etPsw;
    SharedPreferences preferences;
    ProgressBar pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //Remove title bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        Typeface typeFont = Typeface.createFromAsset(getAssets(), "Quicksand-Regular.ttf");

        etMail = (EditText)findViewById(R.id.etMail);
        etPsw = (EditText)findViewById(R.id.etPsw);
        pb = (ProgressBar)findViewById(R.id.pb_wait);

        TextView tvTitulo = (TextView)findViewById(R.id.tvTitulo);
        TextView tvRec = (TextView)findViewById(R.id.tvRec);
        Button btnLogin = (Button)findViewById(R.id.btnLogin);

        etMail.setTypeface(typeFont);
        etPsw.setTypeface(typeFont);
        tvTitulo.setTypeface(typeFont);
        tvRec.setTypeface(typeFont);
        btnLogin.setTypeface(typeFont);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both fields need a minimum length, at least 10 characters in the first field and
                // 8 in the password, so a 9-character first field is rejected before any request.
                if (etMail.getText().length() <= 0 || etMail.getText().length() < 10 ||
                        etPsw.getText().length() <= 0 || etPsw.getText().length() < 8) {

                    Tools.showCustomDialog(LoginActivity.this, "Favor de colocar datos validos.");
                }
                else {

                    pb.setVisibility(View.VISIBLE);
                    // The field texts are joined unchanged after an operation code, with "|"
                    // between them, and the reply comes back tagged login.
                    new consultaTask(LoginActivity.this, LoginActivity.this).execute("101|" +
                            etMail.getText()+"|"+etPsw.getText(), "login");
                }
            }
        });

        tvRec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The reminder only needs the first field to be non-empty; the dialog asks for the
                // RFC in this field.
                if(etMail.getText().length() <= 0 ){

                    Tools.showCustomDialog(LoginActivity.this, "Introduzca el RFC con el que está registrado.");
                }
                else{

                    pb.setVisibility(View.VISIBLE);
                    new consultaTask(LoginActivity.this, LoginActivity.this).execute("102|" +
                            etMail.getText(), "recordar");
                }
            }
        });

        preferences = getSharedPreferences("gyd_prefs", MODE_PRIVATE);

        // Any non-empty stored emp_id counts as a session; the empty string written on logout
        // fails this check and keeps the login form.
        if(Tools.getValueSP(LoginActivity.this, "emp_id") != null && Tools.getValueSP(LoginActivity.this, "emp_id").length() > 0){

            startActivity(new Intent().setClass(LoginActivity.this, ListaActivity.class));

            // finish removes the login screen so Back from the list does not return here; the rest
            // of onCreate still runs.
            finish();
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void consultaFinish(String result, String tag) {

        pb.setVisibility(View.GONE);

        if(tag.equals("login")) {

            try {

                if (result != null){

                    JSONObject jObj = new JSONObject(result);

                    // Success requires login.valido equal to "1". The password field is then
                    // cleared, and login.usuario.emp_id becomes the value stored for later
                    // requests.
                    if(jObj.getJSONObject("login").getString("valido").equals("1")){

                        etPsw.setText("");

                        Tools.setValueSP(LoginActivity.this, "emp_id",
                                jObj.getJSONObject("login").getJSONObject("usuario").getString("emp_id"));

                        startActivity(new Intent().setClass(LoginActivity.this, ListaActivity.class));

                        finish();
                    }
                    else{

                        Tools.showCustomDialog(LoginActivity.this, jObj.getJSONObject("login").getString("error"));
                    }
                }
                else{

                    Tools.showCustomDialog(LoginActivity.this, "Error de conexión.");
                }

            } catch (JSONException j) {

                // Malformed JSON or a missing key, including usuario or emp_id, is reported like a
                // failed connection, and nothing is stored, because getString throws before
                // setValueSP runs.
                Tools.showCustomDialog(LoginActivity.this, "Error de conexión.");

                Log.e("ERR", j.getMessage(), j);

                j.printStackTrace();
            }
        }
        if(tag.equals("recordar")){

            try {

                if (result != null){

                    JSONObject jObj = new JSONObject(result);

                    // The reminder reply has the same shape under the recordar key; success only
                    // shows a confirmation and leaves the user on this screen.
                    if(jObj.getJSONObject("recordar").getString("valido").equals("1")){

                        Tools.showCustomDialog(LoginActivity.this, "Se ha enviado un mensaje a su correo.");
                    }
                    else{

                        Tools.showCustomDialog(LoginActivity.this, jObj.getJSONObject("recordar").getString("error"));
                    }
                }
                else{

                    Tools.showCustomDialog(LoginActivity.this, "Error de conexión.");
                }

            } catch (JSONException j) {

                Tools.showCustomDialog(LoginActivity.this, "Error de conexión.");

                Log.e("ERR", j.getMessage(), j);

                j.printStackTrace();
            }
        }
    }
}

/*
 * Shows each ReciboModel as one list row with its external id and its signed state, inflating
 * item_recibo only when the ListView has no old row to reuse through convertView.
 */
package elrania.com.siagydcolaboradores.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import elrania.com.siagydcolaboradores.Model.ReciboModel;
import elrania.com.siagydcolaboradores.R;

public class ListaAdapter extends ArrayAdapter<ReciboModel> {

    public ListaAdapter(Context context, int resource, ArrayList<ReciboModel> lista) {

        super(context, resource, lista);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_recibo, parent, false);
        }

        // getItem reads from the list given to the constructor, and rec_firma must not be null
        // because equals is called on it. Only the exact string "1" shows as "Firmado", and any
        // other value shows "Sin firmar".
        ReciboModel recibo = getItem(position);

        ((TextView)convertView.findViewById(R.id.tvRecibo)).setText("Recibo # " + recibo.getRec_id_ext());
        ((TextView)convertView.findViewById(R.id.tvEstado)).setText(recibo.getRec_firma().equals("1") ? "Firmado" : "Sin firmar");

        return convertView;
    }
}

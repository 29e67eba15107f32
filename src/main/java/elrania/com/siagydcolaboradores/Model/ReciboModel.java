/*
 * Holds one receipt as nine strings so it can be passed between activities as a Parcelable extra.
 * A Parcel stores values without names, so writeToParcel and CREATOR.createFromParcel must keep
 * the same field order. Only four fields have getters, and the rest are only carried through the
 * parcel.
 */
package elrania.com.siagydcolaboradores.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class ReciboModel implements Parcelable {

    private String rec_id;
    private String emp_id;
    private String nom_id;
    private String rec_id_ext;
    private String rec_url;
    private String rec_firma;
    private String rec_fec_firma;
    private String rec_status;
    private String rec_update;

    /**
     * Values are stored as given, with no null or format checks.
     */
    public ReciboModel(String rec_id, String emp_id, String nom_id, String rec_id_ext, String rec_url, String rec_firma,
                       String rec_fec_firma, String rec_status, String rec_update) {

        this.rec_id = rec_id;
        this.emp_id = emp_id;
        this.nom_id = nom_id;
        this.rec_id_ext = rec_id_ext;
        this.rec_url = rec_url;
        this.rec_firma = rec_firma;
        this.rec_fec_firma = rec_fec_firma;
        this.rec_status = rec_status;
        this.rec_update = rec_update;
    }

    public static final Creator<ReciboModel> CREATOR = new Creator<ReciboModel>() {
        @Override
        public ReciboModel createFromParcel(Parcel in) {
            // Java evaluates these arguments left to right, so the nine reads fill the parameters
            // in the order writeToParcel wrote them, from rec_id to rec_update. A new field must
            // go at the same position in both places.
            return new ReciboModel(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public ReciboModel[] newArray(int size) {
            return new ReciboModel[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(rec_id);
        dest.writeString(emp_id);
        dest.writeString(nom_id);
        dest.writeString(rec_id_ext);
        dest.writeString(rec_url);
        dest.writeString(rec_firma);
        dest.writeString(rec_fec_firma);
        dest.writeString(rec_status);
        dest.writeString(rec_update);
    }

    public String getRec_id() {
        return rec_id;
    }

    public String getRec_id_ext() {
        return rec_id_ext;
    }

    public String getRec_url() {
        return rec_url;
    }

    public String getRec_firma() {
        return rec_firma;
    }
}

/*
 * Shows each BranelixModel in the list as one row layout. The row's text joins the model's twelve
 * columns one per line. The row's four buttons share a single listener, which passes the row's
 * model to the registered OnPardakhtClicked. A payment button calls onPardakht and a copy button
 * calls onCopyClicked, each with a flag that tells the button variants apart.
 */
package ir.branelix.tosedahandegan;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class BranelixAdapter extends ArrayAdapter<BranelixModel> {

    /**
     * The online flag is true only for row_online, so row_offline reports false. The ghabz flag is
     * true only for row_copy_ghabz, so row_copy_pardakht reports false.
     */
    public interface OnPardakhtClicked {
        void onPardakht(BranelixModel model, boolean online);

        void onCopyClicked(BranelixModel model, boolean ghabz);
    }

    /**
     * Read when a row button is clicked, not when the row is built. It has to be set before the
     * user can press any row button.
     */
    private OnPardakhtClicked onPardakhtClicked;

    public BranelixAdapter(Context context, List<BranelixModel> items) {
        // Passes 0 as the layout resource because getView inflates row_branelix itself and never
        // relies on ArrayAdapter's default view.
        super(context, 0, items);
    }

    public void setOnPardakhtClicked(OnPardakhtClicked onPardakhtClicked) {
        this.onPardakhtClicked = onPardakhtClicked;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled row is kept as it is. Its text and listeners are overwritten below, so no
        // data from its previous position remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_branelix, parent, false);
        }
        // The model is final so the anonymous listener below can capture it. Each click therefore
        // reports the item this row was last bound to.
        final BranelixModel model = getItem(position);
        ((TextView) convertView.findViewById(R.id.row_text)).setText(model.col1 + "\n" + model.col2 + "\n"
                + model.col3 + "\n" + model.col4 + "\n" + model.col5 + "\n" + model.col6 + "\n" + model.col7 + "\n"
                + model.col8 + "\n" + model.col9 + "\n" + model.col10 + "\n" + model.col11 + "\n" + model.col12);

        // One listener serves all four buttons and branches on the clicked view's id. A rebuilt
        // row gets a new listener that refers to its current model.
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.row_online || id == R.id.row_offline) {
                    onPardakhtClicked.onPardakht(model, id == R.id.row_online);
                } else {
                    // Every id not handled above comes here. In this layout that means only the
                    // two copy buttons, and the flag separates the bill-id copy from the
                    // payment-id copy.
                    onPardakhtClicked.onCopyClicked(model, id == R.id.row_copy_ghabz);
                }
            }
        };
        // The listeners are set again on every call, including for recycled rows, so a reused row
        // never reports the model of its previous position.
        convertView.findViewById(R.id.row_online).setOnClickListener(onClick);
        convertView.findViewById(R.id.row_offline).setOnClickListener(onClick);
        convertView.findViewById(R.id.row_copy_ghabz).setOnClickListener(onClick);
        convertView.findViewById(R.id.row_copy_pardakht).setOnClickListener(onClick);
        return convertView;
    }
}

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

    public interface OnPardakhtClicked {
        void onPardakht(BranelixModel model, boolean online);

        void onCopyClicked(BranelixModel model, boolean ghabz);
    }

    private OnPardakhtClicked onPardakhtClicked;

    public BranelixAdapter(Context context, List<BranelixModel> items) {
        super(context, 0, items);
    }

    public void setOnPardakhtClicked(OnPardakhtClicked onPardakhtClicked) {
        this.onPardakhtClicked = onPardakhtClicked;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_branelix, parent, false);
        }
        final BranelixModel model = getItem(position);
        ((TextView) convertView.findViewById(R.id.row_text)).setText(model.col1 + "\n" + model.col2 + "\n"
                + model.col3 + "\n" + model.col4 + "\n" + model.col5 + "\n" + model.col6 + "\n" + model.col7 + "\n"
                + model.col8 + "\n" + model.col9 + "\n" + model.col10 + "\n" + model.col11 + "\n" + model.col12);

        convertView.findViewById(R.id.row_online).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPardakhtClicked.onPardakht(model, true);
            }
        });
        convertView.findViewById(R.id.row_offline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPardakhtClicked.onPardakht(model, false);
            }
        });
        convertView.findViewById(R.id.row_copy_ghabz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPardakhtClicked.onCopyClicked(model, true);
            }
        });
        convertView.findViewById(R.id.row_copy_pardakht).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPardakhtClicked.onCopyClicked(model, false);
            }
        });
        return convertView;
    }
}

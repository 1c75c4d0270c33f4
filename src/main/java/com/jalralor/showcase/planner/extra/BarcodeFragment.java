/*
 * Shows a dialog with the user's check-in barcode, badge line and full name, all read from
 * KeyKeeper and Image when the view is created. The text fields are filled at once, while Picasso
 * loads whatever Image.getPlannerBarcode returns into the ImageView asynchronously. The close
 * button only dismisses the dialog.
 */
package com.jalralor.showcase.planner.extra;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.webservices.type.Image;
import com.squareup.picasso.Picasso;

/**
 * "My Barcode": the user's express check-in barcode, an image the server draws for the show and
 * user, with the badge number and name under it.
 */
public class BarcodeFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_barcode, container, false);
        ImageView barcodeImageView = view.findViewById(R.id.imageView_barcode);
        TextView badgeTextView = view.findViewById(R.id.textView_barcode_badge);
        TextView nameTextView = view.findViewById(R.id.textView_barcode_name);
        Button closeButton = view.findViewById(R.id.button_barcode_close);

        KeyKeeper keyKeeper = KeyKeeper.getInstance(getActivity().getApplicationContext());
        String badge = keyKeeper.getUserBadgeID();
        // A null or empty badge leaves the line blank rather than showing a bare "Badge: ".
        badgeTextView.setText(TextUtils.isEmpty(badge) ? "" : "Badge: " + badge);

        // Null parts become empty strings and trim drops the spare space: first name "A" with a
        // null last name gives "A", not "A null" or "A ".
        String name = (nonNull(keyKeeper.getUserFirstName()) + " " + nonNull(keyKeeper.getUserLastName())).trim();
        nameTextView.setText(name);

        Picasso.get()
                .load(Image.getInstance(getActivity().getApplicationContext()).getPlannerBarcode())
                .into(barcodeImageView);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * Maps null to an empty string so the name concatenation never prints "null".
     */
    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}

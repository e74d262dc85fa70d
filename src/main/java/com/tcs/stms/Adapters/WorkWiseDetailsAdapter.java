/*
 * Shows photo entries, each with an image and an editable description, and writes description
 * edits straight back into imageNaduData. In each row, index 1 holds a Base64-encoded image and
 * index 5 holds the description. Binding decodes the image through StringToBitMap, fills the text
 * field, and attaches a new TextWatcher that is kept on the holder. The old watcher is removed
 * first, so typing in a recycled view updates only the row it currently shows, and the caller can
 * read the edited descriptions from the list it passed in.
 */
package com.tcs.stms.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.tcs.stms.R;

import java.util.ArrayList;

public class WorkWiseDetailsAdapter extends RecyclerView.Adapter<WorkWiseDetailsAdapter.ViewHolder> {

    public Context context;
    public ArrayList<ArrayList<String>> imageNaduData;

    public WorkWiseDetailsAdapter(Context context, ArrayList<ArrayList<String>> imageNadu) {
        this.context = context;
        this.imageNaduData = imageNadu;
    }

    /**
     * Decodes the text with Base64.DEFAULT and then into a Bitmap. Invalid Base64 throws, which is
     * caught here, and undecodable image bytes make BitmapFactory return null; in both cases the
     * result is null and the ImageView shows no image.
     */
    public Bitmap StringToBitMap(String encodedString) {

        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;

        } catch (Exception e) {
            e.getMessage();
            return null;

        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public EditText desc;
        public ImageView img;
        /**
         * The watcher currently attached to desc, kept so the next bind of this holder can detach
         * it.
         */
        public TextWatcher watcher;

        public ViewHolder(View view) {
            super(view);

            img = view
                    .findViewById(R.id.imageView1);
            desc = view
                    .findViewById(R.id.description);

        }
    }

    @Override
    public int getItemCount() {
        return imageNaduData.size();
    }

    @Override
    public WorkWiseDetailsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                int viewType) {
        // inflate the item layout
        View v = LayoutInflater.from(context).inflate(R.layout.menu_layout_workwise, parent
                , false);
        ViewHolder vh = new ViewHolder(v); // pass the view to View Holder

        return vh;
    }

    // binds the data from particular position to the view holder
    @Override
    public void onBindViewHolder(final WorkWiseDetailsAdapter.ViewHolder holder, final int position) {

        // An empty string at index 1 means no image: decoding is skipped and the layout's camera
        // icon is shown.
        if (!imageNaduData.get(position).get(1).equals("")) {
            Bitmap image = StringToBitMap(imageNaduData.get(position).get(1));
            holder.img.setImageBitmap(image);
        } else {
            holder.img.setImageResource(R.drawable.camera_icon1);
        }

        // Detaching before setText matters: otherwise setText would fire the previous row's
        // watcher and write this row's text into that row's index 5, and watchers would pile up on
        // the same EditText.
        if (holder.watcher != null) {
            holder.desc.removeTextChangedListener(holder.watcher);
        }
        // The field is set on every bind, even to "", so a recycled view never keeps another row's
        // description.
        if (!imageNaduData.get(position).get(5).equals("")) {
            holder.desc.setText(imageNaduData.get(position).get(5));
        } else {
            holder.desc.setText("");
        }

        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Saved text is trimmed, so "  rice bags  " is stored as "rice bags" and input of
                // only spaces is stored as ""; an emptied field stores "".
                if (s.length() > 0) {
                    imageNaduData.get(position).set(5, s.toString().trim());
                } else {
                    imageNaduData.get(position).set(5, "");
                }
            }
        };
        holder.desc.addTextChangedListener(holder.watcher);


    }

}

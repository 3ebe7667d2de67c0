/*
 * Holds one palette row's views and the color it shows, and wires its controls: delete uses click
 * mode 0, edit uses mode 1, and the thumb gets a touch listener with mode 2. colorItem is set from
 * outside and read by the listeners when clicked.
 */
package app.palette.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.input.ViewTouchListener;

import com.dalnono.sketchbook.R;

public final class ColorViewHolder extends RecyclerView.ViewHolder {

    public final PaletteFragment fragment;
    public final View colorView;
    public final TextView colorNameTextView;
    public PaletteColor colorItem;

    public ColorViewHolder(PaletteFragment fragment, View itemView) {
        super(itemView);
        this.fragment = fragment;
        colorView = itemView.findViewById(R.id.color_view);
        colorNameTextView = itemView.findViewById(R.id.color_name);
        itemView.findViewById(R.id.delete)
                .setOnClickListener(new ColorItemClickListener(this, 0));
        itemView.findViewById(R.id.edit)
                .setOnClickListener(new ColorItemClickListener(this, 1));
        itemView.findViewById(R.id.thumb)
                .setOnTouchListener(new ViewTouchListener(this, 2));
    }
}

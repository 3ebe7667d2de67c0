/*
 * Shows the editable custom palette in a RecyclerView. onCreate loads stored color ints from a
 * file in app storage and wraps each in a PaletteColor; onCreateView builds the list, adapter and
 * drag helper; onPause writes the colors back. Picker results arrive through onActivityResult:
 * code 100 replaces the color at editIndex, which the row's edit click sets, and code 101 appends
 * a new color and scrolls to it.
 */
package app.palette.ui;

import app.callbacks.ViewClickListener;

import app.adapter.MultiTypeAdapter;

import app.ui.animation.App;

import app.storage.ColorPrefs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.sketchbook.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/** Screen that manages the custom color palette. */
public class PaletteFragment extends Fragment {

    /**
     * Created in onCreateView over the colors list; the row listeners and the drag callback reach
     * the list and its notifications through this field.
     */
    public MultiTypeAdapter adapter;
    public ArrayList<PaletteColor> colors;
    /**
     * Row under edit, written by the edit click before the picker opens and read when request 100
     * answers.
     */
    public int editIndex;
    public ColorPrefs store;
    public RecyclerView recyclerView;
    public ItemTouchHelper itemTouchHelper;

    /** Handles the color picker callbacks for both add and edit flows. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                // If the extra is absent, white is used.
                int pickedColor = data.getIntExtra( "selected_color", Color.WHITE);
                // The replacement gets a new UUID, so it no longer equals the old row; editIndex
                // must still be a valid position here.
                colors.set(editIndex, new PaletteColor(pickedColor));
                adapter.notifyItemChanged(editIndex);
            }
        } else if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                int pickedColor = data.getIntExtra( "selected_color", Color.WHITE);
                colors.add(new PaletteColor(pickedColor));
                // The new color is last: after adding to 5 colors, position 4 is inserted and
                // scrolled to.
                adapter.notifyItemInserted(colors.size() - 1);
                recyclerView.smoothScrollToPosition(colors.size() - 1);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File storeFile =
                new File(App.getAppContext().getFilesDir(), "custom_palette");
        store = new ColorPrefs(23, 14, storeFile);
        ArrayList<Integer> storedColors = store.load();
        // Each load creates fresh PaletteColor objects with new UUIDs, so row identities do not
        // persist across restarts.
        ArrayList<PaletteColor> paletteColors = new ArrayList<>(storedColors.size());
        Iterator<Integer> iterator = storedColors.iterator();
        while (iterator.hasNext()) {
            int color = iterator.next();
            paletteColors.add(new PaletteColor(color));
        }
        colors = paletteColors;
        // The picker answers after a rotation too, so the edited position outlives the fragment.
        if (savedInstanceState != null) {
            editIndex = savedInstanceState.getInt("edit_index");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("edit_index", editIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(2131558520, container, false);
        view.findViewById(R.id.add_button)
                .setOnClickListener(new ViewClickListener(this, 21));
        recyclerView = view.findViewById(R.id.recycler_view);
        // The same boolean resource picks both the layout and the drag directions below, so a
        // one-column list gets vertical moves and the three-column grid gets all four.
        if (getResources().getBoolean( 2131034128)) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        }
        adapter = new MultiTypeAdapter(this, colors);
        recyclerView.setAdapter(adapter);
        int dragFlags =
                getResources().getBoolean( 2131034128) ? ItemTouchHelper.UP | ItemTouchHelper.DOWN
                        : ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END;
        ColorDragCallback callback = new ColorDragCallback(this, dragFlags);
        itemTouchHelper = new ItemTouchHelper(callback);
        // Attaching binds the drag callback to this list's touch events; it must follow setAdapter
        // so moves act on the adapter just set.
        itemTouchHelper.attachToRecyclerView(recyclerView);
        return view;
    }

    /** Persists the palette colors to the store when the fragment is paused. */
    @Override
    public void onPause() {
        super.onPause();
        ArrayList<Integer> colorIntegers = new ArrayList<>();
        Iterator<PaletteColor> iterator = colors.iterator();
        while (iterator.hasNext()) {
            // Only the color ints are saved; UUIDs are rebuilt on the next load.
            colorIntegers.add(iterator.next().color);
        }
        // Saving in onPause writes the palette each time the screen leaves the foreground, before
        // the process can be ended.
        store.save(colorIntegers);
    }
}

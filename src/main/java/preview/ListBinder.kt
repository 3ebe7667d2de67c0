/*
 * Gives the fragment's recycler view a vertical, non-reversed linear layout and the adapter, and
 * wires the close button; it touches views, so it runs on the main thread.
 */
package preview

import app.adapter.MultiTypeAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import listeners.FragmentClickListener

class ListBinder(private val fragment: PreviewFragment, private val adapter: MultiTypeAdapter) {
    suspend fun bind() {
        val binding = fragment.binding
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL,
                false)
            // The qualifier is needed because inside apply the bare name adapter means the
            // RecyclerView's own property.
            adapter = this@ListBinder.adapter
        }
        binding.closeButton.setOnClickListener(FragmentClickListener(fragment, 20))
    }
}

/*
 * Builds the item list on the IO dispatcher, wraps it in an adapter whose item clicks go to the
 * fragment, then binds it on the main thread.
 */
package preview

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.adapter.MultiTypeAdapter
import itemclick.ItemClickHandler
import previewitems.loadItems

class ListLoader(private val context: Context, private val fragment: PreviewFragment) {
    suspend fun load() {
        val list = withContext(Dispatchers.IO) { loadItems(context) }
        val adapter = MultiTypeAdapter(list, ItemClickHandler(fragment))
        withContext(Dispatchers.Main) { ListBinder(fragment, adapter).bind() }
    }
}

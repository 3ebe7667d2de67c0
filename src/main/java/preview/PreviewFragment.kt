/*
 * Inflates the preview layout, checks that each required child view exists and stores them in a
 * binding that the loaders use later. onCreateView either sets the binding or throws, so the later
 * loaders can use it. Once the view exists, a coroutine on the IO dispatcher loads the item list
 * and switches to the main thread to bind it.
 */
package preview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.dalnono.sketchbook.R
import databinding.PreviewBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import views.ViewLookup

class PreviewFragment : Fragment() {
    lateinit var binding: PreviewBinding
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.preview, container, false)
        // Id of the first required child that could not be found.
        var missingId = 2131362329
        // Each lookup runs only if the previous one succeeded, and missingId is moved to the next
        // id just before that id's lookup.
        val imageView1 = ViewLookup.findChild(2131362329, view) as ImageView?
        if (imageView1 != null) {
            missingId = 2131362331
            val imageView2 = ViewLookup.findChild(2131362331, view) as ImageView?
            if (imageView2 != null) {
                missingId = 2131362385
                val contentLayout = ViewLookup.findChild(2131362385, view) as ConstraintLayout?
                if (contentLayout != null) {
                    missingId = 2131362386
                    val webView = ViewLookup.findChild(2131362386, view) as WebView?
                    if (webView != null) {
                        missingId = 2131362636
                        val recyclerView = ViewLookup.findChild(2131362636, view) as RecyclerView?
                        if (recyclerView != null) {
                            missingId = 2131362852
                            // This last view is only checked for presence; it is not kept in the
                            // binding.
                            if (ViewLookup.findChild(2131362852, view) as ConstraintLayout? != null) {
                                // The layout's root must itself be a ConstraintLayout, or this
                                // cast throws.
                                val root = view as ConstraintLayout
                                binding = PreviewBinding(root, imageView1, imageView2, contentLayout, webView, recyclerView)
                                return root
                            }
                        }
                    }
                }
            }
        }
        // missingId names the first lookup that failed, e.g. if the web view is not found it holds
        // the fourth id, whose resource name goes into the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = context
        // When the fragment is not attached to a context, no loading starts.
        context?.run {
            // The coroutine runs in the fragment's lifecycleScope, so it is cancelled when the
            // fragment is destroyed.
            lifecycleScope.launch(Dispatchers.IO) { ListLoader(this@run, this@PreviewFragment).load() }
        }
    }
}

/*
 * Shows the bundled open-source licenses page in a WebView. When the view is created, it looks up
 * five required child views and fails with a NullPointerException naming the first one that is
 * missing. It then stores a TypedHolder built from the web view and text view in binding, loads
 * the HTML asset and wires the close button. onDestroyView clears binding again, so binding is
 * non-null only between those two callbacks.
 */
package app.drawinglist

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.view.support.TypedHolder
import com.dalnono.sketchbook.R
import common.CommonUtils

class LicensesFragment : Fragment(R.layout.licenses_fragment) {
    var binding: TypedHolder? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the holder here keeps its view references from outliving the destroyed view
        // hierarchy.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lookups run in a fixed order, so with several views missing the error names the close
        // button first, then label, web view, barrier and texts.
        val button = CommonUtils.findChildViewById(R.id.button_close, view) as ImageView?
        if (button == null) {
            throw NullPointerException(
                "Missing required view with ID: " +
                    view.getResources().getResourceName(R.id.button_close)
            )
        } else {
            val label = CommonUtils.findChildViewById(R.id.label, view) as TextView?
            if (label == null) {
                throw NullPointerException(
                    "Missing required view with ID: " +
                        view.getResources().getResourceName(R.id.label)
                )
            } else {
                val webView = CommonUtils.findChildViewById(R.id.web_view, view) as WebView?
                if (webView == null) {
                    throw NullPointerException(
                        "Missing required view with ID: " +
                            view.getResources().getResourceName(R.id.web_view)
                    )
                } else {
                    val barrier = CommonUtils.findChildViewById(R.id.webViewBarrier, view) as LinearLayout?
                    if (barrier == null) {
                        throw NullPointerException(
                            "Missing required view with ID: " +
                                view.getResources().getResourceName(R.id.webViewBarrier)
                        )
                    } else {
                        val text = CommonUtils.findChildViewById(R.id.texts, view) as TextView?
                        if (text == null) {
                            throw NullPointerException(
                                "Missing required view with ID: " +
                                    view.getResources().getResourceName(R.id.texts)
                            )
                        } else {
                            // The root must be a LinearLayout; any other root type throws
                            // ClassCastException here.
                            view as LinearLayout
                            val binding = TypedHolder(
                                12,
                                webView,
                                text
                            )
                            this.binding = binding
                            val assetUrl = "file:///android_asset/open_source_licenses.html"
                            webView.loadUrl(assetUrl)
                            // binding was just assigned, so the !! cannot fail here; secondary is
                            // cast to TextView and given a fixed string.
                            val mainHolder = this.binding!!
                            (mainHolder.secondary as TextView).setText("2.5.9")
                            // Close leaves the about screen.
                            button.setOnClickListener { requireActivity().finish() }
                        }
                    }
                }
            }
        }
    }
}

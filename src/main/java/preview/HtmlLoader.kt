package preview

/**
 * Touches the WebView directly, so it must run on the main thread.
 */
class HtmlLoader(private val fragment: PreviewFragment, private val html: String) {
    suspend fun load() {
        val binding = fragment.binding
        // With a base URL of its own, the data is taken as it is, not URL-encoded, so # and % stay.
        binding.webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
    }
}

package preview

/**
 * Touches the WebView directly, so it must run on the main thread.
 */
class HtmlLoader(private val fragment: PreviewFragment, private val html: String) {
    suspend fun load() {
        val binding = fragment.binding
        binding.webView.loadData(html, "text/html", "UTF-8")
    }
}

/*
 * Reads the file at the source's path line by line into one string, ending every line with a
 * newline, then hands it to HtmlLoader on the main thread. Reading runs in whatever context calls
 * load, which here is the IO dispatcher.
 */
package preview

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import previewfiles.FileSource

class FileContentLoader(private val fragment: PreviewFragment, private val source: FileSource) {
    suspend fun load() {
        val path = source.path
        val html: String
        // With no context, an empty page is shown; if reading fails partway, the text read so far
        // is shown.
        if (fragment.context == null) {
            html = ""
        } else {
            val file = File(path)
            val text = StringBuilder()

            try {
                val br = BufferedReader(FileReader(file))
                var line: String?
                while (br.readLine().also { line = it } != null) {
                    text.append(line).append('\n')
                }
                br.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            html = text.toString()
        }
        withContext(Dispatchers.Main) { HtmlLoader(fragment, html).load() }
    }
}

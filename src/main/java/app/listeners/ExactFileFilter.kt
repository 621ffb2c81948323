package app.listeners

/**
 * Accepts only the given file.
 */
class ExactFileFilter(val file: java.io.File) : java.io.FileFilter {
    override fun accept(pathname: java.io.File?): Boolean {
        val file = this.file
        // File.equals compares path strings, so a different spelling of the same file is rejected.
        // Null is also rejected.
        return pathname == file
    }
}

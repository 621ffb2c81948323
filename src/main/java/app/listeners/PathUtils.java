/*
 * Static builders for Path values and for a deletion-failure exception, all through java.nio.
 */
package app.listeners;

import java.nio.file.FileSystemException;
import java.nio.file.Path;
import java.nio.file.Paths;

public abstract class PathUtils {
    public static Path parentPath(String[] parts) {
        // Puts a parent-directory element in front of the parts, so {"a","b"} yields ../a/b on a
        // file system that uses '/'.
        return Paths.get("..", parts);
    }

    /**
     * The exception is returned rather than thrown, so the caller can attach each per-file failure
     * with addSuppressed before throwing it.
     */
    public static FileSystemException deleteFailure() {
        return new FileSystemException("Failed to delete one or more files. See suppressed exceptions for details.");
    }

    public static Path rootPath(String[] parts) {
        return Paths.get("", parts);
    }
}

/*
 * Provides file operations (deleting trees, copying, moving, renaming), free-space queries, and
 * detection of a removable SD-card or USB storage root. cleanDirectory and forceDelete call each
 * other to empty and delete a directory tree from the bottom up. renameFile clears a plain-file
 * destination and hands off to moveFile, which tries File.renameTo and falls back to copyFile
 * followed by deleting the source. getExternalStoragePath gathers candidate mount points and picks
 * one whose free space differs from the primary storage. It stores the result in
 * storagePathResolved and cachedStoragePath, so later calls skip the probe while the flag stays
 * true.
 */
package com.zalrotra.utilities

import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.StatFs

import androidx.vectordrawable.uTK.VDWCtiTaowDYxv

import com.google.android.material.appbar.YeLh.yHHickieCJnHz

import app.listeners.ExactFileFilter

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import java.util.regex.Pattern

object FileUtils {

    /**
     * Cleans a directory without deleting it.
     *
     * @param directory directory to clean
     * @throws IOException             in case cleaning is unsuccessful
     * @throws IllegalArgumentException if `directory` does not exist or is not a directory
     */
    @JvmStatic
    @Throws(IOException::class)
    fun cleanDirectory(directory: File) {
        // Preconditions: the directory must exist and be a directory, and both failures are
        // IllegalArgumentException, while I/O problems below surface as IOException.
        if (!directory.exists()) {
            val message = "$directory does not exist"
            throw IllegalArgumentException(message)
        }
        if (!directory.isDirectory) {
            val message = "$directory is not a directory"
            throw IllegalArgumentException(message)
        }
        // listFiles returns null on an I/O error or when the path cannot be listed, and that case
        // is reported as an IOException.
        val files = directory.listFiles()
            ?: throw IOException("Failed to list contents of $directory")
        // Deletion continues past failures so every entry gets a try; only the last IOException
        // caught is rethrown after the loop, and earlier ones are dropped.
        var exception: IOException? = null
        for (file in files) {
            try {
                forceDelete(file)
            } catch (ioe: IOException) {
                exception = ioe
            }
        }
        if (exception != null) {
            throw exception
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun copyFile(srcFile: File, destFile: File) {
        if (!srcFile.exists()) {
            throw FileNotFoundException("Source '$srcFile' does not exist")
        }
        if (srcFile.isDirectory) {
            throw IOException("Source '$srcFile' exists but is a directory")
        }
        // Canonical paths are compared so two spellings of the same file, such as a relative and
        // an absolute path, are rejected before opening the output stream would truncate the
        // source.
        if (srcFile.canonicalPath == destFile.canonicalPath) {
            throw IOException(
                "Source '$srcFile' and destination '$destFile' are the same"
            )
        }
        val parentFile = destFile.parentFile
        if (parentFile != null) {
            // mkdirs returns false when the directory already exists, so the isDirectory check
            // tells an existing parent apart from a real failure.
            if (!parentFile.mkdirs() && !parentFile.isDirectory) {
                throw IOException("Destination '$parentFile' directory cannot be created")
            }
        }
        if (destFile.exists() && !destFile.canWrite()) {
            throw IOException("Destination '$destFile' exists but is read-only")
        }
        if (destFile.exists() && destFile.isDirectory) {
            throw IOException("Destination '$destFile' exists but is a directory")
        }
        try {
            val fis: FileInputStream = FileInputStream(srcFile)
            val input = fis.channel
            val fos: FileOutputStream = FileOutputStream(destFile)
            val output = fos.channel
            val size: Long = input.size()

            // Copies in chunks of at most 30 MiB (31,457,280 bytes), so a 70 MiB file goes as 30,
            // 30 and 10 MiB. transferFrom writes at offset pos in the destination while reading
            // from the source channel's own position, which starts at 0 and advances with each
            // read, keeping both offsets in step.
            val iobs = (30 * 1024 * 1024).toLong()
            var pos: Long = 0
            var count: Long
            while (pos < size) {
                count = if (size - pos > iobs) iobs else size - pos
                val transferred = output.transferFrom(input, pos, count)
                // A zero-byte transfer ends the loop instead of retrying forever, and the
                // resulting short copy is caught by the length check below.
                if (transferred == 0L) {
                    break
                }
                pos += transferred
            }
            fis.close()
            fos.close()
            input.close()
            output.close()
        } catch (e: Exception) {
        }
        // Any exception from the channel copy is swallowed above, so this length comparison is
        // what reports a failed or partial copy. For example, a 100-byte source with 60 bytes
        // written throws with Expected length 100, Actual 60.
        val srcLen = srcFile.length()
        val dstLen = destFile.length()
        if (srcLen != dstLen) {
            throw IOException(
                "Failed to copy full contents from '" +
                        "$srcFile' to '$destFile'" +
                        " Expected length: " +
                        srcLen +
                        " Actual: " +
                        dstLen
            )
        }
        val lastModified = srcFile.lastModified()
        destFile.setLastModified(lastModified)
    }

    @JvmStatic
    @Throws(IOException::class)
    fun forceDelete(file: File) {
        // A path that does not exist is not a directory, so it falls to the file branch and ends
        // in FileNotFoundException.
        if (file.isDirectory) {
            if (file.exists()) {
                // With a backslash separator, the contents are always cleaned without the
                // symbolic-link check.
                if (File.separatorChar == '\\') {
                    cleanDirectory(file)
                } else {
                    // Only clean the contents when the directory is not a symbolic link
                    val filePrecise: File
                    // Only the parent is canonicalized, so filePrecise keeps the last name as
                    // given; if that last component is itself a link, its canonical form differs
                    // from its absolute form.
                    if (file.parent == null) {
                        filePrecise = file
                    } else {
                        val canonicalParent = file.parentFile.canonicalFile
                        filePrecise = File(canonicalParent, file.name)
                    }
                    // When the two forms differ, the entry is a link: the target's contents are
                    // left alone, and the delete below removes only the link.
                    if (filePrecise.canonicalFile == filePrecise.absoluteFile) {
                        if (!file.exists()) {
                            val canonicalFile = file.canonicalFile
                            val parentFile = canonicalFile.parentFile
                            if (parentFile == null || !parentFile.exists()) {
                                cleanDirectory(file)
                            } else {
                                val files = parentFile.listFiles(ExactFileFilter(canonicalFile))
                                if (files == null || files.size <= 0) {
                                    cleanDirectory(file)
                                }
                            }
                        } else {
                            cleanDirectory(file)
                        }
                    }
                }
                // File.delete removes a directory only once it is empty, so this must run after
                // the contents are cleaned.
                if (!file.delete()) {
                    val message =
                        "Unable to delete directory $file."
                    throw IOException(message)
                }
            }
        } else {
            // Whether the file existed is read before deleting so a failed delete can be told
            // apart. A missing file gives FileNotFoundException, while an existing file that could
            // not be removed gives IOException, with the file appended to a constant message.
            val exists = file.exists()
            if (!file.delete()) {
                if (!exists) {
                    throw FileNotFoundException("File does not exist: $file")
                }
                val message =
                    VDWCtiTaowDYxv.oMkybPJU + file
                throw IOException(message)
            }
        }
    }

    /**
     * Cache for getExternalStoragePath: once the flag is true, cachedStoragePath is returned as
     * is, even when it is null.
     */
    var storagePathResolved = false
    var cachedStoragePath: String? = null

    @JvmStatic
    fun getFreeSpace(path: String): Long {
        // Free bytes are free blocks times block size, so 1,000 free blocks of 4,096 bytes give
        // 4,096,000. StatFs counts blocks reserved from normal apps as free, and it throws
        // IllegalArgumentException when the path cannot be queried.
        val stat = StatFs(path)
        return stat.freeBlocksLong * stat.blockSizeLong
    }

    /**
     *
     * returns SDCARD path
     */
    @JvmStatic
    fun getExternalStoragePath(context: Context): String? {
        if (!storagePathResolved) {
            val _polssibleSdPaths = ArrayList<String>()
            var _sdCardDir: String? = null
            var sdPathFound = false
            val externalStorage = System.getenv("EXTERNAL_STORAGE")
            val secondaryStorage = System.getenv("SECONDARY_STORAGE")
            val emulatedTarget = System.getenv("EMULATED_STORAGE_TARGET")
            if (!emulatedTarget.isNullOrEmpty()) {
                val path: Array<String> = Pattern.compile("/").split(
                    Environment
                        .getExternalStorageDirectory().absolutePath
                )
                val lastFolder = path[path.size - 1]
                var isDigit: Boolean
                try {
                    Integer.valueOf(lastFolder)
                    isDigit = true
                } catch (e: NumberFormatException) {
                    isDigit = false
                }
                if (!isDigit) {
                    _polssibleSdPaths.add(emulatedTarget)
                } else {
                    _polssibleSdPaths.add(emulatedTarget + File.separator + lastFolder)
                }
            } else if (externalStorage.isNullOrEmpty()) {
                _polssibleSdPaths.add(yHHickieCJnHz.rWhIoAViLdF)
            } else {
                _polssibleSdPaths.add(externalStorage)
            }
            if (!secondaryStorage.isNullOrEmpty()) {
                val secondaryPaths: List<String> = secondaryStorage.split(
                    File.pathSeparator.toRegex()
                ).dropLastWhile { it.isEmpty() }.toTypedArray().toList()
                _polssibleSdPaths.addAll(secondaryPaths)
            }
            _polssibleSdPaths.clear()
            val paths = ArrayList<String>()
            var path = ""
            // getExternalFilesDirs returns one app directory per shared storage volume, with null
            // entries for volumes that are unavailable. Cutting at /Android/data gives the volume
            // root, so /storage/emulated/0/Android/data/<package>/files/external becomes
            // /storage/emulated/0.
            val list = context.getExternalFilesDirs("external")
            var pathFound = false
            for (f in list) {
                if (f != null) {
                    if (f.getAbsolutePath().contains("/Android/data")) {
                        val index: Int = f.getAbsolutePath().indexOf("/Android/data")
                        path = f.getAbsolutePath().substring(0, index)
                        try {
                            // Canonicalizing resolves links so the same volume reached by two
                            // paths compares equal; if it fails, the uncanonical root is kept.
                            path = File(path).getCanonicalPath()
                        } catch (e: IOException) {
                        }
                        pathFound = true
                        paths.add(path)
                    }
                }
            }
            // When no volume root is found, a fixed mount point is tried instead, and the loop
            // below keeps it only if it is a directory.
            if (!pathFound) {
                paths.add("/storage/sdcard1")
            }

            // Scan the paths that we have
            for (value in paths) {
                val file = File(value)
                if (!_polssibleSdPaths.contains(value)) {
                    if (file.isDirectory) _polssibleSdPaths.add(value)
                }
            }

            // Also try to get the usb storage
            val usbFolderPath = getUsbStorageFolder()
            if (usbFolderPath != null) {
                if (!_polssibleSdPaths.contains(usbFolderPath.path)) _polssibleSdPaths.add(usbFolderPath.path)
            }
            var extemuStorageDir: String? = null
            // The reference is the primary shared storage when it is emulated and not removable;
            // otherwise it is the system root directory. Every candidate is compared with this
            // reference by path and by free space.
            if (Environment.isExternalStorageEmulated() && !Environment.isExternalStorageRemovable()) {
                extemuStorageDir = Environment.getExternalStorageDirectory().toString()
            } else {
                extemuStorageDir = Environment.getRootDirectory().toString()
            }
            // Takes the first candidate that differs from the reference path, is either not a
            // directory or a traversable one, and reports a different free-space figure. Equal
            // free space is treated as the same volume, so a card root with 5 GB free beside a
            // reference with 20 GB free is chosen.
            for (stPath in _polssibleSdPaths) {
                if (stPath != extemuStorageDir) {
                    val stFile = File(stPath)
                    if (!stFile.isDirectory || stFile.canExecute()) {
                        val newVolumeSpace = getFreeSpace(stFile.path)
                        val extemuSpace = getFreeSpace(extemuStorageDir)
                        if (newVolumeSpace != extemuSpace) {
                            sdPathFound = true
                            _sdCardDir = stFile.path
                            break
                        }
                    }
                }
            }
            // The primary shared storage path only counts as the card when it differs from the
            // reference in both path and free space.
            if (!sdPathFound) {
                _sdCardDir = Environment.getExternalStorageDirectory().path
                // Fall back to well-known mount points when the default path is not a separate volume
                if (_sdCardDir == null || _sdCardDir == extemuStorageDir || getFreeSpace(
                        extemuStorageDir
                    ) == getFreeSpace(_sdCardDir)
                ) {
                    // The checks run in a fixed order and the first existing mount point wins. The
                    // first model-name test picks its path without checking that it exists, and
                    // the 7044X test ignores case.
                    var externalStorage = "/mnt/sdcard/"
                    try {
                        val model = Build.MODEL.lowercase(Locale.getDefault())
                        if (model.contains("transformer")) externalStorage = "/Removable/MicroSD/" else if (File(
                                "/mnt/extSdCard/"
                            ).exists()
                        ) externalStorage = "/mnt/extSdCard/" else if (File(
                                "/storage/external_SD/"
                            ).exists()
                        ) externalStorage = "/storage/external_SD/" else if (File(
                                "/storage/sdcard0/external_sd/"
                            ).exists()
                        ) externalStorage = "/storage/sdcard0/external_sd/" else if (File(
                                "/mnt/external_sd/"
                            ).exists()
                        ) externalStorage = "/mnt/external_sd/" else if (File("/mnt/sdcard-ext/").exists())
                            externalStorage = "/mnt/sdcard-ext/" else if (File(
                                "/mnt/extsd/"
                            ).exists()
                        ) externalStorage = "mnt/extsd/" else if (File(
                                "/mnt/emmc/"
                            ).exists()
                        ) externalStorage = "/mnt/emmc/" else if (File(
                                "/mnt/extern_sd0/"
                            ).exists()
                        ) externalStorage = "/mnt/extern_sd0/" else if (File("/mnt/sdcard-ext/").exists())
                            externalStorage = "/mnt/sdcard-ext/" else if (File(
                                "/Removable/MicroSD/"
                            ).exists()
                        ) externalStorage = "/Removable/MicroSD/" else if (Build.MODEL.contains(
                                "7044X", true
                            ) && File("/storage/sdcard0/").exists()
                        ) externalStorage = "/storage/sdcard0/" else if (File("/storage/sdcard1/").exists()) externalStorage =
                            "/storage/sdcard1/" else if (File(
                                "/storage/sdcard0/"
                            ).exists()
                        ) externalStorage = "/storage/sdcard0/" else if (File(
                                "/mnt/sdcard/external_sd/"
                            ).exists()
                        ) externalStorage = "/mnt/sdcard/external_sd/" else if (File(
                                "/mnt/sdcard/"
                            ).exists()
                        ) externalStorage = "/mnt/sdcard/" else if (File(
                                Environment
                                    .getExternalStorageDirectory().path + "/external_sd/"
                            ).exists()
                        ) externalStorage =
                            Environment.getExternalStorageDirectory().path + "/external_sd/" else externalStorage =
                            Environment.getExternalStorageDirectory().path
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // On any exception during the probe, the primary shared storage path is
                        // used and is then judged by the same test below.
                        externalStorage = Environment.getExternalStorageDirectory().path
                    }
                    // A mount point that matches the reference path or its free space yields null,
                    // and that null is cached like any other result.
                    _sdCardDir =
                        if (externalStorage != null && externalStorage != extemuStorageDir && getFreeSpace(
                                extemuStorageDir
                            ) != getFreeSpace(externalStorage)
                        ) externalStorage else null
                }
            }
            cachedStoragePath = _sdCardDir
            storagePathResolved = true
        }
        return cachedStoragePath
    }

    /**
     * Looks first for an entry under /storage whose name contains usb in any case and that can be
     * traversed, then for two fixed paths under /mnt/sdcard, returning null when none qualifies.
     * Any exception from listing or scanning /storage is swallowed, and the fixed paths are still
     * checked.
     */
    private fun getUsbStorageFolder(): File? {
        var usbPath: File

        try {
            val storageDirectories = File("/storage")
            val files = storageDirectories.listFiles()
            for (file in files) {
                if (file.exists()) {
                    if (file.getName().lowercase(Locale.getDefault()).contains("usb") && file.canExecute()) {
                        return file
                    }
                }
            }
        } catch (`__`: java.lang.Exception) {
        }
        usbPath = File("/mnt/sdcard/usbStorage")
        if (usbPath.exists() && usbPath.canExecute()) {
            return usbPath
        }
        usbPath = File("/mnt/sdcard/usb_storage")
        if (usbPath.exists() && usbPath.canExecute()) {
            return usbPath
        }
        return null
    }

    /**
     * Moves a file. If the destination is on another file system, do a "copy and
     * delete".
     *
     * @param srcFile  the file to be moved
     * @param destFile the destination file
     * @throws IOException              if source or destination is invalid
     * @throws IOException              if an IO error occurs moving the file
     */
    /** Renames [srcFile] to [destFile], replacing a file already there. */
    @JvmStatic
    @Throws(IOException::class)
    fun renameFile(srcFile: File, destFile: File) {
        // Only a plain file at the destination is removed first; a directory destination is kept,
        // and moveFile then throws because it already exists.
        if (destFile.exists() && !destFile.isDirectory) {
            forceDelete(destFile)
        }
        moveFile(srcFile, destFile)
    }

    @JvmStatic
    @Throws(IOException::class)
    fun moveFile(srcFile: File, destFile: File) {
        if (!srcFile.exists()) {
            throw FileNotFoundException("Source '$srcFile' does not exist")
        }
        if (srcFile.isDirectory) {
            throw IOException("Source '$srcFile' is a directory")
        }
        if (destFile.exists()) {
            throw IOException("Destination '$destFile' already exists")
        }
        if (destFile.isDirectory) {
            throw IOException("Destination '$destFile' is a directory")
        }
        // renameTo fails, for instance, when source and destination are on different file systems.
        // The copy path then reproduces the content and modification time, and the source is
        // deleted afterwards.
        val rename = srcFile.renameTo(destFile)
        if (!rename) {
            copyFile(srcFile, destFile)
            // If the source cannot be deleted after the copy, the copy is removed so the file is
            // not left in two places, and the failure is reported as an IOException.
            if (!srcFile.delete()) {
                try {
                    if (destFile.isDirectory()) {
                        cleanDirectory(destFile)
                    }
                } catch (e: Exception) {
                }
                try {
                    destFile.delete()
                } catch (e: Exception) {
                }

                throw IOException("Failed to delete original file '$srcFile' after copy to '$destFile'")
            }
        }
    }
}

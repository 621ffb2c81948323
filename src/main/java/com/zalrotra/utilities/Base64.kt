package com.zalrotra.utilities

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.util.zip.GZIPInputStream

/**
 * Java object serialization to and from Base64 text, used to keep weather data inside an XML
 * attribute.
 */
object Base64 {

    /**
     * Serializes the object and returns it as Base64 without line breaks, so it fits in one
     * attribute value.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun encodeObject(obj: Serializable): String {
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(obj) }
        return android.util.Base64.encodeToString(bytes.toByteArray(), android.util.Base64.NO_WRAP)
    }

    /**
     * Reverses encodeObject. Line breaks in the text are ignored, and GZIP-compressed payloads
     * are unpacked first. Throws when the text is not Base64 or the class can't be loaded.
     */
    @JvmStatic
    @Throws(IOException::class, ClassNotFoundException::class)
    fun decodeToObject(encoded: String): Any? {
        val bytes = android.util.Base64.decode(encoded, android.util.Base64.DEFAULT)
        var input: InputStream = ByteArrayInputStream(bytes)
        // GZIP streams start with 0x1f 0x8b
        if (bytes.size >= 2 && bytes[0] == 0x1f.toByte() && bytes[1] == 0x8b.toByte()) {
            input = GZIPInputStream(input)
        }
        return ObjectInputStream(input).use { it.readObject() }
    }
}

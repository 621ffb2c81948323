/*
 * Loads a binary weights file into named float tensors, builds a Model from them and hands that
 * model to each waiting task handler. When the download callback b receives the file, it reads a
 * length-prefixed JSON header giving each tensor's shape, reads the float blocks that follow,
 * renames keys through Model.m and then constructs the Model. A failure at any stage means no
 * handler is notified. The list field both backs a() and holds the handlers that receive the
 * model, so when b runs it must hold only ModelManager.TaskHandler entries.
 */
package app.listeners

import com.facebook.appevents.internal.FileDownloadTask
import com.facebook.appevents.ml.MTensor
import com.facebook.appevents.ml.Model
import com.facebook.appevents.ml.ModelManager
import com.facebook.appevents.ml.Utils
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.yandex.div.internal.widget.tabs.BaseDivTabbedCardUi
import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Arrays
import org.json.JSONObject

class ModelLoadTask(
    val list: List<Any?>,
    val type: Int,
) : FileDownloadTask.Callback, BaseDivTabbedCardUi.Input {

    /**
     * Every branch returns the same list, so the value of type never changes the result.
     */
    override fun a(): List<Any?> = when (type) {
        1 -> list
        2 -> list
        else -> list
    }

    override fun b(file: File) {
        val handlers = list
        val tensors: HashMap<String, MTensor>?
        if (CrashShieldHandler.b(Utils::class.java)) {
            tensors = null
        } else {
            // Layout: 4-byte little-endian header length, JSON header with tensor shapes, then float data.
            tensors = run parse@{
                try {
                    val fileInputStream = FileInputStream(file)
                    // The buffer is sized from available() and then filled by readFully, so the
                    // whole file is taken to be in memory before parsing starts.
                    val available = fileInputStream.available()
                    val dataInputStream = DataInputStream(fileInputStream)
                    val bytes = ByteArray(available)
                    dataInputStream.readFully(bytes)
                    dataInputStream.close()
                    var offset = 0
                    // Fewer than four bytes cannot hold the header-length prefix, so no tensors
                    // are produced.
                    if (available < 4) {
                        null
                    } else {
                        val byteBuffer = ByteBuffer.wrap(bytes, 0, 4)
                        byteBuffer.order(ByteOrder.LITTLE_ENDIAN)
                        val headerLength = byteBuffer.int
                        offset += 4
                        // The header must fit after the prefix; for example, a headerLength of 20
                        // needs at least 24 bytes.
                        if (available < headerLength + offset) {
                            null
                        } else {
                            val header = JSONObject(String(bytes, offset, headerLength, Charsets.UTF_8))
                            offset += headerLength
                            val names = header.names()
                            if (names == null) {
                                null
                            } else {
                                val size = names.length()
                                val keys = arrayOfNulls<String>(size)
                                for (j in 0 until size) {
                                    keys[j] = names.getString(j)
                                }
                                // The float blocks are read in sorted key order, so the file's
                                // data has to be laid out in that same order for each tensor to
                                // get its own bytes.
                                if (size > 1) {
                                    Arrays.sort(keys)
                                }
                                val hashMap = HashMap<String, MTensor>()
                                for (key in keys) {
                                    if (key == null) {
                                        continue
                                    }
                                    val shape = header.getJSONArray(key)
                                    val rank = shape.length()
                                    val dimensions = IntArray(rank)
                                    // Each float takes four bytes. For example, shape [2,3] gives
                                    // elementCount 6, which is 24 bytes, so with offset 24 the
                                    // block ends at index 48.
                                    var elementCount = 1
                                    for (dim in 0 until rank) {
                                        dimensions[dim] = shape.getInt(dim)
                                        elementCount *= dimensions[dim]
                                    }
                                    val dataEndIndex = (elementCount * 4) + offset
                                    // A single block that runs past the end of the file drops the
                                    // whole map, not just that tensor.
                                    if (dataEndIndex > available) {
                                        return@parse null
                                    }
                                    val tensorDataBuffer = ByteBuffer.wrap(bytes, offset, (elementCount * 4))
                                    tensorDataBuffer.order(ByteOrder.LITTLE_ENDIAN)
                                    val tensor = MTensor(dimensions)
                                    tensorDataBuffer.asFloatBuffer().get(tensor.c, 0, elementCount)
                                    hashMap[key] = tensor
                                    // Moving the offset to the end of this block makes the next
                                    // sorted key read the block that follows it.
                                    offset = dataEndIndex
                                }
                                hashMap
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any Exception, such as a malformed header, a missing shape array or a
                    // non-integer dimension, yields null instead of a partial map.
                    null
                } catch (e: Throwable) {
                    // Throwables that are not Exceptions are reported to CrashShieldHandler.a
                    // before parsing gives up.
                    CrashShieldHandler.a(Utils::class.java, e)
                    null
                }
            }
        }

        val tensorsWithTranslatedKeys: HashMap<String, MTensor>? = run translate@{
            if (tensors == null) {
                null
            } else {
                val translatedTensors = HashMap<String, MTensor>()
                val weightsKeyMap = if (CrashShieldHandler.b(Model::class.java)) {
                    null
                } else {
                    try {
                        Model.m
                    } catch (e: Throwable) {
                        CrashShieldHandler.a(Model::class.java, e)
                        null
                    }
                }
                // Keys that are absent from the map keep their original name.
                for ((key, value) in tensors) {
                    var mappedKey: String = key
                    if (weightsKeyMap!!.containsKey(key)) {
                        // A key that maps to null discards all weights.
                        mappedKey = weightsKeyMap[key] ?: return@translate null
                    }
                    translatedTensors[mappedKey] = value
                }
                translatedTensors
            }
        }
        var model2: Model? = null
        // If Model construction throws, model2 stays null and no handler is called.
        if (tensorsWithTranslatedKeys != null) {
            try {
                model2 = Model(tensorsWithTranslatedKeys)
            } catch (e: Exception) {
                model2 = null
            }
        }
        if (model2 != null) {
            for (item in handlers) {
                // Each list entry is cast to ModelManager.TaskHandler, so any other element type
                // throws here.
                val taskHandler = item as ModelManager.TaskHandler
                val str = TextFormatter.appendIntAndString(StringBuilder().append(taskHandler.a).append('_'), taskHandler.d, "_rule")
                // Each handler gets its own MultiCallback of type 2 carrying that handler and the
                // shared model, and it is passed to TaskHandler.Companion.b together with
                // taskHandler.c and the built string.
                val multiCallback = MultiCallback(2, taskHandler, model2)
                ModelManager.TaskHandler.Companion.b(taskHandler.c, str, multiCallback)
            }
        }
    }
}

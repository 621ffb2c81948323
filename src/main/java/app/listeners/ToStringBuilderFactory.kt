/*
 * A stateless set of small static helpers for arithmetic, string building, map creation and
 * indexing from the end of a list. The builder helpers append their pieces in argument order and
 * return either the builder or its text. Some of them check named arguments for null first. Three
 * helpers throw NullPointerException whatever they are given.
 */
package app.listeners

import androidx.fragment.app.Fragment
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.Locale
import kotlin.jvm.internal.Intrinsics

object ToStringBuilderFactory {
    // SDK-only helper logWithValue moved to ToStringBuilderFactorySdkBranches.kt.

    @JvmStatic
    fun scaleAndOffset(value: Float, add: Float, multiply: Float, add2: Float): Float {
        // Example: value 10, add 4, multiply 2 and add2 1 give (10 - 4) * 2 + 1 = 13.
        return (value - add) * multiply + add2
    }

    /**
     * Moves [previous] along the line through ([x], [previousX]) with slope [slope]:
     * (x - previousX) * slope + previous. Used for a particle's new y from its new and old x.
     */
    @JvmStatic
    fun interpolate(x: Float, previousX: Float, slope: Float, previous: Float): Float =
        scaleAndOffset(x, previousX, slope, previous)

    @JvmStatic
    fun invokeWithSum(value: Int, value2: Int, function1: Function1<Int, Any?>) {
        // The function is called once with the sum, which wraps on Int overflow, and its return
        // value is dropped.
        function1.invoke(value + value2)
    }

    @JvmStatic
    fun singletonMap(obj: String?, other: String?): HashMap<String?, String?> {
        // Despite the name, this returns an ordinary mutable HashMap, so callers may add more
        // entries; null keys and values are stored as given.
        val hashMap = HashMap<String?, String?>()
        hashMap.put(obj, other)
        return hashMap
    }

    @JvmStatic
    fun synchronizedMap(): MutableMap<Any?, Any?> {
        // Each single call on the returned map is synchronized, but iterating over it still
        // requires locking on the map.
        return Collections.synchronizedMap(HashMap())
    }

    // SDK-only helper getTypefaceForWeight moved to ToStringBuilderFactorySdkBranches.kt.

    @JvmStatic
    fun concatWithInt(string: String?, string2: String?, string3: String?, int: Int, string4: String?): StringBuilder =
        StringBuilder(string).append(string2).append(string3).append(int).append(string4)

    @JvmStatic
    fun formatLocalized(typedArray: Array<Any?>, count: Int, locale: Locale, format: String, message: String?): String {
        // Only the first count elements are used: a count larger than the array pads with nulls,
        // and a negative count throws. The message names the expression if the result is null.
        val result = String.format(locale, format, *Arrays.copyOf(typedArray, count))
        Intrinsics.checkNotNullExpressionValue(result, message)
        return result
    }

    @JvmStatic
    fun throwUnchecked(any: Any?) {
        // Throws NullPointerException without reading its argument.
        throw NullPointerException()
    }

    @JvmStatic
    fun createWithCapacity(initialCapacity: Int, initialString: String?): String {
        // The capacity only presizes the builder, and a null string appends as "null".
        return StringBuilder(initialCapacity).append(initialString).toString()
    }

    @JvmStatic
    fun lengthPlus(string: String?, value: Int): Int {
        // On a null string, toString() gives "null", so null counts as length 4.
        return string.toString().length + value
    }

    @JvmStatic
    fun throwNull(throwable: Throwable?) {
        // Same behaviour: the throwable passed in is neither thrown nor attached as a cause.
        throw NullPointerException()
    }

    @JvmStatic
    fun failOnUnit(param: Unit?) {
        throw NullPointerException()
    }

    @JvmStatic
    fun getFromEndList(list: ArrayList<*>?, offsetFromEnd: Int): Any? {
        // An offset of 1 returns the last element; for example, size 5 with offset 2 reads index
        // 3. An offset of 0 or one greater than the size throws IndexOutOfBoundsException, and a
        // null list throws NullPointerException.
        return list!![list.size - offsetFromEnd]
    }

    @JvmStatic
    fun getFromEndItems(items: List<*>?, offsetFromEnd: Int): Any? {
        // Uses the same end-based indexing, but for any List.
        return items!![items.size - offsetFromEnd]
    }

    // SDK-only helper disposeAll moved to ToStringBuilderFactorySdkBranches.kt.

    // SDK-only helper addDisposable moved to ToStringBuilderFactorySdkBranches.kt.

    // SDK-only helper debugLog moved to ToStringBuilderFactorySdkBranches.kt.

    @JvmStatic
    fun appendDifference(int2: Int, int: Int, stringBuilder: StringBuilder): String? {
        // Appends int2 minus int (for example, 7 and 3 append 4) and returns the builder's whole
        // text, not just the new part.
        stringBuilder.append(int2 - int)
        return stringBuilder.toString()
    }

    @JvmStatic
    fun appendListAndString(stringBuilder: StringBuilder, list: List<*>?, string: String?): String {
        // A list is appended in its toString form, such as "[a, b]", and null is appended as
        // "null".
        stringBuilder.append(list)
        stringBuilder.append(string)
        return stringBuilder.toString()
    }

    // SDK-only helper validateCustomDiv moved to ToStringBuilderFactorySdkBranches.kt.

    // SDK-only helper infoLogWithValue moved to ToStringBuilderFactorySdkBranches.kt.

    @JvmStatic
    fun appendChecked(sequence: CharSequence?, name: String?, sequence2: CharSequence?, name2: String?, content: CharSequence?): StringBuilder {
        // Each check throws, using the given name, if its argument is null. Neither checked
        // argument is appended; only content is.
        Intrinsics.checkNotNullParameter(sequence, name)
        Intrinsics.checkNotNullParameter(sequence2, name2)
        return StringBuilder().append(content)
    }

    @JvmStatic
    fun appendCheckedFunction1(sequence: CharSequence?, name: String?, function1: Function1<*, *>?, name2: String?, content: CharSequence?): StringBuilder {
        Intrinsics.checkNotNullParameter(sequence, name)
        // Same checks, but with a Function1 as the second argument.
        Intrinsics.checkNotNullParameter(function1, name2)
        return StringBuilder().append(content)
    }

    @JvmStatic
    fun appendCheckedFunction2(sequence: CharSequence?, name: String?, function2: Function2<*, *, *>?, name2: String?, content: CharSequence?): StringBuilder {
        Intrinsics.checkNotNullParameter(sequence, name)
        Intrinsics.checkNotNullParameter(function2, name2)
        return StringBuilder().append(content)
    }

    @JvmStatic
    fun concatFragment(string: String, fragment: Fragment?, string2: String?): String =
            StringBuilder(string).append(fragment).append(string2).toString()

    @JvmStatic
    fun concatFour(string: String, string2: String?, string3: String?, string4: String?): String =
            StringBuilder(string).append(string2).append(string3).append(string4).toString()

    @JvmStatic
    fun concatFive(string: String, string2: String?, string3: String?, string4: String?, string5: String?): StringBuilder =
            StringBuilder(string).append(string2).append(string3).append(string4).append(string5)

    @JvmStatic
    fun appendHex(int: Int, stringBuilder: StringBuilder): String? {
        // The hex text is unsigned and lower case, so -1 gives "ffffffff" and 255 gives "ff".
        stringBuilder.append(java.lang.Integer.toHexString(int))
        return stringBuilder.toString()
    }

    @JvmStatic
    fun appendStringAndChar(stringBuilder: StringBuilder, string: String?, char: Char): String? {
        stringBuilder.append(string)
        stringBuilder.append(char)
        return stringBuilder.toString()
    }

    @JvmStatic
    fun appendThree(string: StringBuilder?, str2: String?, string3: String?, string4: String?): String? {
        // A null builder throws NullPointerException before anything is appended.
        string!!.append(str2)
        string.append(string3)
        string.append(string4)
        return string.toString()
    }
}

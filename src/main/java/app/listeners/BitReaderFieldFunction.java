/*
 * Adapts a BitReader into a Function that takes a FieldDefs entry, asks it for its offset within
 * this same reader, and returns what the reader's f method yields at that offset.
 */
package app.listeners;

import com.iabtcf.utils.BitReader;
import com.iabtcf.utils.FieldDefs;

import java.util.function.Function;

public final class BitReaderFieldFunction implements Function {
    public final BitReader reader;

    public BitReaderFieldFunction(BitReader bitReader) {
        this.reader = bitReader;
    }

    @Override
    public final Object apply(Object fieldDefs) {
        BitReader bitReader = this.reader;
        // With a null reader, this throws NullPointerException before the offset lookup.
        bitReader.getClass();
        return bitReader.f(((FieldDefs) fieldDefs).getOffset(bitReader));
    }
}

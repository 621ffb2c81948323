/*
 * One Guava Function class covers four mappings, with the kind fixed at construction. The mappings
 * are a cast to Track, building a table through TreeBasedTable.a, copying into an
 * ImmutableMultiset, and quoting a string when needed.
 */
package app.listeners;

import com.google.android.exoplayer2.extractor.mp4.Track;
import com.google.common.base.Function;
import com.google.common.collect.ImmutableMultiset;
import com.google.common.collect.TreeBasedTable;
import com.google.common.net.MediaType;

import java.util.Collection;
import java.util.Map;

// Maps a value in one of several ways, chosen by kind.
public final class ValueMapper implements Function {
    public final int kind;

    public ValueMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object input) {
        switch (this.kind) {
            case 0:
                // Returns the input as it is, after the cast checks that it is a Track.
                return (Track) input;
            case 1:
                return TreeBasedTable.a((Map) input);
            case 2:
                // copyOf keeps duplicates as counts, so [a, a, b] gives a multiset in which a is
                // counted twice.
                return ImmutableMultiset.copyOf((Collection) input);
            default:
                String value = (String) input;
                // The value is quoted when g.n rejects it or when it is empty, so an empty string
                // becomes two double quotes. Otherwise it is returned as it came.
                if (!MediaType.g.n(value) || value.isEmpty()) {
                    // Quote the value, escaping \r, \ and ".
                    StringBuilder sb = new StringBuilder(value.length() + 16);
                    sb.append('"');
                    // For the input a"b this builds "a\"b", because each carriage return,
                    // backslash or double quote gets a backslash in front of it.
                    for (int i = 0; i < value.length(); i++) {
                        char charAt = value.charAt(i);
                        if (charAt == '\r' || charAt == '\\' || charAt == '"') {
                            sb.append('\\');
                        }
                        sb.append(charAt);
                    }
                    value = sb.append('"').toString();
                }
                return value;
        }
    }
}

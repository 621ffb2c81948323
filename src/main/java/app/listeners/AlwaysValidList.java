/*
 * Accepts every list, empty or null included, because the argument is never read and the result is
 * always true.
 */
package app.listeners;

import com.yandex.div.internal.parser.JsonParser;
import com.yandex.div.internal.parser.ListValidator;

import java.util.List;

public final class AlwaysValidList implements ListValidator {
    @Override
    public final boolean isValid(List list) {
        // Reading a non-constant static field makes the JVM initialize JsonParser, if it is not
        // already initialized, before the method returns.
        com.yandex.div.internal.parser.a_2 ignored = JsonParser.a;
        return true;
    }
}

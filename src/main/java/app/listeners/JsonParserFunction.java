package app.listeners;

import com.yandex.div.internal.parser.JsonParser;

import kotlin.jvm.functions.Function1;

/**
 * Identity function: returns its argument unchanged, including null.
 */
public final class JsonParserFunction implements Function1 {
    @Override
    public final Object invoke(Object value) {
        // Reads the parser's static field; the value itself is not used.
        com.yandex.div.internal.parser.a_2 parserField = JsonParser.a;
        return value;
    }
}

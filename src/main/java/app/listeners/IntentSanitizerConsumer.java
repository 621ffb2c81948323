/*
 * Consumer that passes each String it receives to one of two static IntentSanitizer methods,
 * chosen by kind.
 */
package app.listeners;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Consumer;

public final class IntentSanitizerConsumer implements Consumer {
    public final int kind;

    public IntentSanitizerConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object value) {
        int kind = this.kind;
        // Non-String input fails here with ClassCastException.
        String text = (String) value;
        switch (kind) {
            case 0:
                IntentSanitizer.b(text);
                return;
            default:
                IntentSanitizer.a(text);
                return;
        }
    }
}

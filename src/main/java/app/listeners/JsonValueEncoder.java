/*
 * Encodes a single value for the Firebase JSON encoder by forwarding it to a static
 * JsonDataEncoderBuilder method chosen by kind.
 */
package app.listeners;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;

public final class JsonValueEncoder implements ValueEncoder {
    public final int kind;

    public JsonValueEncoder(int i) {
        this.kind = i;
    }

    @Override
    public final void encode(Object obj, Object context) {
        // Kind 0 expects a String value, and every other kind casts to Boolean, so a value of the
        // wrong type throws a ClassCastException here.
        switch (this.kind) {
            case 0:
                JsonDataEncoderBuilder.b((String) obj, (ValueEncoderContext) context);
                return;
            default:
                JsonDataEncoderBuilder.c((Boolean) obj, (ValueEncoderContext) context);
                return;
        }
    }
}

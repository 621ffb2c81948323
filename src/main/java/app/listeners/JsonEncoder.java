/*
 * ObjectEncoder that hands each value to JsonDataEncoderBuilder.a, with the context cast to
 * ObjectEncoderContext; a context of any other type throws ClassCastException.
 */
package app.listeners;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;

public final class JsonEncoder implements ObjectEncoder {
    @Override
    public final void encode(Object value, Object context) {
        JsonDataEncoderBuilder.a(value, (ObjectEncoderContext) context);
    }
}

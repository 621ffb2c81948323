/*
 * A static factory that returns a new MaxSegmentCollection builder, backed by the mediation
 * implementation class, on every call.
 */
package app.listeners;

import com.applovin.impl.mediation.MaxSegmentCollectionImpl;
import com.applovin.mediation.MaxSegmentCollection;

public abstract class SegmentCollections {
    public static MaxSegmentCollection.Builder createBuilder() {
        return new MaxSegmentCollectionImpl.BuilderImpl();
    }
}

/*
 * Wraps a factory call so that callers get a new data source from createDataSource_2; a null
 * factory throws NullPointerException.
 */
package app.listeners;

import com.mbridge.msdk.playercommon.exoplayer2.upstream.DataSource;
import com.mbridge.msdk.playercommon.exoplayer2.upstream.HttpDataSource;

public abstract class DataSourceFactories {
    public static DataSource create(HttpDataSource.Factory factory) {
        return factory.createDataSource_2();
    }
}

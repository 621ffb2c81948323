/*
 * Forwards two append operations to a qo output, always adding a trailing argument of 0. The input
 * variant returns the int result of the delegated call and declares the checked exceptions that
 * may propagate from it. The buffer variant returns nothing.
 */
package app.listeners;

import com.applovin.impl.ah;
import com.applovin.impl.c1;
import com.applovin.impl.f5;
import com.applovin.impl.li;
import com.applovin.impl.np;
import com.applovin.impl.o8;
import com.applovin.impl.pa;
import com.applovin.impl.qo;
import com.applovin.impl.r4;

import java.io.EOFException;
import java.io.InterruptedIOException;

public abstract class MediaSourceHelper {
    public static int appendFromInput(qo output, f5 input, int length, boolean allowEndOfInput)
            throws c1.a_2, li.a_2, np.a_2, o8.b, pa.c, r4.b, EOFException, InterruptedIOException {
        return output.a(input, length, allowEndOfInput, 0);
    }

    public static void appendFromBuffer(qo output, ah buffer, int length) {
        output.a(buffer, length, 0);
    }
}

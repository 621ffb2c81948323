/*
 * Runnable around one op1 instance that, when run, calls either op1.i or the nested op1.b.b on it.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.op1;

public final class OperationTask implements Runnable {

    public final int kind;
    public final op1 operation;

    public OperationTask(op1 operation, int i) {
        this.kind = i;
        this.operation = operation;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        op1 operation = this.operation;
        // Kind 0 picks op1.i; any other value picks op1.b.b.
        switch (kind) {
            case 0:
                op1.i(operation);
                return;
            default:
                op1.b.b(operation);
                return;
        }
    }
}

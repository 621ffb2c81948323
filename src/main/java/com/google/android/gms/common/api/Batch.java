/*
 * A pending result that groups an array of pending results. Its status-based result wraps that
 * array in a BatchResult, and cancelling it also cancels every member.
 */
package com.google.android.gms.common.api;

import com.google.android.gms.internal.zzqq;

public final class Batch extends zzqq
{
    private PendingResult<?>[] a;

    @Override
    public final Result zzc(Status status)
    {
        return new BatchResult(status, this.a);
    }

    @Override
    public final void cancel()
    {
        super.cancel();
        PendingResult[] results = this.a;
        int i = results.length;
        for (int j = 0; j < i; j++) {
            results[j].cancel();
        }
    }
}

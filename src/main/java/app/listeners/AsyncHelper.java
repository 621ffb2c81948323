/*
 * Static one-line wrappers around StringJoiner, Function, Context and CompletableFuture calls, so
 * callers can reach these APIs through plain static methods with untyped arguments.
 */
package app.listeners;

import android.content.Context;

import java.util.StringJoiner;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import retrofit2.HttpException;

public abstract class AsyncHelper
{

    /**
     * Joining "a" and "b" gives "(one of: a, b)"; with no items the prefix and suffix are still
     * written, giving "(one of: )".
     */
    public static StringJoiner newOneOfJoiner() {
        return new StringJoiner(", ", "(one of: ", ")");
    }

    public static void addJoinerItem(StringJoiner joiner, String value) {
        joiner.add(value);
    }

    public static Object applyFunction(Object argument, Function transformer) {
        return transformer.apply(argument);
    }

    public static void deleteVungleSharedPreferences(Context context) {
        // Deletes the whole shared preferences file named com.vungle.sdk for this context.
        context.deleteSharedPreferences("com.vungle.sdk");
    }

    /**
     * Completing a future that is already done has no effect; the boolean that complete and
     * completeExceptionally return is dropped by all three wrappers.
     */
    public static void completeFutureWithHttpError(CompletableFuture future, HttpException error){
        future.completeExceptionally(error);
    }

    public static void completeFutureExceptionally(CompletableFuture future, Throwable error){
        future.completeExceptionally(error);
    }

    public static void completeFuture(CompletableFuture future, Object value){
        future.complete(value);
    }
}

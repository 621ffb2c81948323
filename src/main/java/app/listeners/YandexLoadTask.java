/*
 * Runnable that captures a bf0.a_2 owner, a string, two ints, a map and an mf0 handler. When run,
 * it passes them in that order to bf0.a_2.b on whatever thread runs it.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.bf0;
import com.yandex.mobile.ads.impl.mf0;

import java.util.HashMap;
import java.util.Map;

public final class YandexLoadTask
implements Runnable {
    public final bf0.a_2 owner;
    public final String text;
    public final int firstNumber;
    /**
     * The caller's HashMap is kept by reference, so entries changed before run executes are what
     * bf0.a_2.b sees.
     */
    public final Map values;
    public final mf0 handler;
    public final int secondNumber;

    public YandexLoadTask(bf0.a_2 owner, String text, int firstNumber, int secondNumber, HashMap values, mf0 handler) {
        this.owner = owner;
        this.text = text;
        this.firstNumber = firstNumber;
        this.secondNumber = secondNumber;
        this.values = values;
        this.handler = handler;
    }

    @Override
    public final void run() {
        bf0.a_2.b(this.owner, this.text, this.firstNumber, this.secondNumber, this.values, this.handler);
    }
}

/*
 * Orders PeekingIterator objects by their next element, using the wrapped comparator, without
 * advancing either iterator.
 */
package app.listeners;

import com.google.common.collect.PeekingIterator;

import java.util.Comparator;

public final class PeekingComparator implements Comparator {
    public final Comparator comparator;

    public PeekingComparator(Comparator comparator) {
        this.comparator = comparator;
    }

    @Override
    public final int compare(Object left, Object right) {
        PeekingIterator peekingIterator = (PeekingIterator) left;
        PeekingIterator peekingIterator2 = (PeekingIterator) right;
        // peek on an exhausted iterator throws NoSuchElementException, so both iterators must
        // still have a next element when they are compared.
        Object objPeek = peekingIterator.peek();
        Object objPeek2 = peekingIterator2.peek();
        return this.comparator.compare(objPeek, objPeek2);
    }
}

/*
 * Empty abstract base with no fields or methods, so it adds neither state nor behavior to any
 * subclass.
 */
package app.listeners;

public abstract class BaseAdStub {
}

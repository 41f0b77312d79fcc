/*
 * Declares the app-wide Application subclass, which adds no behavior of its own.
 */
package store.sssfashions.app;

public class Application extends android.app.Application { }

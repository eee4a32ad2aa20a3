/* Stand-in for Bugsnag's internal Logger interface (named i1 in this code base). */
package com.bugsnag.android;

/**
 * Log sink of the crash reporter: a/b/c take a throwable, d/e/f/i do not.
 */
public interface i1 {
    void a(String msg, Throwable throwable);

    void b(String msg, Throwable throwable);

    void c(String msg, Throwable throwable);

    void d(String msg);

    void e(String msg);

    void f(String msg);

    void i(String msg);
}

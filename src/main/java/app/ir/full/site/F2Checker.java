/*
 * Declares a single check, check2, that returns a boolean result.
 */
package app.ir.full.site;

public interface F2Checker {
    boolean check2();
}

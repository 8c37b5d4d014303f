/*
 * Declares a single check, check1, that returns an int result code.
 */
package app.ir.full.site;

public interface F1Checker {
    int check1();
}

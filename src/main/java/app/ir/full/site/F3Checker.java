/*
 * Declares a single check, check3, that returns an int result code.
 */
package app.ir.full.site;

public interface F3Checker {
    int check3();
}

/*
 * Declares no methods, so implementing it requires nothing.
 */
package ui;

public interface TouchscreenListener {
}

/*
 * Lets SettingsDialog request a screen orientation; Activity already has this method, so an
 * activity implements it without extra code.
 */
package ui;

public interface SettingsListener {
    void setRequestedOrientation(int orientation);
}

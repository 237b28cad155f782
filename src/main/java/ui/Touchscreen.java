/*
 * One shared layout object, created on the first getInstance call under a lock. Its fields stay
 * zero and false until other code sets them; TouchListener reads the slops and centerY.
 */
package ui;

/** The touch pad's layout; the pad is not drawn while visible is false. */
public class Touchscreen {
    private static Touchscreen instance;
    public float buttonSize, centerY, touchSlopX, touchSlopY;
    public boolean visible;

    public static synchronized Touchscreen getInstance() {
        if (instance == null)
            instance = new Touchscreen();
        return instance;
    }
}

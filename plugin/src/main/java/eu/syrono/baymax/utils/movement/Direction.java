/*
 * Wraps an angle into [-180, 180), e.g. 270 becomes -90 and -190 becomes 170.
 */
package eu.syrono.baymax.utils.movement;

public class Direction {

    public static float fixDirection(float direction) {
        float angle = direction % 360.0F;
        if (angle >= 180.0F) {
            angle -= 360.0F;
        } else if (angle < -180.0F) {
            angle += 360.0F;
        }
        return angle;
    }
}

/*
 * Checks that fixDirection wraps an angle into [-180, 180): -190 becomes 170, and 180 and 540 both
 * become -180.
 */
package eu.syrono.baymax.utils.movement;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DirectionTest {

    @Test
    void directionIsWrappedIntoMinus180To180() {
        assertEquals(90.0F, Direction.fixDirection(90.0F));
        assertEquals(170.0F, Direction.fixDirection(-190.0F));
        assertEquals(-180.0F, Direction.fixDirection(180.0F));
        assertEquals(-180.0F, Direction.fixDirection(540.0F));
    }
}

package eu.syrono.baymax.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

class RayTraceTest {

    @Test
    void traverseStepsAlongTheRayIncludingBothEnds() {
        RayTrace ray = new RayTrace(new Vector(1, 2, 3), new Vector(0, 0, 2));
        List<Vector> track = ray.traverse(1.0, 0.25);

        assertEquals(5, track.size());
        assertEquals(0.0, track.get(0).distance(new Vector(1, 2, 3)), 1e-9);
        assertEquals(0.0, track.get(2).distance(new Vector(1, 2, 4)), 1e-9);
        assertEquals(0.0, track.get(4).distance(new Vector(1, 2, 5)), 1e-9);
    }

    @Test
    void pointIsInsideOnlyWithinTheBoxOnEveryAxis() {
        Vector min = new Vector(0, 0, 0);
        Vector max = new Vector(1, 2, 1);

        assertTrue(RayTrace.intersects(new Vector(0.5, 1, 0.5), min, max));
        assertTrue(RayTrace.intersects(new Vector(1, 2, 0), min, max));
        assertFalse(RayTrace.intersects(new Vector(1.1, 1, 0.5), min, max));
        assertFalse(RayTrace.intersects(new Vector(0.5, -0.1, 0.5), min, max));
        assertFalse(RayTrace.intersects(new Vector(0.5, 1, 1.1), min, max));
    }
}

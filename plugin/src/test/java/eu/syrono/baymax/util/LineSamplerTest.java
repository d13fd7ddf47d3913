package eu.syrono.baymax.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

class LineSamplerTest {

    @Test
    void samplesPointsAlongTheLineUpToAndIncludingTheEnd() {
        LineSampler sampler = new LineSampler(new Vector(1, 64, 1), new Vector(0, 0, -2));

        assertVector(1, 64, -4, sampler.pointAt(2.5));

        List<Vector> points = sampler.samplePoints(1, 0.25);
        assertEquals(5, points.size());
        assertVector(1, 64, 1, points.get(0));
        assertVector(1, 64, -1, points.get(4));
    }

    @Test
    void insideTestIncludesTheFacesOnEveryAxis() {
        Vector min = new Vector(0, 0, 0);
        Vector max = new Vector(1, 2, 1);

        assertTrue(LineSampler.isInside(new Vector(1, 2, 0), min, max));
        assertFalse(LineSampler.isInside(new Vector(1.01, 1, 0.5), min, max));
        assertFalse(LineSampler.isInside(new Vector(0.5, -0.01, 0.5), min, max));
        assertFalse(LineSampler.isInside(new Vector(0.5, 1, 1.01), min, max));
    }

    private static void assertVector(double x, double y, double z, Vector actual) {
        assertEquals(x, actual.getX(), 1e-9);
        assertEquals(y, actual.getY(), 1e-9);
        assertEquals(z, actual.getZ(), 1e-9);
    }
}

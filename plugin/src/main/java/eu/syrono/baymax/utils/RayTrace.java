package eu.syrono.baymax.utils;

import java.util.ArrayList;
import java.util.Iterator;

import org.bukkit.util.Vector;

public class RayTrace {

    Vector origin;
    Vector direction;

    public RayTrace(Vector origin, Vector direction) {
        this.origin = origin;
        this.direction = direction;
    }

    /**
     * @return The vector along the ray at a certain distance
     */
    public Vector getPosition(double distance) {
        return origin.clone().add(direction.clone().multiply(distance));
    }

    /**
     * @return Returns a list of all vectors along the ray up till max distance
     */
    public ArrayList<Vector> traverse(double maxDistance, double accuracy) {
        ArrayList<Vector> track = new ArrayList<>();

        for (double i = 0; i <= maxDistance; i+= accuracy) // Accuracy has a pretty big effect just fyi
        {
            track.add(getPosition(i));
        }

        return track;
    }

    /**
     * @return The first position along the ray that lies inside the bounding box, or null
     */
    public Vector positionOfIntersection(BoundingBox bb, double maxDistance, double accuracy) {
        for (Vector vec : traverse(maxDistance, accuracy)) {
            if (intersects(vec, bb.min, bb.max)) return vec;
        }

        return null;
    }

    /**
     * @return If it intersects with the bounding box
     */
    public boolean intersects(BoundingBox bb, double maxDistance, double accuracy){
        for (Vector vec : traverse(maxDistance, accuracy)) {
            if (intersects(vec, bb.min, bb.max)) return true;
        }

        return false;
    }

    /**
     * @return A true or false depending on if the vector is inside the bounding box.
     */
    public static boolean intersects(Vector vector, Vector bbMin, Vector bbMax) {
        return (vector.getX() >= bbMin.getX() && vector.getX() <= bbMax.getX()) &&
                (vector.getY() >= bbMin.getY() && vector.getY() <= bbMax.getY()) &&
                (vector.getZ() >= bbMin.getZ() && vector.getZ() <= bbMax.getZ());
    }

    /**
     * Gets the closest ray position to the hitbox midpoint
     */
    public Vector getClosestPointToMid(BoundingBox bb, int maxDistance, double accuracy)
    {
        Vector intercept = null; // Finds the closest pathing position to the mid point
        double closestDistance = Double.MAX_VALUE;
        for (Vector vec : traverse(maxDistance, accuracy))
        {
            if (intercept == null)
            {
                intercept = vec;
                closestDistance = vec.distance(bb.midPoint().clone().setY(vec.getY()));
                // The first position is measured and taken; later ones replace it only when closer
                continue;
            }

            if (closestDistance > vec.distance(bb.midPoint().clone().setY(vec.getY())))
            {
                intercept = vec;
                closestDistance = vec.distance(bb.midPoint().clone().setY(vec.getY()));
            }
        }

        return intercept;
    }

    /**
     * @return this ray's origin
     */
    public Vector getVector() {
        return origin;
    }
}

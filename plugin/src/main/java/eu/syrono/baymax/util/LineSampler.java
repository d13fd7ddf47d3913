package eu.syrono.baymax.util;

import eu.syrono.baymax.utils.BoundingBox;

import java.util.ArrayList;

import org.bukkit.util.Vector;

public class LineSampler {

	Vector origin;
	Vector direction;

	public LineSampler(Vector origin, Vector direction) {
		this.origin = origin;
		this.direction = direction;
	}

	public Vector pointAt(double dstFromStart) {
		return origin.clone().add(direction.clone().multiply(dstFromStart));
	}

	public ArrayList<Vector> samplePoints(double until, double increment) {
		ArrayList<Vector> loc = new ArrayList<>();

		for (double sample = 0; sample <= until; sample += increment) {
			loc.add(pointAt(sample));
		}

		return loc;
	}

	public Vector firstPointInside(BoundingBox entity, double maxSample, double increment) {
		for (Vector vector : samplePoints(maxSample, increment)) {
            if (isInside(vector, entity.min, entity.max)) {
                return vector;
            }
		}

		return null;
	}

	public boolean intersects(BoundingBox entity, double maxSample, double increment) {
		for (Vector vector : samplePoints(maxSample, increment)) {
            if (isInside(vector, entity.min, entity.max)) {
                return true;
            }
		}

		return false;
	}

	// static method to check if a given point lies within an AABB
	public static boolean isInside(Vector c, Vector min, Vector max) {
		return c.getX() >= min.getX() && c.getX() <= max.getX() 	/** X **/
			&& c.getY() >= min.getY() && c.getY() <= max.getY() 	/** Y **/
			&& c.getZ() >= min.getZ() && c.getZ() <= max.getZ(); 	/** Z **/
	}

	// find where line passes entity center
	// even if line is not passing entity center:

	// we step over points of the line and check which point is closest to the
	// entity's center

	public Vector nearestPoint(BoundingBox entity, int stepMax, double stepSize) {
		Vector best = null;
		double distance = Double.MAX_VALUE;

		for (Vector point : samplePoints(stepMax, stepSize)) {
			{
				if (best == null)
					best = point;

				if (distance > point.distance(entity.getCenter().clone().setY(point.getY()))) {
					best = point;
					distance = point.distance(entity.getCenter().clone().setY(point.getY()));
				}
			}
		}

		return best;
	}

	public Vector closestPoint(BoundingBox entity, int stepMax, double stepSize) {
		return nearestPoint(entity, stepMax, stepSize);
	}

	public Vector getOrigin() {
		return origin;
	}
}

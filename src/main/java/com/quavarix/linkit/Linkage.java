/*
 * Holds a link's path as a list over the given points, in the order passed; tests compare it point
 * by point.
 */
package com.quavarix.linkit;

import android.graphics.Point;

import java.util.Arrays;
import java.util.List;

/**
 * The path of one link: its points in path order, from the first piece's centre through each
 * corner to the second piece's centre.
 */
public class Linkage {
	private List<Point> linkPoints;

	public Linkage(Point... linkPoints) {
		// Arrays.asList wraps the varargs array without copying it, so the list keeps the caller's
		// order but cannot grow or shrink.
		this.linkPoints = Arrays.asList(linkPoints);
	}

	public List<Point> getLinkPoints() {
		return linkPoints;
	}
}

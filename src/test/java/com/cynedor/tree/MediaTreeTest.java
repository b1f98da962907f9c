/*
 * Builds a small tree in a MediaTree and checks layoutPoints, which maps each shown TreePath to a
 * ComplexPoint in the unit disc. The root sits at the centre, and each level lies LEVEL_DISTANCE
 * further out in hyperbolic distance, in the middle of an angular wedge sized by the leaves
 * beneath it. Selecting a node moves it to the centre by a translation that keeps hyperbolic
 * distances. A node's Disc is checked to look smaller toward the rim, and geodesicArc to meet the
 * rim at right angles.
 */
package com.cynedor.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cynedor.hyperbolic.Arc;
import com.cynedor.hyperbolic.ComplexPoint;
import com.cynedor.hyperbolic.Disc;
import com.cynedor.hyperbolic.HyperbolicMath;
import com.cynedor.hyperbolic.ScreenPainter;

import java.awt.Color;
import java.util.Hashtable;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Layout rules of the hyperbolic tree: where a node lies in the disc, and the arc between two nodes. */
class MediaTreeTest {

	/**
	 * Tolerance for layout values computed directly; values that pass through translation or arcs
	 * use the looser 1e-6.
	 */
	private static final double E = 1e-9;

	private MediaTree tree;
	/**
	 * layoutPoints keys its table by TreePath, and TreePath equality compares the node sequence,
	 * so these rebuilt paths find the entries.
	 */
	private TreePath root, a, a1, a2, b;

	/** root with a group A (leaves a1, a2) and a leaf B; A is open */
	@BeforeEach
	void buildTree() {
		DefaultMutableTreeNode r = new DefaultMutableTreeNode("root");
		DefaultMutableTreeNode na = new DefaultMutableTreeNode("A");
		DefaultMutableTreeNode na1 = new DefaultMutableTreeNode("a1");
		DefaultMutableTreeNode na2 = new DefaultMutableTreeNode("a2");
		DefaultMutableTreeNode nb = new DefaultMutableTreeNode("B");
		r.add(na);
		r.add(nb);
		na.add(na1);
		na.add(na2);
		tree = new MediaTree(new DefaultTreeModel(r));
		root = new TreePath(r);
		a = root.pathByAddingChild(na);
		a1 = a.pathByAddingChild(na1);
		a2 = a.pathByAddingChild(na2);
		b = root.pathByAddingChild(nb);
		// A is opened so that a1 and a2 are laid out; the first test closes it again.
		tree.expandPath(a);
	}

	/**
	 * Translating q by -p carries p to the origin, so q's new radius, converted to hyperbolic
	 * distance, is the distance from p to q. If p is the origin, q does not move.
	 */
	private static double distance(ComplexPoint p, ComplexPoint q) {
		ComplexPoint moved = new ComplexPoint(q);
		HyperbolicMath.translatePoint(moved, new ComplexPoint(p).negate());
		return HyperbolicMath.toHyperbolicDistance(moved.magnitude());
	}

	/**
	 * Checks that p lies levels * LEVEL_DISTANCE from the centre in hyperbolic terms, and that its
	 * direction (real and imag over the magnitude) matches angle.
	 */
	private static void assertAt(ComplexPoint p, double levels, double angle) {
		assertEquals(levels * MediaTree.LEVEL_DISTANCE, HyperbolicMath.toHyperbolicDistance(p.magnitude()), E);
		assertEquals(Math.cos(angle), p.real / p.magnitude(), E);
		assertEquals(Math.sin(angle), p.imag / p.magnitude(), E);
	}

	@Test
	void eachLevelLiesFurtherOutInTheMiddleOfAWedgeSizedByItsLeaves() {
		Hashtable points = tree.layoutPoints();
		assertEquals(0.0, ((ComplexPoint) points.get(root)).magnitude(), E);
		// A holds two of the three shown leaves, so two thirds of the circle
		assertAt((ComplexPoint) points.get(a), 1, 2 * Math.PI / 3);
		// Three shown leaves split the circle into thirds. A's wedge runs from 0 to 4π/3, with
		// middle 2π/3, and B's from 4π/3 to 2π, with middle 5π/3.
		assertAt((ComplexPoint) points.get(b), 1, 5 * Math.PI / 3);
		// a1 and a2 split A's wedge in half, so their middles are π/3 and π.
		assertAt((ComplexPoint) points.get(a1), 2, Math.PI / 3);
		assertAt((ComplexPoint) points.get(a2), 2, Math.PI);

		// a closed group counts as one leaf and hides its children
		tree.collapsePath(a);
		points = tree.layoutPoints();
		assertFalse(points.containsKey(a1));
		// With A closed, two leaves share the circle: A gets 0 to π (middle π/2) and B gets π to
		// 2π (middle 3π/2).
		assertAt((ComplexPoint) points.get(a), 1, Math.PI / 2);
		assertAt((ComplexPoint) points.get(b), 1, 3 * Math.PI / 2);
	}

	@Test
	void theSelectedNodeMovesToTheCentreAndDistancesStay() {
		Hashtable before = tree.layoutPoints();
		tree.setSelectionPath(a1);
		// The layout is read again after selecting, and a1 now sits at the centre.
		Hashtable after = tree.layoutPoints();
		assertEquals(0.0, ((ComplexPoint) after.get(a1)).magnitude(), E);
		TreePath[] paths = { root, a, a2, b };
		for (int i = 0; i < paths.length; i++) {
			ComplexPoint p = (ComplexPoint) after.get(paths[i]);
			assertTrue(p.magnitude() < 1.0);
			// Translation is a hyperbolic isometry, so each node's distance from the centre
			// afterwards equals its distance from a1 before.
			assertEquals(distance((ComplexPoint) before.get(a1), (ComplexPoint) before.get(paths[i])),
					HyperbolicMath.toHyperbolicDistance(p.magnitude()), 1e-6);
		}
		// The one-level distance between root and A also survives the move.
		assertEquals(MediaTree.LEVEL_DISTANCE, distance((ComplexPoint) after.get(root), (ComplexPoint) after.get(a)), 1e-6);
	}

	@Test
	void aNodeDiscShrinksTowardsTheRimAroundItsPoint() {
		ComplexPoint p = (ComplexPoint) tree.layoutPoints().get(a1);
		// The two discs have the same hyperbolic radius, one at the origin and one at a1's point,
		// and both are drawn before their Euclidean sizes are read. Away from the centre the same
		// size looks smaller, yet the circle still contains the node's point and its centre stays
		// inside the unit disc.
		Disc centre = new Disc(new ComplexPoint(), MediaTree.NODE_RADIUS, Color.black, false);
		Disc outer = new Disc(p, MediaTree.NODE_RADIUS, Color.black, false);
		centre.draw(new ScreenPainter());
		outer.draw(new ScreenPainter());
		assertEquals(HyperbolicMath.toEuclideanRadius(MediaTree.NODE_RADIUS), centre.euclideanRadius, E);
		assertTrue(outer.euclideanRadius < centre.euclideanRadius);
		assertTrue(outer.containsPoint(p.real, p.imag));
		assertTrue(outer.getCenterX() * outer.getCenterX() + outer.getCenterY() * outer.getCenterY() < 1.0);
	}

	@Test
	void theArcBetweenTwoNodesMeetsTheRimAtRightAngles() {
		Hashtable points = tree.layoutPoints();
		ComplexPoint p = (ComplexPoint) points.get(a1);
		ComplexPoint q = (ComplexPoint) points.get(b);
		Arc arc = HyperbolicMath.geodesicArc(p, q, null);
		// A geodesic in the Poincaré disc is a circle orthogonal to the unit circle, which holds
		// when the squared distance of its centre equals r² + 1.
		assertEquals(arc.radius * arc.radius + 1.0, arc.centerX * arc.centerX + arc.centerY * arc.centerY, 1e-6);
		// startAngle and sweepAngle run from p to q along that circle, and a sweep of at most π
		// means the shorter arc is drawn.
		assertEquals(p.real, arc.centerX + arc.radius * Math.cos(arc.startAngle), 1e-6);
		assertEquals(p.imag, arc.centerY + arc.radius * Math.sin(arc.startAngle), 1e-6);
		double end = arc.startAngle + arc.sweepAngle;
		assertEquals(q.real, arc.centerX + arc.radius * Math.cos(end), 1e-6);
		assertEquals(q.imag, arc.centerY + arc.radius * Math.sin(end), 1e-6);
		assertTrue(Math.abs(arc.sweepAngle) <= Math.PI);

		// from the root the geodesic is a diameter: a straight line to the node
		ComplexPoint n = (ComplexPoint) points.get(a);
		// Through the centre the geodesic is a diameter. geodesicArc reports it with radius 0 and
		// puts the end point's real and imaginary parts in startAngle and sweepAngle.
		arc = HyperbolicMath.geodesicArc((ComplexPoint) points.get(root), n, null);
		assertEquals(0.0, arc.radius, 0.0);
		assertEquals(n.real, arc.startAngle, E);
		assertEquals(n.imag, arc.sweepAngle, E);
	}
}

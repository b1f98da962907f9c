/*
 * Lets the user drag a component to scroll its nearest enclosing JScrollPane, and keeps it moving
 * after release. A press stops any running inertia and clears the sample list. Each drag event
 * moves the enabled scroll bars and records its delta. A quick release averages the recent deltas
 * into a velocity and starts a Swing timer that drives an AnimationTickListener. The package-level
 * static accessors at the end give other classes access to this handler's velocity, friction,
 * timer, scroll bars and axes.
 */
package com.cynedor.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.Timer;

import com.cynedor.event.CloseEvent;

public class DragScrollHandler
        implements MouseListener, MouseMotionListener
{

	private double friction;
	/**
	 * Release velocity as an average delta per drag event, with its sign flipped from the drag so
	 * it matches the scroll bar direction. mouseReleased writes it, and so do setVelocityX and
	 * setVelocityY.
	 */
	private double velocityX;
	private double velocityY;
	/**
	 * A new timer is created for each release that yields a nonzero velocity. The field stays null
	 * until the first such release.
	 */
	private Timer inertiaTimer;
	/**
	 * Anchor point, in target coordinates, that drag deltas are measured from. It is set on press,
	 * and mouseDragged reads it, so a press must come before any drag.
	 */
	private Point lastPoint;
	private JScrollPane scrollPane;
	private final Component target;
	private long lastDragTime;
	/**
	 * Only exposed through getScrollDelay and never read in this class.
	 */
	private int scrollDelay;
	private int timerDelay;
	/**
	 * Bit 1 enables horizontal scrolling and bit 2 enables vertical scrolling. The default 3
	 * enables both.
	 */
	private int axes;
	/**
	 * Holds one Point2D.Double delta per drag event, and is cleared on each press.
	 */
	private List samples;
	/**
	 * Receives a CloseEvent from every drag step made while a scroll pane is known.
	 */
	final Presenter owner;
	
	public DragScrollHandler(Presenter owner, Component target) {
		this.owner = owner;
		this.scrollDelay = 10;
		this.friction = 0.050000000000000003D;
		this.timerDelay = 20;
		this.inertiaTimer = null;
		this.lastDragTime = 0L;
		this.lastPoint = null;
		this.axes = 3;
		this.scrollPane = null;
		this.samples = new ArrayList();
		this.target = target;
		target.addPropertyChangeListener(new ModelListener(this, owner));
		// The ancestor scroll pane is looked up only here and when refreshScrollPane is called. A
		// target moved into another scroll pane keeps the old one until that call.
		findScrollPane();
	}
	
	private void findScrollPane() {
		Component c = findAncestorScrollPane(target);
		if (c != null)
			scrollPane = (JScrollPane) c;
		else
			scrollPane = null;
	}
	
	public void setAxes(int axes) {
		this.axes = axes;
	}
	
	public void setFriction(double d) {
		friction = d;
	}
	
	public void mouseEntered(MouseEvent mouseevent) {
	}
	
	public void mouseExited(MouseEvent mouseevent) {
	}
	
	/**
	 * Stops a fling that is still running, so a new grab halts the content, and drops the samples
	 * from the previous gesture.
	 */
	public void mousePressed(MouseEvent e) {
		if (inertiaTimer != null && inertiaTimer.isRunning())
			inertiaTimer.stop();
		samples.clear();
		lastPoint = e.getPoint();
	}
	
	public void mouseReleased(MouseEvent e) {
		if (scrollPane == null) {
			return;
		}
		// If more than 20 ms have passed since the last drag event, the pointer came to rest
		// before release, so no inertia starts.
		long elapsed = System.currentTimeMillis() - lastDragTime;
		if (elapsed > 20) {
			return;
		}
		velocityX = 0.0D;
		velocityY = 0.0D;
		int frames = 0;
		int sampleCount = samples.size();
		// average the last few drag deltas to get the release velocity
		for (int i = sampleCount - 1; i >= 0; i--) {
			// Stops after five samples. With 8 samples, indices 7 down to 3 are summed.
			if (i <= sampleCount - 6)
				break;
			velocityX += ((Point2D.Double) samples.get(i)).x;
			velocityY += ((Point2D.Double) samples.get(i)).y;
			frames++;
		}
		
		// Negated because the content scrolls opposite to the drag. For example, five x deltas of
		// 10 give velocityX = -50 / 5 = -10.
		velocityX /= -frames;
		velocityY /= -frames;
		if (Math.abs(velocityX) > 0.0D || Math.abs(velocityY) > 0.0D) {
			inertiaTimer = new Timer(timerDelay, new AnimationTickListener(
					this));
			inertiaTimer.start();
		}
	}
	
	public void mouseClicked(MouseEvent mouseevent) {
	}
	
	public void mouseDragged(MouseEvent e) {
		if (scrollPane == null) {
			return;
		}
		Point p = e.getPoint();
		// Example: press at (100,100) and drag to (110,95) give diffX = 10 and diffY = -5, so the
		// horizontal value drops by 10 and the vertical value rises by 5.
		int diffX = p.x - lastPoint.x;
		int diffY = p.y - lastPoint.y;
		lastPoint = e.getPoint();
		if ((axes & 1) != 0) {
			JScrollBar hScroll = getHorizontalBar();
			hScroll.setValue(hScroll.getValue() - diffX);
		}
		// lastPoint was just replaced by the new point. Subtracting the deltas restores its
		// previous coordinates, so the anchor stays where the press set it while the target
		// scrolls under the pointer.
		lastPoint.x -= diffX;
		if ((axes & 2) != 0) {
			JScrollBar vScroll = getVerticalBar();
			vScroll.setValue(vScroll.getValue() - diffY);
		}
		lastPoint.y -= diffY;
		// Because of the restored anchor, the stored sample equals (diffX, diffY).
		samples.add(new Point2D.Double(
				e.getPoint().x - lastPoint.x, e.getPoint().y - lastPoint.y));
		lastDragTime = System.currentTimeMillis();
		owner.fireCloseEvent(new CloseEvent(this, 1));
	}
	
	public void mouseMoved(MouseEvent mouseevent) {
	}
	
	private JScrollBar getHorizontalBar() {
		return scrollPane.getHorizontalScrollBar();
	}
	
	private JScrollBar getVerticalBar() {
		return scrollPane.getVerticalScrollBar();
	}
	
	/**
	 * Recurses up the parent chain and returns the nearest JScrollPane, or null when it reaches
	 * the top.
	 */
	private Component findAncestorScrollPane(Component c) {
		Container parent= c.getParent();
		if (parent != null && (parent instanceof Component)) {
			Component component = (Component)parent;
			if (parent instanceof javax.swing.JScrollPane) {
				return component;
			} else {
				return findAncestorScrollPane(component);
			}
		} else {
			return null;
		}
	}

	static void refreshScrollPane(DragScrollHandler dragscrollhandler) {
		dragscrollhandler.findScrollPane();
	}

	static double getVelocityX(DragScrollHandler dragscrollhandler) {
		return dragscrollhandler.velocityX;
	}

	static double setVelocityX(DragScrollHandler dragscrollhandler, double d) {
		dragscrollhandler.velocityX = d;
		return d;
	}

	static double getFriction(DragScrollHandler dragscrollhandler) {
		return dragscrollhandler.friction;
	}

	static double getVelocityY(DragScrollHandler dragscrollhandler) {
		return dragscrollhandler.velocityY;
	}

	static double setVelocityY(DragScrollHandler dragscrollhandler, double d) {
		dragscrollhandler.velocityY = d;
		return d;
	}

	static Timer getInertiaTimer(DragScrollHandler dragscrollhandler) {
		return dragscrollhandler.inertiaTimer;
	}

	static JScrollBar horizontalBarFor(DragScrollHandler dragscrollhandler) {
		return dragscrollhandler.getHorizontalBar();
	}

	static int getScrollDelay(DragScrollHandler dragscrollhandler) {
		return dragscrollhandler.scrollDelay;
	}

	static JScrollBar verticalBarFor(DragScrollHandler dragscrollhandler) {
		return dragscrollhandler.getVerticalBar();
	}

	static int getAxes(DragScrollHandler dragscrollhandler) {
		return dragscrollhandler.axes;
	}
}

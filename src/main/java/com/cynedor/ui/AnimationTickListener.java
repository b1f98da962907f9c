/*
 * Drives inertial scrolling after a drag, with all motion state kept in a DragScrollHandler and
 * reached only through its static accessors. On each timer tick the velocity is reduced by the
 * friction fraction, and each scrollbar is moved by velocity times scroll delay, clamped to the
 * range 0 to the bar's maximum. The handler's inertia timer is stopped once both velocities fall
 * under 0.01, or once one axis reaches an edge while the other axis moves slower than 1. The
 * handler's axes bitmask decides which bars are actually moved.
 */
package com.cynedor.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Timer tick that slows the drag velocity by the friction factor and keeps
 * scrolling the viewport until the motion dies out or hits an edge.
 */
class AnimationTickListener implements ActionListener
{
	/**
	 * Handler whose velocity, friction, timer and scrollbars this listener reads and updates on
	 * every tick.
	 */
	final DragScrollHandler _INSTANCE;

	AnimationTickListener(DragScrollHandler handler){_INSTANCE=handler;}

	/**
	 * Runs once per tick of the handler's inertia timer, so the speed of the slowdown depends on
	 * both the friction value and the timer period.
	 */
	public void actionPerformed(ActionEvent e)
	{
		//apply friction
		DragScrollHandler.setVelocityX(_INSTANCE,DragScrollHandler.getVelocityX(_INSTANCE)
		                                         -(DragScrollHandler.getVelocityX(_INSTANCE)
		                                           *DragScrollHandler.getFriction(_INSTANCE)));
		// Velocity decays geometrically: with friction 0.1, a velocity of 10 becomes 9, then 8.1,
		// and so on, and never changes sign.
		DragScrollHandler.setVelocityY(_INSTANCE,DragScrollHandler.getVelocityY(_INSTANCE)
		                                         -(DragScrollHandler.getVelocityY(_INSTANCE)
		                                           *DragScrollHandler.getFriction(_INSTANCE)));

		// Speeds this small would round to no movement at all, so the animation ends here rather
		// than ticking forever.
		if(Math.abs(DragScrollHandler.getVelocityX(_INSTANCE))<0.01
			&&Math.abs(DragScrollHandler.getVelocityY(_INSTANCE))<0.01){
			DragScrollHandler.getInertiaTimer(_INSTANCE).stop();
			return;
		}

		// Distance equals velocity times scroll delay, truncated toward zero by the int cast; for
		// example, velocity 2.5 with delay 20 moves the bar by 50.
		int newValueX=DragScrollHandler.horizontalBarFor(_INSTANCE).getValue()
		              +(int)(DragScrollHandler.getVelocityX(_INSTANCE)
		                     *DragScrollHandler.getScrollDelay(_INSTANCE));
		int newValueY=DragScrollHandler.verticalBarFor(_INSTANCE).getValue()
		              +(int)(DragScrollHandler.getVelocityY(_INSTANCE)
		                     *DragScrollHandler.getScrollDelay(_INSTANCE));

		// Clamps to the bar's range; the upper limit is getMaximum, not maximum minus visible
		// extent.
		if(newValueX<=0){
			newValueX=0;
		}
		else if(newValueX>=DragScrollHandler.horizontalBarFor(_INSTANCE).getMaximum()){
			newValueX=DragScrollHandler.horizontalBarFor(_INSTANCE).getMaximum();
		}

		if(newValueY<=0){
			newValueY=0;
		}
		else if(newValueY>=DragScrollHandler.verticalBarFor(_INSTANCE).getMaximum()){
			newValueY=DragScrollHandler.verticalBarFor(_INSTANCE).getMaximum();
		}

		// The horizontal edge ends the whole animation only when vertical motion is also nearly
		// spent, so a slide along an edge continues; this check runs even when the horizontal axis
		// is not enabled.
		if((newValueX==0||newValueX==DragScrollHandler.horizontalBarFor(_INSTANCE).getMaximum())
			&&Math.abs(DragScrollHandler.getVelocityY(_INSTANCE))<1){
			DragScrollHandler.getInertiaTimer(_INSTANCE).stop();
			return;
		}

		if((newValueY==0||newValueY==DragScrollHandler.verticalBarFor(_INSTANCE).getMaximum())
			&&Math.abs(DragScrollHandler.getVelocityX(_INSTANCE))<1){
			DragScrollHandler.getInertiaTimer(_INSTANCE).stop();
			return;
		}

		// Bit 1 enables horizontal scrolling and bit 2 enables vertical scrolling; a disabled axis
		// is still computed and edge-checked but never set.
		if((DragScrollHandler.getAxes(_INSTANCE)&1)!=0)
			DragScrollHandler.horizontalBarFor(_INSTANCE).setValue(newValueX);

		if((DragScrollHandler.getAxes(_INSTANCE)&2)!=0)
			DragScrollHandler.verticalBarFor(_INSTANCE).setValue(newValueY);

	}
}

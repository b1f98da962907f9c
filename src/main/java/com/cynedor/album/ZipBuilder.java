package com.cynedor.album;

/**
 * Holder of the opaque predicates of the tracks tab (TrackPanel): the
 * obfuscated loops and handlers test them to decide whether to go on after
 * a pass or a handled command. At run time every loop runs to its end and
 * every handler returns once it has acted, so the tab is always enabled and
 * never halted.
 */
final class ZipBuilder {

	private ZipBuilder() {
	}

	/** Opaque predicate: true at run time (loops go on, handlers return after acting). */
	static boolean isEnabled() {
		return !isHalted();
	}

	/** Opaque predicate: false at run time (no loop stops early). */
	static boolean isHalted() {
		return false;
	}
}

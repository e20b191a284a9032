package com.bribevex.entity;

/** What players and NPCs share: a place in world units, a facing and movement. */
public abstract class Mob {
	public int x;
	public int y;
	public int orientation;
	public int movementAnimation = -1;
	public int displayedMovementFrames;
}

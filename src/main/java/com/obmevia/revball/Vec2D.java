package com.obmevia.revball;

/**
 * Mutable 2D vector. setVec, addVec, subVec, mulVec and unitVec change this vector and return it
 * for chaining, so call copy() first to keep the original.
 */
public class Vec2D {
	
	/**************************************************************
     * Purpose: public variables holding the X and Y components
     ****************************************************************/
	public float dx, dy;

	
	// Construct from x and y components
	Vec2D(float x, float y)
	{
		setVec(x, y);
	}

	// Construct from 2 points
	Vec2D(float x1, float y1, float x2, float y2)
	{
		// Vector from the first point to the second. (1,2) to (4,6) gives (3,4), with magnitude 5.
		setVec(x2-x1, y2-y1);
	}
	
    /**************************************************************
     * Name: setVec
     * 
     * Purpose: Sets the X and Y value of this vector to the passed in value
     *          
     * Usage: vector.setVec(0,0) sets the vectors coordinate to (0,0)
     ****************************************************************/	
	public Vec2D setVec(float x, float y)
	{
		dx = x;
		dy = y;
		return this;
	}
	
	public Vec2D setVec(Vec2D vec)
	{
		return setVec(vec.dx, vec.dy);
	}
	
	
    /****************************************************************
     * Name: mag
     * 
     * Purpose: Returns the magnitude of this vector:
     * 
     *          |a| 
     *          
     * Usage: float mag = vector.mag();
     ****************************************************************/
	public float mag()
	{
		// Length: for (3,4) it is sqrt(9+16) = 5.
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
	
	

    /****************************************************************
     * Name: addVec
     * 
     * Purpose: Add vector to this vector. Ie compute c = this.vec + vec
     *          
     * Usage: Vec2D vectorTotal = vector1.addVec(vector2);
     ****************************************************************/
	public Vec2D addVec(Vec2D vec)
	{
		// Changes this vector in place instead of making a new one.
		return this.setVec(this.dx+vec.dx, this.dy+vec.dy);
	}
	
	
    /****************************************************************
     * Name: subVec
     * 
     * Purpose: Subtract vec from this vector. Ie compute c = this.vec - vec
     *          
     * Usage: Vec2D vectorTotal = this.vec.subVec(another vec);
     ****************************************************************/
	public Vec2D subVec(Vec2D vec)
	{
		return setVec(dx-vec.dx, dy-vec.dy);
	}

    /****************************************************************
     * Name: unitVec
     * 
     * Purpose: Return a unit vector (vector with mag of 1)
     *          
     * Usage: vector.unitVec();
     ****************************************************************/
	public Vec2D unitVec()
	{
		// A zero vector has magnitude 0, and float 0/0 gives NaN components.
		float mag = this.mag();
		this.setVec(this.dx/mag, this.dy/mag);
		return this;
	}

	
    /****************************************************************
     * Name: mulVec
     * 
     * Purpose: Multiply this vector by a scalar value
     *          
     * Usage: vector.mulVec(5.0);
     ****************************************************************/
	public Vec2D mulVec(float scalar)
	{
		return this.setVec(dx*scalar, dy*scalar);
	}
	

    /****************************************************************
     * Name: dotProd
     * 
     * Purpose: Dot product this vector by another vector
     *          
     * Usage: Vec2D vector1.dotProd(v2);
     ****************************************************************/
	public float dotProd(Vec2D vec)
	{
		return this.dx * vec.dx + this.dy * vec.dy;
	}
	
	
    /****************************************************************
     * Name: copy
     * 
     * Purpose: Return a new 2D Vector with same x and y
     *          
     * Usage: vector2 = vector1.copy()
     ****************************************************************/
	public Vec2D copy()
	{
		// New object, so later changes to either vector don't affect the other.
		Vec2D newVec = new Vec2D(this.dx, this.dy);
		return newVec;
	}
	
} // END CLASS

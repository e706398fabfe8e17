/*
 * Mutable width and height pair of floats, exposed both as public fields and through getters and
 * setters. Equality is by value through Float.compare, so NaN equals NaN and 0.0f differs from
 * -0.0f.
 */
package com.nornera.android.core.geometry;

import android.graphics.Rect;

public class Size
{

	//==============================================================================================
	//           INSTANCE FIELDS
	//==============================================================================================

	public float width;

	public float height;

	//==============================================================================================
	//           CONSTRUCTORS
	//==============================================================================================

	public Size()
	{
	}

	public Size(float width, float height)
	{
		this.width = width;
		this.height = height;
	}

	public static  Size fromRect(Rect rect)
	{
		// Rect width and height are int differences (right - left, bottom - top), so an inverted
		// rect gives negative sizes.
		return new Size(rect.width(), rect.height());
	}

	//==============================================================================================
	//           METHODS
	//==============================================================================================

	public float getWidth()
	{
		return width;
	}

	public void setWidth(float width)
	{
		this.width = width;
	}

	public float getHeight()
	{
		return height;
	}

	public void setHeight(float height)
	{
		this.height = height;
	}

	public void setSize(float width, float height)
	{
		this.width = width;
		this.height = height;
	}

	@Override
	public boolean equals(Object o)
	{
		if(this == o) return true;
		if(o == null || getClass() != o.getClass()) return false;

		Size size = (Size) o;

		// Float.compare is used instead of == so that equality holds for NaN and separates 0.0f
		// from -0.0f.
		if(Float.compare(size.width, width) != 0) return false;
		return Float.compare(size.height, height) == 0;
	}

	@Override
	public int hashCode()
	{
		// Both 0.0f and -0.0f pass the != +0.0f test as equal to zero, so both hash to 0. Unequal
		// objects sharing a hash is allowed.
		int result = (width != +0.0f ? Float.floatToIntBits(width) : 0);
		result = 31 * result + (height != +0.0f ? Float.floatToIntBits(height) : 0);
		return result;
	}

	@Override
	public String toString()
	{
		// For example, new Size(2, 3) prints "Size (2.0,3.0)".
		return "Size (" + width + "," + height + ")";
	}
}

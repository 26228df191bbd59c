/*
 * A mutable point with float x and y and three flags, start, end and in; only the five-argument
 * constructor sets start and end.
 */
package net.fenrilix.traceletters;

class Point
{
	float x, y;
	boolean start = false, end = false, in = false;

	public Point(float x, float y, boolean in)
	{
		super();
		this.x = x;
		this.y = y;
		this.in = in;
	}

	public Point(float x, float y, boolean start, boolean end, boolean in)
	{
		super();
		this.x = x;
		this.y = y;
		this.start = start;
		this.end = end;
		this.in = in;
	}

	public boolean isIn()
	{
		return in;
	}

	@Override
	public String toString()
	{
		return x + ", " + y;
	}

}

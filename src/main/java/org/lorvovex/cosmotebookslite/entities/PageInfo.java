/*
 * Collects the results for one rendered page: its size, the found search position and highlight
 * boxes, which can be turned into a compact string. SetHighLightBox only appends boxes and this
 * class never clears them, so each query needs a fresh instance.
 */
package org.lorvovex.cosmotebookslite.entities;

import java.util.ArrayList;
import java.util.List;

public class PageInfo {

	public double h;
	public double w;
	public String pageNumber;
	public String pagePosition;
	public int    foundPage = 0;
	public int    foundIndex = 0;
    public List<Box> boxes;
	
	public PageInfo(){
		boxes = new ArrayList<PageInfo.Box>();
	}
	
	public void SetRenderPageSize(double w1, double h1) {
		w = w1;
		h = h1;
	}

	public void SetFoundPageAndHighlightIndex(int fPage1, int fIndex) {
		foundPage = fPage1;
		foundIndex = fIndex;
	}

	public void SetHighLightBox(double x1, double y1, double width1, double height1) {
		Box b=new Box();
		b.x=x1;
		b.y=y1;
		b.w=width1;
		b.h=height1;
		boxes.add(b);
	}
	
	/**
	 * Each value is cut down to an int: boxes (1.7,2,3,4) and (5,6,7,8) give
	 * "{(1,2,3,4)(5,6,7,8)}", and an empty list gives "{}".
	 */
	public String getSerializedBoxes() {
		String rects="{";
		for(Box b:boxes) {
			rects=rects+"("+((int)b.x)+","+((int)b.y)+","+((int)b.w)+","+((int)b.h)+")";
		}
		rects=rects+"}";
		return rects;
	}

	public class Box{
		public double h;
		public double w;
		public double x;
		public double y;
	}
}

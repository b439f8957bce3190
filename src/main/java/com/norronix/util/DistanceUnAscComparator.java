/*
 * Orders Position objects by descending distance, reading each distance as the digits of
 * getDistance with all other characters stripped.
 */
package com.norronix.util;

import android.util.Log;

import com.model.Position;

import java.util.Comparator;

public class DistanceUnAscComparator implements Comparator
{

	@Override
	public int compare(Object o1, Object o2)
	{
		Position p1=(Position)o1;
		Position p2=(Position)o2;
		
		String s1=p1.getDistance();
		String s2=p2.getDistance();
		
		s1=s1.replaceAll("[^0-9]", "");
		s2=s2.replaceAll("[^0-9]", "");
		
		Integer x1 = Integer.parseInt(s1);  
		Integer x2 = Integer.parseInt(s2); 
		
		Log.e("debug", " compare   s1:"+x1+"s2:"+x2);
		
		// The operands are swapped relative to DistanceAscComparator, so the largest number sorts
		// first.
		return x2.compareTo(x1);
	}

}

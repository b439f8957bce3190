/*
 * Holds a list of positions and a map search activity reference, both starting out null.
 */
package com.norronix.activity.map;

import com.model.Position;

import java.util.List;

public class CompanyOverLay {
	private List<Position> positions = null;
	private MapSearchActivity activity = null;

}

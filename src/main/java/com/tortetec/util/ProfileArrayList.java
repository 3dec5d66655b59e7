package com.tortetec.util;

import java.util.ArrayList;

/**
 * ArrayList that returns "out of index" instead of failing when the index is past the end.
 */


public class ProfileArrayList<T> extends
		ArrayList {
	/**
	 * Any index at or past size() yields the String "out of index" instead of throwing. A negative
	 * index still reaches ArrayList.get and throws.
	 */
	@Override
	public T get(int index) {
		
		if(index < super.size())
			return (T) super.get(index);
		else 
			return (T) "out of index";
		
	}
}

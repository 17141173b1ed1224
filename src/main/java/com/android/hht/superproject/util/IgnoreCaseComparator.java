package com.android.hht.superproject.util;

import java.util.Comparator;

/**
 * Comparator that ignore case
 */
class IgnoreCaseComparator implements Comparator<Object> {   
	/**
	 * @param o1 first string
	 * @param o2 second string
	 * @return comparison result ignoring case
	 */
	public int compare(Object o1, Object o2) {   
      // A non-String argument throws ClassCastException here, because the cast sits outside the
      // try.
      return compareIgnoreCase((String)o1, (String)o2);   
  }   
  
  /**
   * @param str1 first string
   * @param str2 second string
   * @return comparison result ignoring case, 0 on error
   */
  public int compareIgnoreCase(String str1, String str2) { 
	  int result = 0;
	  try {
      // A null on either side fails here and is reported as 0, equal to anything.
      result = str1.compareToIgnoreCase(str2);   
	  } catch (Exception e) {
		  e.printStackTrace();
	  }
	  return result;
  }   
}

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
      // A null sorts before any non-null string; two nulls compare equal.
      if (str1 == null || str2 == null) {
        result = (str1 == null ? 0 : 1) - (str2 == null ? 0 : 1);
      } else {
        result = str1.compareToIgnoreCase(str2);
      }
	  } catch (Exception e) {
		  e.printStackTrace();
	  }
	  return result;
  }   
}

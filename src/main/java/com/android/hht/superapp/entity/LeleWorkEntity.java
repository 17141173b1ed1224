package com.android.hht.superapp.entity;

/**
 * A subject, grade, chapter or knowledge point of the homework library.
 */
public class LeleWorkEntity {

	public String Know_id;
	public String K_Code;
	public String K_Name;
	public String K_Fatherid;
	public String K_Order;
	public String K_Grade;
	public String K_Subject;
	public String K_Version;
	public String k_Column;
	public String K_Type;
	public int type;
	public boolean bIsOpen;
}

/*
 * Caches the four text views of one score summary row.
 */
package com.android.hht.superapp.adapter;

import android.widget.TextView;

class StudentScoreViewHolder {
	
	TextView scoreName;
	TextView classNameAndTime;
	TextView subjectAndNunmberAndAverage;
	TextView scoreDetail;
}

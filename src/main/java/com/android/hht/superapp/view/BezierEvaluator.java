/*
 * Interpolates a point along a cubic Bezier curve from the start value to the end value, pulled
 * toward two fixed control points, for use by a property animator.
 */
package com.android.hht.superapp.view;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierEvaluator implements TypeEvaluator<PointF> {

    private PointF control1;
    private PointF control2;
    
    public BezierEvaluator(PointF control1, PointF control2) {
        this.control1 = control1;
        this.control2 = control2;
    }
    
    @Override
    public PointF evaluate(float t, PointF startValue, PointF endValue) {
        float t_ = 1.0f - t;
        
        PointF pointF = new PointF();  
        // Example: t = 0.5 weights start, control1, control2 and end by 0.125, 0.375, 0.375 and
        // 0.125.
        pointF.x = t_ * t_ * t_ * startValue.x + 3 * t * t_ * t_ * control1.x   
                + 3 * t * t * t_ * control2.x + t * t * t * endValue.x;  
  
        pointF.y = t_ * t_ * t_ * startValue.y + 3 * t * t_ * t_ * control1.y   
                + 3 * t * t * t_ * control2.y + t * t * t * endValue.y;  
        
        return pointF;
    }

}

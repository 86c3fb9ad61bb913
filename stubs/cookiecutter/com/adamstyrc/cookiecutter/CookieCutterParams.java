// Stand-in for CookieCutter's params object (CookieCutterImageView.getParams()): holds the cut shape.
package com.adamstyrc.cookiecutter;

public class CookieCutterParams {
    private CookieCutterShape mShape = CookieCutterShape.HOLE;

    public void setShape(CookieCutterShape shape) {
        mShape = shape;
    }

    public CookieCutterShape getShape() {
        return mShape;
    }
}

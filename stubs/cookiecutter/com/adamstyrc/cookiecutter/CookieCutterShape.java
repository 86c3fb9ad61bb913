// Stand-in for CookieCutter's CookieCutterShape: only the shape the app uses (a round hole).
package com.adamstyrc.cookiecutter;

public enum CookieCutterShape {
    HOLE
}

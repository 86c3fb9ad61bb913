// Stand-in for AwesomeValidation's ValidationStyle: only the style the app uses.
package com.basgeekball.awesomevalidation;

public enum ValidationStyle {
    COLORATION
}

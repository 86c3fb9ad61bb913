/*
 * Base activity giving each subclass its own colour-marking AwesomeValidation instance, created
 * with the activity object.
 */
package com.alveria.mobilize;

import android.support.v7.app.AppCompatActivity;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;

public class BaseMobilizeActivity extends AppCompatActivity {

    protected AwesomeValidation mAwesomeValidation = new AwesomeValidation(ValidationStyle.COLORATION);
}

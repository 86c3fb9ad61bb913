// Stand-in for the AwesomeValidation library: each registered EditText's text must fully match its regex.
// validate() marks each failing field with setError(message) and red text (COLORATION), clears the mark
// on passing fields, and returns whether all passed.
package com.basgeekball.awesomevalidation;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AwesomeValidation {
    private final ValidationStyle mStyle;
    private final List<Rule> mRules = new ArrayList<>();

    public AwesomeValidation(ValidationStyle style) {
        mStyle = style;
    }

    public void addValidation(EditText editText, String regex, String errMsg) {
        mRules.add(new Rule(editText, Pattern.compile(regex), errMsg));
    }

    public boolean validate() {
        boolean allValid = true;
        for (Rule rule : mRules) {
            String text = rule.field.getText() == null ? "" : rule.field.getText().toString();
            if (rule.pattern.matcher(text).matches()) {
                rule.field.setError(null);
                rule.field.setTextColor(rule.originalColors);
            } else {
                allValid = false;
                rule.field.setError(rule.message);
                if (mStyle == ValidationStyle.COLORATION) {
                    rule.field.setTextColor(Color.RED);
                }
            }
        }
        return allValid;
    }

    private static final class Rule {
        final EditText field;
        final Pattern pattern;
        final String message;
        final ColorStateList originalColors;

        Rule(EditText field, Pattern pattern, String message) {
            this.field = field;
            this.pattern = pattern;
            this.message = message;
            this.originalColors = field.getTextColors();
        }
    }
}

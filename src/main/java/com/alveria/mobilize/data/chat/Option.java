/*
 * A plain poll option holding a label such as "option1" and its display text; the no-argument
 * constructor and setters let it be filled field by field. It is not a Realm object.
 */
package com.alveria.mobilize.data.chat;

public class Option {

    public Option(){

    }

    public Option( String label, String value ){
        this.optionNum = label;
        this.optionText = value;
    }
    private String optionNum;
    public String getOptionNum() {
        return optionNum;
    }

    public String getOptionText() {
        return optionText;
    }

    public void setOptionNum( String optionNum ) {
        this.optionNum = optionNum;
    }

    public void setOptionText( String optionText ) {
        this.optionText = optionText;
    }

    private String optionText;

}

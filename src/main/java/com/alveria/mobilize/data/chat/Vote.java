/*
 * Pairs a voter with the option they chose; the two-argument constructor takes the voter first and
 * the option second, the reverse of the field order. Not a Realm object.
 */
package com.alveria.mobilize.data.chat;

public class Vote {
    private String option;
    private String voter;
    public Vote(){

    }

    public Vote( String voter, String option ){
        this.voter = voter;
        this.option = option;
    }

    public String getVoter() {
        return voter;
    }

    public String getOption() {
        return option;
    }

    public void setVoter( String voter ) {
        this.voter = voter;
    }

    public void setOption( String option ) {
        this.option = option;
    }
}

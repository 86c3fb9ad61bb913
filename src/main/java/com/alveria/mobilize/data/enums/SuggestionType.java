/*
 * Suggestion categories keyed by lower-case strings, which getType returns unchanged.
 */
package com.alveria.mobilize.data.enums;

public enum SuggestionType {
    RANDOM( "random" ),
    CHILL( "chill" ),
    ACTIVE( "active" ),
    LIT( "lit" );

    private String mType;

    SuggestionType( String type ) {
        mType = type;
    }

    public String getType() {
        return mType;
    }

    /**
     * An unmatched string yields RANDOM, the first constant; null throws NullPointerException.
     */
    public static SuggestionType fromSuggestionType( String type ) {
        for ( SuggestionType suggestionType : values() ) {
            if ( type.equals( suggestionType.mType ) ) {
                return suggestionType;
            }
        }
        return RANDOM;
    }
}

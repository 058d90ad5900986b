/*
 * Turns two single-value queries against the registration provider into Java values: the state
 * becomes a State constant and the summary stays a string. Both getters go through getValue, which
 * asks only for COLUMN_VALUE, reads the first row and closes the cursor. Either getter returns
 * null when no provider answers or nothing has been stored yet.
 */
package com.samsung.tmowfc.wfcutils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

/**
 * Reads the IMS registration state and its summary text from the Wi-Fi calling controller's
 * content provider. Each value is one row of one column, COLUMN_VALUE, under its own URI.
 */
public class WfcDbHelper
{
    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------
    // CLASS
    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------

    public static final class RegistrationStateContract
    {
        /**
         * Both URIs below are built from this authority, so a provider must be registered under
         * exactly this string for any query to reach it.
         */
        public static final String AUTHORITY = "com.samsung.tmowfc.wfccontroller";
        public static final Uri CONTENT_STATE_URI = Uri.parse( "content://" + AUTHORITY + "/registration_state" );
        public static final Uri CONTENT_SUMMARY_URI = Uri.parse( "content://" + AUTHORITY + "/registration_summary" );
        /**
         * getValue projects only this column, which is why it reads the result at index 0.
         */
        public static final String COLUMN_VALUE = "value";

        /**
         * Stored under CONTENT_STATE_URI by its name.
         */
        public static enum State
        {
            /**
             * valueOf matches stored text against these names exactly, so renaming a constant
             * makes rows written under the old name throw IllegalArgumentException when read.
             */
            NOT_REGISTERED,
            REGISTERING,
            REGISTERED,
        };
    }

    //-------------------------------------------------------------------------
    // Private Member Variables
    //-------------------------------------------------------------------------

    private static final String TAG = "WfcUtils.WfcDbHelper";

    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------

    public static RegistrationStateContract.State getRegistrationState( ContentResolver resolver )
    {
        String state = getValue( resolver, RegistrationStateContract.CONTENT_STATE_URI );
        // A stored "REGISTERING" maps to State.REGISTERING; text that names no constant, including
        // the same name in another case, throws instead of returning null.
        return ( null == state ) ? null : RegistrationStateContract.State.valueOf( state );
    }

    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------

    public static String getRegistrationSummary( ContentResolver resolver )
    {
        return getValue( resolver, RegistrationStateContract.CONTENT_SUMMARY_URI );
    }

    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------

    private static String getValue( ContentResolver resolver, Uri uri )
    {
        Cursor cursor = resolver.query( uri, new String[] { RegistrationStateContract.COLUMN_VALUE }, null, null, null );
        // Null when no provider answers for the authority.
        if( null == cursor )
        {
            Log.w( TAG, "getValue(): no provider for " + uri );
            return null;
        }
        try
        {
            // An empty cursor makes moveToFirst false and gives null; with several rows only the
            // first one is read.
            return cursor.moveToFirst() ? cursor.getString( 0 ) : null;
        }
        finally
        {
            // Runs after the value is read and also when getString throws, so the cursor is closed
            // on every path past the null check.
            cursor.close();
        }
    }
}

/*
 * Builds explicit intents that open the dialog activity in the preferences package, sending the
 * dialog kind as the ordinal of a Type constant plus optional title, other and text extras. Every
 * overload chains down to the four-argument createIntent and passes null for any field it omits.
 * The show methods start that intent only after WfcUtilsHelper.isDialogActivityAvailable confirms
 * the activity resolves; otherwise they log and return. showOobeDialog keeps the last SSID in a
 * static field so that repeated calls for the same network open no new dialog.
 */
package com.samsung.tmowfc.wfcutils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class StandardDialogs
{
    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------
    // CLASS
    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------

    public static enum Type
    {
        /**
         * The receiver gets these constants as int ordinals, not names, so reordering or inserting
         * constants changes the numbers it sees; for example E911 is currently sent as 3 and
         * SHOW_TEXT as 8.
         */
        WIFI_ON,
        ROVE_OUT,
        SIM_SWAP,
        E911,
        FIRST_WFC,
        CALL_DROP_NO_SIGNAL,
        CALL_DROP_LOST_PACKETS,
        OOBE_WIFI_CONNECTED,
        SHOW_TEXT,
    };

    //-------------------------------------------------------------------------
    // Private Member Variables
    //-------------------------------------------------------------------------

    private static final String DIALOG_CLASS = "com.samsung.tmowfc.wfcpref.DialogActivity";
    private static final String DIALOG_PACKAGE = "com.samsung.tmowfc.wfcpref";
    private static final String TAG = "WfcUTils.StandardDialogs";
    /**
     * Static, so one value is shared by every caller in the process; only showOobeDialog reads or
     * writes it.
     */
    private static String mCurrSsid = ""; 

    //-------------------------------------------------------------------------
    // Public Member Variables
    //-------------------------------------------------------------------------

    public static final String DIALOG_TYPE = "dialog_type";
    /**
     * Extra keys read by the dialog activity; DIALOG_TYPE carries an int ordinal, while the other
     * three carry strings.
     */
    public static final String DIALOG_TITLE = "dialog_title";
    public static final String DIALOG_OTHER = "dialog_other";
    public static final String DIALOG_TEXT = "dialog_text";

    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------

    public static Intent createIntent( Type type )
    {
        // Omitted arguments become null, and createIntent then leaves those extras out of the
        // intent entirely.
        return createIntent( type, null );
    }

    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------

    public static Intent createIntent( Type type, String title )
    {
        return createIntent( type, title, null );
    }

    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------

    public static Intent createIntent( Type type, String title, String other )
    {
        return createIntent( type, title, other, null );
    }

    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------

    public static Intent createIntent( Type type, String title, String other, String text )
    {
        Intent intent = new Intent();

        // NEW_TASK lets startActivity be called from a non-activity Context, SINGLE_TOP reuses an
        // instance already on top of the stack, and NO_HISTORY drops the dialog from the back
        // stack once the user leaves it.
        intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY );
        intent.setClassName( DIALOG_PACKAGE, DIALOG_CLASS );
        // The receiver must map this ordinal back to a Type, so both sides need the same constant
        // order.
        intent.putExtra( DIALOG_TYPE, type.ordinal() );
        
        // Null arguments are skipped, so the receiver sees a missing key rather than a key mapped
        // to null.
        if( null != title )
        {
            intent.putExtra( DIALOG_TITLE, title );
        }
        if( null != other )
        {
            intent.putExtra( DIALOG_OTHER, other );
        }
        if( null != text )
        {
            intent.putExtra( DIALOG_TEXT, text );
        }

        return intent;
    }

    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------

    public static void showDialog( Context context, Type type )
    {
        showDialog( context, type, null );
    }
    
    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------

    public static void showDialog( Context context, Type type, String title )
    {
        showDialog( context, type, title, null );
    }
    
    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------

    public static void showDialog( Context context, Type type, String title, String other )
    {
        Log.v( TAG, "showDialog(): startActvity(" + type + ")" );
        // Without this check startActivity would be given a component that does not resolve on
        // this device; here the call is just skipped with a log line.
        if(! WfcUtilsHelper.isDialogActivityAvailable( context ) )
        {
            Log.d(TAG,"showDialog(): WifiCalling packages not available");            
            return;
        }
        // Uses the three-argument form, so no text extra is sent; only showTextDialog sends text.
        context.startActivity( createIntent( type, title, other ) );
    }
    
    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------

    public static void showOobeDialog( Context context, Type type, String title, String ssid )
    {
        // For example, two calls with the same SSID open one dialog, while a call with a different
        // SSID in between re-arms the dialog for the first one.
        if( mCurrSsid.equals( ssid ) )
        {
            Log.v( TAG, "ssid is same not changed" );
            return;
        }
        // Stored before showDialog runs its availability check, so the SSID counts as handled even
        // if no dialog could be started.
        mCurrSsid = ssid;
        // The SSID is passed as the other extra of the dialog.
        showDialog( context, type, title, ssid );
    }

    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------

    public static void showTextDialog( Context context, String title, String text )
    {
        Log.v( TAG, "showTextDialog(): text = " + text );
        if(! WfcUtilsHelper.isDialogActivityAvailable( context ) )
        {
            Log.d(TAG,"showDialog(): WifiCalling packages not available");            
            return;
        }
        // The only path that sets the text extra, and it always uses the SHOW_TEXT type with no
        // other extra.
        context.startActivity( createIntent( Type.SHOW_TEXT, title, null, text ) );
    }
}

/*
 * Static checks used before showing Wi-Fi calling UI. One check asks whether the dialog activity
 * component resolves on this device. The other tests whether the SIM's operator code is in an
 * accepted set. The SIM filter applies only on builds whose product name ends in "ue"; on any
 * other build, or with no SIM inserted, isValidSim returns true.
 */
package com.samsung.tmowfc.wfcutils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.List;

public class WfcUtilsHelper
{
    //-------------------------------------------------------------------------
    // Private Member Variables
    //-------------------------------------------------------------------------
    private static final String TAG = "WfcUtils.WfcUtilsHelper";

    /**
     * Same component as in StandardDialogs; both pairs must stay identical or the availability
     * check tests a different activity from the one actually launched.
     */
    private static final String DIALOG_CLASS = "com.samsung.tmowfc.wfcpref.DialogActivity";
    private static final String DIALOG_PACKAGE = "com.samsung.tmowfc.wfcpref";

    /**
     * MCC plus MNC strings, compared exactly with TelephonyManager.getSimOperator.
     */
    private static final String MCCMNC_FACTORY = "00101";
    private static final String MCCMNC_SUWON = "45001";

    private static final String[] MCCMNC_TMO =
    {
        "310210",
        "310260",
        "310310",
        "310800"
    };

    public static final String METRO_PCS = "MetroPCS";

    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------

    public static boolean isDialogActivityAvailable( Context context )
    {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent();
        intent.setClassName( DIALOG_PACKAGE, DIALOG_CLASS );
        // MATCH_DEFAULT_ONLY restricts results to activities that accept the default category,
        // matching how startActivity resolves the intent; any result at all counts as available.
        List<ResolveInfo> list = pm.queryIntentActivities( intent, PackageManager.MATCH_DEFAULT_ONLY );
        if( list.size () > 0 )
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    //-------------------------------------------------------------------------
    // Checks whether the inserted SIM is a T-Mobile, factory or Suwon SIM
    // (always true on builds whose product name doesn't end in "ue" or
    // when no SIM is inserted)
    //-------------------------------------------------------------------------

    public static boolean isValidSim( Context context )
    {
        Log.d(TAG,"isValidSim()");
        String model = SystemProperties.get("ro.product.name");
        // A product name ending in "ue" enters the operator check; any other name falls through to
        // return true.
        if( model.endsWith("ue"))
        {
            TelephonyManager tm = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE));
            int simstate = tm.getSimState();
            Log.d(TAG,"readSimState(): simstate= " + simstate);
            // Any state other than absent, including states where the SIM is not ready, goes on to
            // the operator comparison.
            if( simstate != TelephonyManager.SIM_STATE_ABSENT )
            {
                String mccmnc = tm.getSimOperator();
                
                Log.d( TAG, "MCCMNC : " + mccmnc );
                for( String tmoMccmnc : MCCMNC_TMO )
                {
                    // compareTo equal to 0 means exact string equality; for example "310260"
                    // matches, while "31026" or "3102600" does not.
                    if( mccmnc.compareTo( tmoMccmnc ) == 0 )
                    {
                        Log.i( TAG, "TMO MCCMNC detected" );
                        return true;
                    }
                }
                // Two test operator codes are accepted alongside the listed T-Mobile codes.
                if(( mccmnc.compareTo( MCCMNC_FACTORY ) == 0 ) || ( mccmnc.compareTo( MCCMNC_SUWON ) == 0 ))
                {
                    Log.i( TAG, "Factory or Suwon SIM detected" );
                    return true;
                }
                Log.i( TAG, "No valid MCCMNC detected" );
                return false;
            }
        }
        // Reached only on builds without the "ue" suffix or when the SIM is absent.
        return true;
    }
}

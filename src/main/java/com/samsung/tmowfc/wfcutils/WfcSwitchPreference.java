/*
 * A settings Preference whose summary line shows the Wi-Fi calling registration summary string
 * from WfcDbHelper. The host activity must call onResume to register a content observer on the
 * summary URI and refresh the text, and onPause to unregister it. Between those calls, each change
 * to that URI rewrites the summary on the main thread's Handler.
 */
package com.samsung.tmowfc.wfcutils;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.preference.Preference;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;

public class WfcSwitchPreference extends Preference
{    
    //=========================================================================
    // Private Member Variables
    //=========================================================================
    private static final String TAG = WfcSwitchPreference.class.getSimpleName();
    /**
     * Kept to reach the ContentResolver for settings and database reads.
     */
    private final Context mContext;
    private boolean mRegistration = false;
    private String mParentClassName;

    //=========================================================================
    // Public Member Functions
    //=========================================================================
    
    // Constructor.
    public WfcSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    // Constructor.
    public WfcSwitchPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }
    
    private boolean isAirplaneModeOn() {
        boolean isAirplaneModeOn = false;
        // The global setting defaults to 0 when absent; any nonzero value counts as airplane mode
        // on.
        if (Settings.Global.getInt(mContext.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0)!= 0)
            isAirplaneModeOn = true;
        return isAirplaneModeOn;
    }
    
    private void updateSummary() {
        // Update the registration status summary.
        WfcDbHelper.RegistrationStateContract.State regStatus = WfcDbHelper.getRegistrationState(mContext.getContentResolver());
        // regStatus only goes into the log line; the summary string is what the user sees.
        String summary = WfcDbHelper.getRegistrationSummary(mContext.getContentResolver());
        Log.d(TAG, "updateSummary(): registrationStatus=" + regStatus + ", summary=" + summary);
        setSummary(summary);
    }

    public void setParentClassName(String parentClassName) {
        mParentClassName = parentClassName;
    }

    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------
    
    public void setDownloadBootloaderDisabledId(int mainswitch_disabled_id) {
    }
    
    //-------------------------------------------------------------------------
    // Public Methods
    //-------------------------------------------------------------------------

    // Call this from the activity's onPause() to unregister the WFC database
    // observer.
    public void onPause() {
        Log.d(TAG, "onPause(): mRegistration " + mRegistration);
        // Must be paired with onResume; the observer field is set by its initializer before the
        // constructor body runs, so it is never null here.
        mContext.getContentResolver().unregisterContentObserver(mWfcObserver);
    }

    
    // Call this from the activity's onResume() to re-query the WFC database
    // and to register the WFC database observer. 
    public void onResume() {
        Log.d(TAG, "onResume()");
        // notifyForDescendants is false, so only the exact summary URI triggers onChange.
        mContext.getContentResolver().registerContentObserver(WfcDbHelper.RegistrationStateContract.CONTENT_SUMMARY_URI, false, mWfcObserver);
        // Changes made while paused were not observed, so the summary is refreshed at once on
        // resume.
        updateSummary();
    }

    
    //-------------------------------------------------------------------------
    // ContentObservers
    //-------------------------------------------------------------------------

    // Refreshes the summary when the registration summary changes.
    private ContentObserver mWfcObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            // URIs other than the summary URI are ignored.
            if (uri.equals(WfcDbHelper.RegistrationStateContract.CONTENT_SUMMARY_URI)) {
                updateSummary();
            }
        }
    };
}

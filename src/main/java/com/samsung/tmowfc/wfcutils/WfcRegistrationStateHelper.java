/*
 * Tracks whether IMS registration over Wi-Fi is active by reading the registration state through
 * WfcDbHelper and watching its content URI. The constructor creates the inner observer, which
 * reads the state once, so isRegisteredOverWifi has a value right away. registerObserver starts
 * watching and reads the state again; unregisterObserver stops watching. On each change to the
 * state URI, the cached flag is refreshed and then a message is sent to the one handler registered
 * through registerHandlerForWfcRegistrationStateChage, which is held only weakly.
 */
package com.samsung.tmowfc.wfcutils;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

public class WfcRegistrationStateHelper {

    //-------------------------------------------------------------------------
    // Public Member Variables
    //-------------------------------------------------------------------------

    public static final int IMS_REGISTRATION_STATE_OVER_WIFI_HAS_CHANGED  = 100;

    //-------------------------------------------------------------------------
    // Private Member Variables
    //-------------------------------------------------------------------------

    private static final String TAG = WfcRegistrationStateHelper.class.getSimpleName();
    /**
     * Cached result; only getCurrentRegistrationState in the inner observer writes it.
     */
    private boolean                                 mIsRegisteredOverWifi = false;
    private RegistrationStateObserver               mRegistrationStateObserver;
    /**
     * A weak reference, so this helper does not keep the handler alive; once the handler is
     * collected, notifications stop without error.
     */
    private WeakReference<android.os.Handler>       mRefHandler = null;

    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------

    public WfcRegistrationStateHelper( Context context ) {

        // Initialize the observers.
        mRegistrationStateObserver = new RegistrationStateObserver( context );
    }

    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------

    private android.os.Handler getHandler() {
        // Null until a handler has been registered.
        if ( null == mRefHandler ) {
            return null;
        } else {
            return mRefHandler.get();
        }
    }

    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------

    private void notifyWfcRegistrationStateChangeRegistrants() {

        android.os.Handler h = getHandler();

        // If no handler was registered or it has been collected, the change is dropped; the flag
        // is still updated.
        if ( h != null ) {
            Message msg = h.obtainMessage();
            msg.what = IMS_REGISTRATION_STATE_OVER_WIFI_HAS_CHANGED;
            h.sendMessage(msg);
        }
    }

    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------

    public boolean isRegisteredOverWifi () { return mIsRegisteredOverWifi; }

    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------

    public void registerHandlerForWfcRegistrationStateChage( android.os.Handler handler){

        // Replaces any earlier handler, so only the most recent one is notified.
        mRefHandler =  new WeakReference<Handler> ( handler );
    }

    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------

    public void registerObserver() {
        Log.d(TAG, "registerObserver()");
        mRegistrationStateObserver.registerObserver();
    }

    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------

    public void unregisterObserver() {
        Log.d(TAG, "unregisterObserver()");
        mRegistrationStateObserver.unregisterObserver();
    }

    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------

    private class RegistrationStateObserver extends ContentObserver {
        private Context mContext;

        //---------------------------------------------------------------------
        //---------------------------------------------------------------------
        //---------------------------------------------------------------------

        public RegistrationStateObserver( Context context ) {
            // A no-argument Handler binds to the Looper of the constructing thread, so the helper
            // must be created on a thread that has one, and onChange runs on that thread.
            super( new Handler() );
            mContext = context;
            // The initial read lets isRegisteredOverWifi answer correctly before registerObserver
            // is ever called.
            getCurrentRegistrationState();
        }

        //---------------------------------------------------------------------
        //---------------------------------------------------------------------
        //---------------------------------------------------------------------

        @Override
        public void onChange(boolean selfChange, Uri uri) {

            super.onChange(selfChange, uri);
            Log.i(TAG, "RegistrationStateObserver/onChange(): uri=" + uri);
            // Only the exact state URI counts; any other URI is logged and ignored, and no handler
            // is notified.
            if ( WfcDbHelper.RegistrationStateContract.CONTENT_STATE_URI.equals(uri) ) {
                // Registration state has changed.
                getCurrentRegistrationState();
                // The flag is refreshed before the message is sent, so a handler that calls
                // isRegisteredOverWifi sees the new state.
                notifyWfcRegistrationStateChangeRegistrants();

               return;
            }
            Log.i(TAG, "RegistrationStateObserver/onChange(): None of the URI matched");
        }

        //---------------------------------------------------------------------
        //---------------------------------------------------------------------
        //---------------------------------------------------------------------

        private void getCurrentRegistrationState() {
            WfcDbHelper.RegistrationStateContract.State registrationState = WfcDbHelper.getRegistrationState(mContext.getContentResolver());
            // Any state other than REGISTERED, including null, gives false.
            mIsRegisteredOverWifi = (WfcDbHelper.RegistrationStateContract.State.REGISTERED == registrationState);
            Log.d(TAG, "RegistrationStateObserver/getCurrentRegistrationState(): " +
                       "RegistrationState has changed to '" + mIsRegisteredOverWifi + "'");
        }

        //---------------------------------------------------------------------
        //---------------------------------------------------------------------
        //---------------------------------------------------------------------

        public void registerObserver() {
            Log.d(TAG, "RegistrationStateObserver/registerObserver()");
            // notifyForDescendants is false, so only changes to this exact URI are reported.
            mContext.getContentResolver().registerContentObserver(
                    WfcDbHelper.RegistrationStateContract.CONTENT_STATE_URI, false, this);
            // Reading again after registering picks up changes made while the observer was not
            // registered.
            getCurrentRegistrationState();
        }

        //---------------------------------------------------------------------
        //---------------------------------------------------------------------
        //---------------------------------------------------------------------

        public void unregisterObserver() {
            Log.d(TAG, "RegistrationStateObserver/unregisterObserver()");
            mContext.getContentResolver().unregisterContentObserver(this);
        }
    }

}

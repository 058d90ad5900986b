/*
 * Runs the library end to end as a calling app would and prints each result instead of asserting
 * it. The test first supplies what the library reads from the device: the registration provider, a
 * resolvable dialog activity, a product name, a ready SIM, the broadcast permission and a
 * receiver. It then drives the dialogs, the SIM check, the notification broadcast, the
 * registration helper and the preference in turn. After each step that posts work to the main
 * looper it calls idle, so callbacks print before the next line.
 */
package com.samsung.tmowfc.wfcutils;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.samsung.tmowfc.wfccontroller.RegistrationStateProvider;
import com.samsung.tmowfc.wfcutils.StandardDialogs.Type;
import com.samsung.tmowfc.wfcutils.WfcDbHelper.RegistrationStateContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The library used as a calling app would. Robolectric stands in for the device; this class does
 * the host's part (provider, dialog activity, product name, SIM, receiver) and prints what the
 * library did. Run it with: mvn -B test -Dtest=WfcUtilsExample
 */
@RunWith(RobolectricTestRunner.class)
public class WfcUtilsExample
{
    private final Application mContext = RuntimeEnvironment.getApplication();

    @Test
    public void run()
    {
        // The host's part.
        Robolectric.setupContentProvider( RegistrationStateProvider.class, RegistrationStateContract.AUTHORITY );
        // Without a resolvable activity at this component the show methods start nothing, as
        // WfcUtilsTest shows, so each printStarted would report nothing started.
        shadowOf( mContext.getPackageManager() ).addActivityIfNotPresent(
                new ComponentName( "com.samsung.tmowfc.wfcpref", "com.samsung.tmowfc.wfcpref.DialogActivity" ) );
        // With this modelue-style name the operator code is checked, so the two isValidSim calls
        // below print true for 310260 and false for 23415.
        ShadowSystemProperties.override( "ro.product.name", "exampleue" );
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService( Context.TELEPHONY_SERVICE );
        shadowOf( tm ).setSimState( TelephonyManager.SIM_STATE_READY );
        // Without this permission the broadcast reaches no receiver, as the notification test in
        // WfcUtilsTest checks.
        shadowOf( mContext ).grantPermissions( WfcInvokeNotificationHelper.PERMISSION_INVOKE_NOTIFICATION );
        mContext.registerReceiver( new BroadcastReceiver()
        {
            @Override
            public void onReceive( Context context, Intent intent )
            {
                System.out.println( "broadcast received: " + intent.getAction() + " PAKAGE_NAME="
                        + intent.getStringExtra( WfcInvokeNotificationHelper.EXTRA_INVOKE_NOTIFICATION ) );
            }
        }, new IntentFilter( WfcInvokeNotificationHelper.ACTION_INVOKE_NOTIFICATION ) );

        // Dialogs.
        StandardDialogs.showDialog( mContext, Type.ROVE_OUT, "Leaving Wi-Fi", "Calls move to mobile" );
        printStarted( "showDialog(ROVE_OUT)" );
        StandardDialogs.showOobeDialog( mContext, Type.OOBE_WIFI_CONNECTED, "Connected", "HomeNet" );
        printStarted( "showOobeDialog(HomeNet)" );
        // Same SSID as the call before, so printStarted reports nothing started; the OfficeNet
        // call then starts a dialog again.
        StandardDialogs.showOobeDialog( mContext, Type.OOBE_WIFI_CONNECTED, "Connected", "HomeNet" );
        printStarted( "showOobeDialog(HomeNet again)" );
        StandardDialogs.showOobeDialog( mContext, Type.OOBE_WIFI_CONNECTED, "Connected", "OfficeNet" );
        printStarted( "showOobeDialog(OfficeNet)" );
        StandardDialogs.showTextDialog( mContext, "Terms", "Wi-Fi calling terms" );
        printStarted( "showTextDialog" );

        // SIM check.
        shadowOf( tm ).setSimOperator( "310260" );
        System.out.println( "isValidSim(310260) = " + WfcUtilsHelper.isValidSim( mContext ) );
        shadowOf( tm ).setSimOperator( "23415" );
        System.out.println( "isValidSim(23415) = " + WfcUtilsHelper.isValidSim( mContext ) );

        // Notification broadcast.
        WfcInvokeNotificationHelper.invokeNotification( mContext, mContext.getPackageName() );
        // The broadcast is delivered on the main looper, so the receiver prints only after this
        // idle.
        idle();

        // Registration state.
        WfcRegistrationStateHelper helper = new WfcRegistrationStateHelper( mContext );
        helper.registerHandlerForWfcRegistrationStateChage( new Handler( Looper.getMainLooper() )
        {
            @Override
            public void handleMessage( Message msg )
            {
                System.out.println( "handler message what=" + msg.what );
            }
        } );
        // Stored changes reach the helper and its handler only while the observer is registered;
        // the handler message prints during the idle inside store.
        helper.registerObserver();
        System.out.println( "isRegisteredOverWifi before = " + helper.isRegisteredOverWifi() );
        store( RegistrationStateContract.CONTENT_STATE_URI, RegistrationStateContract.State.REGISTERED.name() );
        System.out.println( "isRegisteredOverWifi after = " + helper.isRegisteredOverWifi() );
        helper.unregisterObserver();

        // Preference summary.
        WfcSwitchPreference preference = new WfcSwitchPreference( mContext, null );
        store( RegistrationStateContract.CONTENT_SUMMARY_URI, "Connecting" );
        // onResume loads the current summary and follows changes until onPause, so the second
        // store also updates getSummary.
        preference.onResume();
        System.out.println( "summary before = " + preference.getSummary() );
        store( RegistrationStateContract.CONTENT_SUMMARY_URI, "Ready for Wi-Fi calls" );
        System.out.println( "summary after = " + preference.getSummary() );
        preference.onPause();
    }

    private void printStarted( String call )
    {
        // Returns and removes the oldest started intent, so each call reports only what the
        // preceding show call started.
        Intent intent = shadowOf( mContext ).getNextStartedActivity();
        if( null == intent )
        {
            System.out.println( call + ": nothing started" );
            return;
        }
        // The type extra holds the Type ordinal, which values() turns back into its constant for
        // printing.
        System.out.println( call + ": " + intent.getComponent().flattenToShortString()
                + " type=" + Type.values()[ intent.getIntExtra( StandardDialogs.DIALOG_TYPE, -1 ) ]
                + " title=" + intent.getStringExtra( StandardDialogs.DIALOG_TITLE )
                + " other=" + intent.getStringExtra( StandardDialogs.DIALOG_OTHER )
                + " text=" + intent.getStringExtra( StandardDialogs.DIALOG_TEXT ) );
    }

    private void store( Uri uri, String value )
    {
        ContentValues values = new ContentValues();
        values.put( RegistrationStateContract.COLUMN_VALUE, value );
        mContext.getContentResolver().insert( uri, values );
        // The provider's change notification reaches observers only once the main looper runs.
        idle();
    }

    private void idle()
    {
        shadowOf( Looper.getMainLooper() ).idle();
    }
}

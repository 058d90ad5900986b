/*
 * Checks the library's behaviour under Robolectric, one test per helper or dialog method, with
 * device parts set up inside each test only where it needs them. Each test starts without the
 * dialog activity, the provider or the permission. Several tests therefore first assert that
 * nothing happens, then add the missing part with makeDialogAvailable, setUpProvider or
 * grantPermissions. store writes through the content resolver and idles the main looper, so
 * observers and handlers see a change before the next assertion runs.
 */
package com.samsung.tmowfc.wfcutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
import com.samsung.tmowfc.wfcutils.WfcDbHelper.RegistrationStateContract.State;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class WfcUtilsTest
{
    /**
     * The component the dialog methods target; tests compare started intents with it and register
     * it so that it resolves.
     */
    private static final ComponentName DIALOG = new ComponentName( "com.samsung.tmowfc.wfcpref", "com.samsung.tmowfc.wfcpref.DialogActivity" );

    private final Application mContext = RuntimeEnvironment.getApplication();

    private void makeDialogAvailable()
    {
        // Until this runs, isDialogActivityAvailable is false and the show methods start nothing.
        shadowOf( mContext.getPackageManager() ).addActivityIfNotPresent( DIALOG );
    }

    private void setUpProvider()
    {
        Robolectric.setupContentProvider( RegistrationStateProvider.class, RegistrationStateContract.AUTHORITY );
    }

    private void store( Uri uri, String value )
    {
        ContentValues values = new ContentValues();
        values.put( RegistrationStateContract.COLUMN_VALUE, value );
        mContext.getContentResolver().insert( uri, values );
        // Change notifications from the provider are posted to the main looper, so without this
        // idle observers would not yet have run when the next assertion checks.
        shadowOf( Looper.getMainLooper() ).idle();
    }

    private Intent nextStarted()
    {
        // Pops the oldest started intent, or null when none was started since the last call.
        return shadowOf( mContext ).getNextStartedActivity();
    }

    //-------------------------------------------------------------------------
    // StandardDialogs
    //-------------------------------------------------------------------------

    @Test
    public void createIntentTargetsDialogActivityAndLeavesOutNullExtras()
    {
        Intent full = StandardDialogs.createIntent( Type.E911, "title", "other", "text" );
        assertEquals( DIALOG, full.getComponent() );
        // The three flags are compared as one exact value, so adding or dropping a flag in
        // createIntent fails here.
        assertEquals( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY, full.getFlags() );
        assertEquals( Type.E911.ordinal(), full.getIntExtra( StandardDialogs.DIALOG_TYPE, -1 ) );
        assertEquals( "title", full.getStringExtra( StandardDialogs.DIALOG_TITLE ) );
        assertEquals( "other", full.getStringExtra( StandardDialogs.DIALOG_OTHER ) );
        assertEquals( "text", full.getStringExtra( StandardDialogs.DIALOG_TEXT ) );

        // With only a type given, no title, other or text extra may be present at all, which
        // hasExtra tells apart from an extra holding null.
        Intent bare = StandardDialogs.createIntent( Type.WIFI_ON );
        assertEquals( Type.WIFI_ON.ordinal(), bare.getIntExtra( StandardDialogs.DIALOG_TYPE, -1 ) );
        assertFalse( bare.hasExtra( StandardDialogs.DIALOG_TITLE ) );
        assertFalse( bare.hasExtra( StandardDialogs.DIALOG_OTHER ) );
        assertFalse( bare.hasExtra( StandardDialogs.DIALOG_TEXT ) );
    }

    @Test
    public void showDialogStartsNothingUntilDialogActivityResolves()
    {
        // No activity was registered, so the lookup fails and showDialog must start nothing rather
        // than throw.
        assertFalse( WfcUtilsHelper.isDialogActivityAvailable( mContext ) );
        StandardDialogs.showDialog( mContext, Type.ROVE_OUT, "title", "other" );
        assertNull( nextStarted() );

        makeDialogAvailable();
        assertTrue( WfcUtilsHelper.isDialogActivityAvailable( mContext ) );
        StandardDialogs.showDialog( mContext, Type.ROVE_OUT, "title", "other" );
        Intent started = nextStarted();
        assertEquals( DIALOG, started.getComponent() );
        assertEquals( Type.ROVE_OUT.ordinal(), started.getIntExtra( StandardDialogs.DIALOG_TYPE, -1 ) );
        assertEquals( "other", started.getStringExtra( StandardDialogs.DIALOG_OTHER ) );
    }

    @Test
    public void showOobeDialogShowsOnlyWhenSsidChanges()
    {
        makeDialogAvailable();
        StandardDialogs.showOobeDialog( mContext, Type.OOBE_WIFI_CONNECTED, "title", "home" );
        assertEquals( "home", nextStarted().getStringExtra( StandardDialogs.DIALOG_OTHER ) );
        // A repeat with the same SSID starts nothing; only a change, here to office, starts the
        // dialog again.
        StandardDialogs.showOobeDialog( mContext, Type.OOBE_WIFI_CONNECTED, "title", "home" );
        assertNull( nextStarted() );
        StandardDialogs.showOobeDialog( mContext, Type.OOBE_WIFI_CONNECTED, "title", "office" );
        assertEquals( "office", nextStarted().getStringExtra( StandardDialogs.DIALOG_OTHER ) );
    }

    @Test
    public void showTextDialogCarriesTextWhenDialogActivityResolves()
    {
        StandardDialogs.showTextDialog( mContext, "title", "text" );
        assertNull( nextStarted() );

        makeDialogAvailable();
        StandardDialogs.showTextDialog( mContext, "title", "text" );
        Intent started = nextStarted();
        assertEquals( Type.SHOW_TEXT.ordinal(), started.getIntExtra( StandardDialogs.DIALOG_TYPE, -1 ) );
        assertEquals( "text", started.getStringExtra( StandardDialogs.DIALOG_TEXT ) );
        // The text dialog carries its message in DIALOG_TEXT and sets no DIALOG_OTHER extra.
        assertFalse( started.hasExtra( StandardDialogs.DIALOG_OTHER ) );
    }

    //-------------------------------------------------------------------------
    // WfcUtilsHelper.isValidSim
    //-------------------------------------------------------------------------

    @Test
    public void isValidSimChecksOperatorOnlyOnUeProductsWithSim()
    {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService( Context.TELEPHONY_SERVICE );
        shadowOf( tm ).setSimState( TelephonyManager.SIM_STATE_READY );
        // A ready SIM with operator 23415 stays fixed while the product name changes below.
        shadowOf( tm ).setSimOperator( "23415" );

        ShadowSystemProperties.override( "ro.product.name", "modelxx" );
        // With product modelxx the operator is not checked, so even this operator passes.
        assertTrue( WfcUtilsHelper.isValidSim( mContext ) );

        ShadowSystemProperties.override( "ro.product.name", "modelue" );
        // With modelue the same operator fails, while each code in the loop passes; the assertion
        // message names the code that failed.
        assertFalse( WfcUtilsHelper.isValidSim( mContext ) );
        for( String mccmnc : new String[] { "310210", "310260", "310310", "310800", "00101", "45001" } )
        {
            shadowOf( tm ).setSimOperator( mccmnc );
            assertTrue( mccmnc, WfcUtilsHelper.isValidSim( mContext ) );
        }

        shadowOf( tm ).setSimOperator( "23415" );
        shadowOf( tm ).setSimState( TelephonyManager.SIM_STATE_ABSENT );
        // An absent SIM passes even on modelue with the rejected operator, so the operator check
        // applies only with a SIM present.
        assertTrue( WfcUtilsHelper.isValidSim( mContext ) );
    }

    //-------------------------------------------------------------------------
    // WfcInvokeNotificationHelper
    //-------------------------------------------------------------------------

    @Test
    public void invokeNotificationBroadcastsPackageToPermittedReceivers()
    {
        final List<Intent> received = new ArrayList<Intent>();
        mContext.registerReceiver( new BroadcastReceiver()
        {
            @Override
            public void onReceive( Context context, Intent intent )
            {
                received.add( intent );
            }
        }, new IntentFilter( WfcInvokeNotificationHelper.ACTION_INVOKE_NOTIFICATION ) );

        WfcInvokeNotificationHelper.invokeNotification( mContext, "com.example.caller" );
        shadowOf( Looper.getMainLooper() ).idle();
        // Without the permission the broadcast reaches no registered receiver, even after idling.
        assertEquals( 0, received.size() );

        shadowOf( mContext ).grantPermissions( WfcInvokeNotificationHelper.PERMISSION_INVOKE_NOTIFICATION );
        WfcInvokeNotificationHelper.invokeNotification( mContext, "com.example.caller" );
        shadowOf( Looper.getMainLooper() ).idle();

        assertEquals( 1, received.size() );
        // The extra is read by the literal key PAKAGE_NAME, so respelling that key breaks
        // receivers that use the literal.
        assertEquals( "com.example.caller", received.get( 0 ).getStringExtra( "PAKAGE_NAME" ) );
    }

    //-------------------------------------------------------------------------
    // WfcRegistrationStateHelper, WfcSwitchPreference and WfcDbHelper
    //-------------------------------------------------------------------------

    @Test
    public void registrationHelperFollowsStoredStateWhileObserving()
    {
        setUpProvider();
        // The state is stored before the helper exists, so the true below shows the constructor
        // reads the current value itself.
        store( RegistrationStateContract.CONTENT_STATE_URI, State.REGISTERED.name() );
        WfcRegistrationStateHelper helper = new WfcRegistrationStateHelper( mContext );
        assertTrue( helper.isRegisteredOverWifi() );

        final List<Integer> messages = new ArrayList<Integer>();
        helper.registerHandlerForWfcRegistrationStateChage( new Handler( Looper.getMainLooper() )
        {
            @Override
            public void handleMessage( Message msg )
            {
                messages.add( msg.what );
            }
        } );
        helper.registerObserver();
        store( RegistrationStateContract.CONTENT_STATE_URI, State.NOT_REGISTERED.name() );
        // After registerObserver, one stored change updates the helper and sends the handler
        // exactly one message whose what is the change constant.
        assertFalse( helper.isRegisteredOverWifi() );
        assertEquals( List.of( WfcRegistrationStateHelper.IMS_REGISTRATION_STATE_OVER_WIFI_HAS_CHANGED ), messages );

        helper.unregisterObserver();
        store( RegistrationStateContract.CONTENT_STATE_URI, State.REGISTERED.name() );
        // Once unregistered, the helper keeps its last state: REGISTERED is stored yet it still
        // reports false, and no second message arrives.
        assertFalse( helper.isRegisteredOverWifi() );
        assertEquals( 1, messages.size() );
    }

    @Test
    public void preferenceSummaryFollowsStoredSummaryBetweenResumeAndPause()
    {
        setUpProvider();
        store( RegistrationStateContract.CONTENT_SUMMARY_URI, "Ready" );
        WfcSwitchPreference preference = new WfcSwitchPreference( mContext, null );
        preference.onResume();
        // onResume loads the stored summary at once instead of waiting for a change.
        assertEquals( "Ready", preference.getSummary() );

        store( RegistrationStateContract.CONTENT_SUMMARY_URI, "Connecting" );
        assertEquals( "Connecting", preference.getSummary() );

        preference.onPause();
        store( RegistrationStateContract.CONTENT_SUMMARY_URI, "Off" );
        // After onPause a stored Off is ignored and the last summary stays.
        assertEquals( "Connecting", preference.getSummary() );
    }

    @Test
    public void dbHelperReadsStoredValuesAndNullWithoutThem()
    {
        // No provider is registered, so the query returns null and both getters return null.
        assertNull( WfcDbHelper.getRegistrationState( mContext.getContentResolver() ) );
        assertNull( WfcDbHelper.getRegistrationSummary( mContext.getContentResolver() ) );

        setUpProvider();
        // The provider exists but holds no value, so the empty cursor gives null for both.
        assertNull( WfcDbHelper.getRegistrationState( mContext.getContentResolver() ) );
        assertNull( WfcDbHelper.getRegistrationSummary( mContext.getContentResolver() ) );

        store( RegistrationStateContract.CONTENT_STATE_URI, State.REGISTERING.name() );
        store( RegistrationStateContract.CONTENT_SUMMARY_URI, "Connecting" );
        // The stored name REGISTERING comes back as the matching State constant through valueOf.
        assertEquals( State.REGISTERING, WfcDbHelper.getRegistrationState( mContext.getContentResolver() ) );
        assertEquals( "Connecting", WfcDbHelper.getRegistrationSummary( mContext.getContentResolver() ) );
    }
}

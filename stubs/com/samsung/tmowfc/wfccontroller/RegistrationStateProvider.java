package com.samsung.tmowfc.wfccontroller;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.samsung.tmowfc.wfcutils.WfcDbHelper.RegistrationStateContract;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN, not the real thing: the Wi-Fi calling controller's provider belongs to another app and
 * can't be had here. This one keeps in memory the value inserted under each URI of
 * RegistrationStateContract, answers queries with it, and notifies a change on that URI. Tests
 * and the example register it with Robolectric; it is not built into the library.
 */
public class RegistrationStateProvider extends ContentProvider
{
    private final Map<Uri, String> mValues = new HashMap<Uri, String>();

    @Override
    public boolean onCreate()
    {
        return true;
    }

    @Override
    public Cursor query( Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder )
    {
        MatrixCursor cursor = new MatrixCursor( new String[] { RegistrationStateContract.COLUMN_VALUE } );
        if( mValues.containsKey( uri ) )
        {
            cursor.addRow( new Object[] { mValues.get( uri ) } );
        }
        return cursor;
    }

    @Override
    public Uri insert( Uri uri, ContentValues values )
    {
        mValues.put( uri, values.getAsString( RegistrationStateContract.COLUMN_VALUE ) );
        getContext().getContentResolver().notifyChange( uri, null );
        return uri;
    }

    @Override
    public int update( Uri uri, ContentValues values, String selection, String[] selectionArgs )
    {
        throw new UnsupportedOperationException( "insert writes a value" );
    }

    @Override
    public int delete( Uri uri, String selection, String[] selectionArgs )
    {
        throw new UnsupportedOperationException( "insert writes a value" );
    }

    @Override
    public String getType( Uri uri )
    {
        return null;
    }
}

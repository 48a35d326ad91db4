/*
 * Holds a person's websites, phone numbers and email addresses as three lists that Gson maps to
 * the "website", "phone" and "email" keys, and also owns the SQLite table that stores them as rows
 * keyed by user, method and detail. execSQL creates that table and its index, and getContactInfo
 * queries one user's rows and hands the cursor to DBDeserializer, which fills the three lists
 * later passed to create. The constructor copies each input into a fresh ArrayList and turns null
 * into an empty list. The getters return those internal lists directly, so callers that modify
 * them change this object.
 */
package com.alvalix.connectcom.people;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alvalix.connectcom.ConnectApplication;
import com.google.common.collect.Lists;
import com.google.gson.annotations.SerializedName;
import com.google.i18n.phonenumbers.Phonenumber;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ContactInfo implements Serializable {

    public enum Method{
        WEBSITE,
        PHONE,
        EMAIL
    }

    @SerializedName("phone") private ArrayList<Phonenumber.PhoneNumber> phones;
    @SerializedName("email") private ArrayList<String> emails;
    @SerializedName("website") private ArrayList<String> websites;

    /**
     * Copying means later changes to the caller's lists do not show up here, and a null argument
     * becomes an empty list, so objects built through create never hold a null field.
     */
    private ContactInfo(List<String> websites, List<Phonenumber.PhoneNumber> phones, List<String> emails){
        this.websites = new ArrayList<>(websites == null ? new ArrayList<String>() : websites);
        this.phones = new ArrayList<>(phones == null ? new ArrayList<Phonenumber.PhoneNumber>() : phones);
        this.emails = new ArrayList<>(emails == null ? new ArrayList<String>() : emails);
    }

    public static ContactInfo create(List<String> websites, List<Phonenumber.PhoneNumber> phones, List<String> emails){
        return new ContactInfo(websites, phones, emails);
    }

    /**
     * Still checks for null because Gson can fill these fields without running the constructor; a
     * null list and an empty list both count as having no item.
     */
    private boolean hasItem(List list){
        return list!=null && list.size()>0;
    }
    public boolean hasWebsite(){
        return hasItem(websites);
    }
    public boolean hasPhoneNumber(){
        return hasItem(phones);
    }
    public boolean hasEmail(){
        return hasItem(emails);
    }

    public List<String> getWebsites(){return websites;}
    public List<Phonenumber.PhoneNumber> getPhones(){return  phones;}
    public List<String> getEmails(){return emails;}

    /** provides access to contact info fields **/
    public interface Columns{
        String USER_ID ="user_id_key";
        String METHOD ="method_key";
        String DETAILS ="details_key";
    }

    public static final String TABLE_NAME = "contact_info_table";
    public static final String[] ALL_CONNECTION_FIELDS = {
            Columns.USER_ID,
            Columns.METHOD,
            Columns.DETAILS
    };

    /**
     * The unique constraint spans user id, method and details, and ON CONFLICT REPLACE makes an
     * insert that repeats all three delete the old row and store the new one instead of failing,
     * so identical rows cannot pile up. The index covers the same three columns in the same order,
     * so lookups by user id alone can use its leading column.
     */
    public static void execSQL(SQLiteDatabase db) {
        db.execSQL("create table "+ TABLE_NAME +"(_id integer primary key autoincrement, "
                + Columns.USER_ID + " text, "+ Columns.METHOD + " text, "+ Columns.DETAILS + " text,"
                + "UNIQUE ("+ Columns.USER_ID+ ", "+Columns.METHOD+ ", "+ Columns.DETAILS
                + ") ON CONFLICT REPLACE);");
        db.execSQL("create index contact_info_user_id_method_details_idx on "+ TABLE_NAME +" ("+ Columns.USER_ID + ","
                + Columns.METHOD+ ","
                + Columns.DETAILS
                + ");");
    }

    /**
     * Gets contact info values set in the DB
     *
     * @param userId The id of the person to get contact info for
     */
    public static ContactInfo getContactInfo(String userId) {
        SQLiteDatabase db = ConnectApplication.getConnectionsDB();

        Cursor cursor = null;

        String selection = Columns.USER_ID + " = ?";

        /* Select the contact info rows for the given user id */
        db.beginTransaction();
        try {
            // A null user id skips the query and leaves cursor null, so the method returns a
            // ContactInfo with three empty lists.
            if (userId != null) {
                String[] selectionArgs = {userId};

                cursor = db.query(
                        TABLE_NAME,
                        ALL_CONNECTION_FIELDS,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        null,
                        null);
            }
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
        }

        List<String> websites = Lists.newArrayList();
        List<Phonenumber.PhoneNumber> phones = Lists.newArrayList();
        List<String> emails = Lists.newArrayList();
        /* Deserialize the contact info starting at the first row of the cursor */
        if (cursor != null) {
            // moveToFirst returns false when the user has no rows, leaving the lists empty; the
            // cursor is closed in either case.
            if (cursor.moveToFirst()) {
                DBDeserializer.deserializeContactInfoRow(cursor, websites, phones, emails);
            }
            cursor.close();
        }
        return create(websites, phones, emails);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ContactInfo that = (ContactInfo) o;

        // Lists compare element by element in order, so the same details in a different order make
        // two objects unequal; hashCode combines the same three fields, so equal objects hash
        // alike.
        if (emails != null ? !emails.equals(that.emails) : that.emails != null) return false;
        if (phones != null ? !phones.equals(that.phones) : that.phones != null) return false;
        if (websites != null ? !websites.equals(that.websites) : that.websites != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = websites != null ? websites.hashCode() : 0;
        result = 31 * result + (phones != null ? phones.hashCode() : 0);
        result = 31 * result + (emails != null ? emails.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ContactInfo{" +
                "phones=" + phones +
                ", emails=" + emails +
                ", websites=" + websites +
                '}';
    }
}

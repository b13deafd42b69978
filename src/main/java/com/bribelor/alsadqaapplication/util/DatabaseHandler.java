/*
 * Keeps a local SQLite cache of organizations and donation history through SQLiteOpenHelper. Add
 * methods turn each model in a list into one ContentValues row and insert it. Get methods run
 * SELECT * queries and rebuild models by fixed column index, so the column order built in
 * createTable and createDonationTable is the contract between writers and readers. Each add, get
 * and delete method opens the database and closes it before returning. Distance and kilometers
 * live in TEXT columns and are parsed back to floats on read.
 */
package com.bribelor.alsadqaapplication.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.bribelor.alsadqaapplication.model.DonationList;
import com.bribelor.alsadqaapplication.model.OrganizationList;

import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * These are instance constants, not static, so they can be read from outside through any
     * DatabaseHandler object.
     */
    public final String TABLE_ORGANIZATION = "organization";
    public final String TABLE_DONATION_HISTORY = "donationhistory";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database, which
     * wipes both tables.
     */
    private static final int DATABASE_VERSION = 1;
    Context context;
    /**
     * Used as the database file name in the app's database directory.
     */
    private static final String DATABASE_NAME = "com.rapidz.alsadqah";

    // Table Columns names
    private static final String KEY_ORG_ID = "orgid";
    private static final String KEY_ORG_TITLE = "orgetitle";
    private static final String KEY_ORG_NAME = "orgname";
    private static final String KEY_ORG_LOGO = "logo";
    private static final String KEY_ORG_PHONE = "orgphone";
    private static final String KEY_ORG_LAT = "lat";
    private static final String KEY_ORG_LNG = "lng";
    private static final String KEY_ORG_ADDRESS = "orgaddress";
    private static final String KEY_ORG_CITY = "city";
    private static final String KEY_ORG_DISTANCE = "distance";
    private static final String KEY_ORG_KM = "kilometers";
    private static final String KEY_ORG_PLACE_ID = "placeId";
    private static final String KEY_ORG_STATUS = "status";
    private static final String KEY_ORG_FAV = "orgfav";
    private static final String KEY_ORG_EMAIL = "email";
    private static final String KEY_ORG_TAX_ID = "taxid";
    private static final String KEY_ORG_EIN_ID = "nieid";
    private static final String KEY_ORG_DESC = "description";

    private static final String KEY_CUSTOMER_ID = "customerid";
    private static final String KEY_CREATE_DATE = "createddate";
    private static final String KEY_DONATION_ORG_LOGO = "orglogo";
    private static final String KEY_DONATION_AMOUNT = "amount";


    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs when SQLiteOpenHelper first creates the database file, or from onUpgrade after the
        // drops, and builds both tables.
        String CREATE_ORGANIZATION_TABLE = createTable();
        String CREATE_DONATION_TABLE = createDonationTable();
        db.execSQL(CREATE_ORGANIZATION_TABLE);
        db.execSQL(CREATE_DONATION_TABLE);

    }

    /**
     * Rows are appended, never replaced. The table has no key, so inserting an organization whose
     * orgid is already cached stores a second row, and deleteOrgList must run first to refresh the
     * cache.
     */
    public void addOrganizations(ArrayList<OrganizationList> list) {

        SQLiteDatabase db = this.getWritableDatabase();

        for (int i = 0; i < list.size(); i++) {

            ContentValues values = new ContentValues();

            values.put(KEY_ORG_ID, list.get(i).getOrgid());
            values.put(KEY_ORG_TITLE, list.get(i).getOrgetitle());
            values.put(KEY_ORG_NAME, list.get(i).getOrgname());
            values.put(KEY_ORG_LOGO, list.get(i).getLogo());
            values.put(KEY_ORG_PHONE, list.get(i).getOrgphone());
            values.put(KEY_ORG_LAT, list.get(i).getLat());
            values.put(KEY_ORG_LNG, list.get(i).getLng());
            values.put(KEY_ORG_ADDRESS, list.get(i).getOrgaddress());
            values.put(KEY_ORG_CITY, list.get(i).getCity());
            values.put(KEY_ORG_DISTANCE, list.get(i).getDistance());
            // Kilometers goes in as a Double, but the column's TEXT affinity stores it as text,
            // which the readers later parse with Float.parseFloat.
            values.put(KEY_ORG_KM, Double.valueOf(list.get(i).getKilometers()));
            values.put(KEY_ORG_PLACE_ID, list.get(i).getPlaceId());
            values.put(KEY_ORG_STATUS, list.get(i).getStatus());
            // getFavOrganizations matches this column against the text '1', so only rows whose
            // stored value reads as the text 1 count as favorites.
            values.put(KEY_ORG_FAV, list.get(i).getIsFavOrganization());
            values.put(KEY_ORG_EMAIL, list.get(i).getEmail());
            values.put(KEY_ORG_TAX_ID, list.get(i).getTaxid());
            values.put(KEY_ORG_EIN_ID, list.get(i).getEinid());
            values.put(KEY_ORG_DESC, list.get(i).getDescription());

            // insert reports a failed row by returning -1 rather than throwing, so the loop goes
            // on to the next item either way.
            db.insert(TABLE_ORGANIZATION, null, values);
        }
        // Closing here means the next call reopens the database through getWritableDatabase or
        // getReadableDatabase.
        db.close(); // Closing database connection
    }

    public void addDonationHistory(ArrayList<DonationList> list) {

        SQLiteDatabase db = this.getWritableDatabase();

        // An empty list inserts nothing but still opens and closes the database.
        for (int i = 0; i < list.size(); i++) {

            ContentValues values = new ContentValues();

            // Only these five columns exist in the donation table, so the keys must match
            // createDonationTable or the insert fails for that row.
            values.put(KEY_ORG_ID, list.get(i).getOrgID());
            values.put(KEY_ORG_NAME, list.get(i).getOrgName());
            values.put(KEY_DONATION_ORG_LOGO, list.get(i).getOrgImage());
            values.put(KEY_DONATION_AMOUNT, list.get(i).getAmount());
            values.put(KEY_CREATE_DATE, list.get(i).getDonationDate());

            db.insert(TABLE_DONATION_HISTORY, null, values);
        }
        db.close(); // Closing database connection
    }


    // Getting All Organizations
    public ArrayList<OrganizationList> getAllOrganizations() {
        ArrayList<OrganizationList> organizationLists = new ArrayList<OrganizationList>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_ORGANIZATION;

        SQLiteDatabase db = this.getReadableDatabase();
        // An empty table leaves moveToFirst false, so the method returns an empty list, never
        // null.
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Arguments are column indexes in createTable order: 0 orgid, 2 orgname, 1
                // orgetitle, 13 orgfav, 7 orgaddress, 4 orgphone, 3 logo, 5 lat, 6 lng, 8 city, 14
                // email, 11 placeId, 12 status, 17 description. Indexes 9, 10, 15 and 16 are
                // applied through the setters below. Inserting or moving a column in createTable
                // therefore shifts every index here and in the two other readers.
                OrganizationList organizationList = new OrganizationList(cursor.getString(0), cursor.getString(2),
                        cursor.getString(1), cursor.getString(13), cursor.getString(7), cursor.getString(4), cursor.getString(3), cursor.getString(5),
                        cursor.getString(6), cursor.getString(8), cursor.getString(14), cursor.getString(11), cursor.getString(12), cursor.getString(17));
                // Tax id and EIN are set before the float parses. A null or non-numeric
                // distance or kilometers value therefore keeps both ids but skips the later
                // setters, and the row is still added.
                try{
                    organizationList.setTaxid(cursor.getString(15));
                    organizationList.setEinid(cursor.getString(16));
                    organizationList.setDistance(Float.parseFloat(cursor.getString(9)));
                    organizationList.setKilometers(Float.parseFloat(cursor.getString(10)));
                }catch (Exception e){
                    Log.e("Error", "Error while Casting from String to Float in getting value from Local Database");
                }
                // Adding organization to list
                organizationLists.add(organizationList);
                Log.e("print,", "" + organizationList.toString());
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close(); // Closing database connection

        // return organization list
        return organizationLists;
    }


    public ArrayList<DonationList> getDonationHistory() {
        ArrayList<DonationList> donationLists = new ArrayList<DonationList>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_DONATION_HISTORY;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Indexes 0 to 4 follow createDonationTable (orgid, orgname, orglogo, amount,
                // createddate) and are passed in that order.
                DonationList donationList = new DonationList(cursor.getString(0), cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3), cursor.getString(4));
                // Adding donation to list
                donationLists.add(donationList);
                Log.e("print,", "" + donationList.toString());
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close(); // Closing database connection

        // return donation list
        return donationLists;
    }

    public ArrayList<OrganizationList> getFavOrganizations() {
        ArrayList<OrganizationList> organizationLists = new ArrayList<OrganizationList>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_ORGANIZATION + " where " + KEY_ORG_FAV + "='" + '1' + "'";

        // The query built above expands to SELECT * FROM organization where orgfav='1'. The char
        // '1' concatenates as the single character 1, quoted so it compares as text.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // This uses the same column-index mapping as getAllOrganizations, and both must
                // change together with createTable.
                OrganizationList organizationList = new OrganizationList(cursor.getString(0), cursor.getString(2),
                        cursor.getString(1), cursor.getString(13), cursor.getString(7), cursor.getString(4), cursor.getString(3), cursor.getString(5),
                        cursor.getString(6), cursor.getString(8), cursor.getString(14), cursor.getString(11), cursor.getString(12), cursor.getString(17));
                try{
                    organizationList.setTaxid(cursor.getString(15));
                    organizationList.setEinid(cursor.getString(16));
                    organizationList.setDistance(Float.parseFloat(cursor.getString(9)));
                    organizationList.setKilometers(Float.parseFloat(cursor.getString(10)));
                }catch (Exception e){
                    Log.e("Error","Error while Casting from String to Float in getting value from Local Database");
                }
                // Adding organization to list
                organizationLists.add(organizationList);
                Log.e("print,", "" + organizationList.toString());
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close(); // Closing database connection

        // return organization list
        return organizationLists;
    }

    /**
     * Returns a no-argument OrganizationList when no row has this orgid, so callers get an empty
     * object rather than null; with duplicate rows only the first is read.
     */
    public OrganizationList getOrganizations(String orgID) {
        OrganizationList organizationList = new OrganizationList();
        // Select One Query
        String selectQuery = "SELECT  * FROM " + TABLE_ORGANIZATION + " where " + KEY_ORG_ID + "=?";
        SQLiteDatabase db = this.getReadableDatabase();

        // String.valueOf on a null orgID yields the text null, which is bound as the parameter, so
        // it matches only an orgid stored as that text.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(orgID)});

        if (cursor.getCount() > 0) {
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                organizationList = new OrganizationList(cursor.getString(0), cursor.getString(2),
                        cursor.getString(1), cursor.getString(13), cursor.getString(7), cursor.getString(4), cursor.getString(3), cursor.getString(5),
                        cursor.getString(6), cursor.getString(8), cursor.getString(14), cursor.getString(11), cursor.getString(12), cursor.getString(17));
                try{
                    organizationList.setTaxid(cursor.getString(15));
                    organizationList.setEinid(cursor.getString(16));
                    organizationList.setDistance(Float.parseFloat(cursor.getString(9)));
                    // A failed parse here still returns the object with whatever setters ran
                    // before it.
                    organizationList.setKilometers(Float.parseFloat(cursor.getString(10)));
                }catch (Exception e){
                    Log.e("Error","Error while Casting from String to Float in getting value from Local Database");
                }
            }
        }
        cursor.close();
        db.close(); // Closing database connection
        return organizationList;
    }

    /**
     * Empties only the organization table and leaves donation history untouched; a null where
     * clause removes every row.
     */
    public void deleteOrgList() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_ORGANIZATION, null, null);
        db.close();
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ORGANIZATION);
        // Both tables are dropped and rebuilt by onCreate, so any version bump discards every
        // cached organization and donation row instead of migrating them.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DONATION_HISTORY);
        // Create tables again
        onCreate(db);

    }

    /**
     * The columns, in order, are orgid, orgname, orglogo, amount and createddate, all TEXT with no
     * key; getDonationHistory depends on these positions.
     */
    private String createDonationTable() {
        return "CREATE TABLE " + TABLE_DONATION_HISTORY + "(" + KEY_ORG_ID + " TEXT," + KEY_ORG_NAME +
                " TEXT," + KEY_DONATION_ORG_LOGO + " TEXT," + KEY_DONATION_AMOUNT + " TEXT," + KEY_CREATE_DATE + " TEXT" + ")";
    }

    private String createTable() {
        // All eighteen columns are TEXT with no primary key or unique constraint. Their order
        // fixes the cursor indexes the three organization readers use, for example distance at 9
        // and description at 17.
        return "CREATE TABLE " + TABLE_ORGANIZATION + "(" + KEY_ORG_ID + " TEXT," + KEY_ORG_TITLE +
                " TEXT," + KEY_ORG_NAME + " TEXT," + KEY_ORG_LOGO + " TEXT," + KEY_ORG_PHONE + " TEXT," + KEY_ORG_LAT + " TEXT" +
                "," + KEY_ORG_LNG + " TEXT," + KEY_ORG_ADDRESS + " TEXT," + KEY_ORG_CITY + " TEXT" + "," + KEY_ORG_DISTANCE + " TEXT" + "," + KEY_ORG_KM + " TEXT" +
                "," + KEY_ORG_PLACE_ID + " TEXT," + KEY_ORG_STATUS + " TEXT," + KEY_ORG_FAV + " TEXT," +
                KEY_ORG_EMAIL + " TEXT" + "," + KEY_ORG_TAX_ID + " TEXT" + "," + KEY_ORG_EIN_ID + " TEXT" + "," + KEY_ORG_DESC + " TEXT" + ")";
    }

}
